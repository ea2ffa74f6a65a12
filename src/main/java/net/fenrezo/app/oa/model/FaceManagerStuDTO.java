/*
 * Describes one student for face management as an RE_Result that can also go through Java
 * serialization.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class FaceManagerStuDTO extends RE_Result implements Serializable {
    public String studentName;
    public String userId;  //studentId
    public String suffix; //头像
    public String fileKey;
}

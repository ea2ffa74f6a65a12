/*
 * A result type whose wrapper holds a status and content as text plus a list of teacher names.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ReceiveResult extends RE_Result {
    public RE_ReceiveResult.WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public String status;
        public String content;
        public ArrayList<String> teacherName;
    }
}

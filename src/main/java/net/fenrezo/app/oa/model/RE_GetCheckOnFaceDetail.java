/*
 * Response model whose Serializable wrapper holds attTime as a long, plus content and facePath
 * strings, with no logic.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetCheckOnFaceDetail extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public long attTime;
        public String content;
        public String facePath;
    }
}

/*
 * Response model whose wrapper holds cunrrentTime as a long and deviation as an int, with no
 * logic.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetServerTime extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public long cunrrentTime;
        public int deviation;
    }
}

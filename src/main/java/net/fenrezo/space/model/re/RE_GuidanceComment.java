/*
 * Extends RE_Result with a wrapper that holds rows of M_GuidanceComment in an ArrayList and a
 * records value.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.space.model.M_GuidanceComment;
import java.util.ArrayList;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GuidanceComment extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean implements java.io.Serializable {

        public ArrayList<M_GuidanceComment> rows;

        /**
         * records is a string, not a number, so callers must parse it before counting.
         */
        public String records;
    }
}

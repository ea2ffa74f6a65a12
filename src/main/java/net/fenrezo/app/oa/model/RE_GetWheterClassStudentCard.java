/*
 * Holds a response whose wrapper carries one integer result, declared in a non-static inner class.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetWheterClassStudentCard extends RE_Result {

    public WrapperDTO wrapper;

    public class WrapperDTO {
        public int result;
    }
}

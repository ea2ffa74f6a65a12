/*
 * Response whose wrapper object carries a list of M_Subject details, alongside the fields
 * RE_Result supplies.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.common.model.M_Subject;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_MySubjects extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean implements java.io.Serializable {

        public List<M_Subject> details;
    }
}

/*
 * Response whose wrapper bundles three lists at once, M_Grade grades, M_Subject subjects and
 * ExtType extTypes, each null until set.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.space.model.M_Grade;
import net.fenrezo.space.model.ExtType;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class ReUserSearchList extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean implements java.io.Serializable {

        public List<M_Grade> grades;

        public List<M_Subject> subjects;

        public List<ExtType> extTypes;
    }
}

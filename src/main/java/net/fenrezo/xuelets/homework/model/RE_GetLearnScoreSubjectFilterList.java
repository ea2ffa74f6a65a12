/*
 * Turns a reply's subject filter list into IdNameModel entries, one per M_Subject in
 * wrapper.details, in order.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetLearnScoreSubjectFilterList extends RE_Result {


    /**
     * wrapper : {"details":[{"name":"语文","subjectId":"2"},{"name":"数学","subjectId":"3"}]}
     */

    public WrapperBean wrapper;

    /**
     * Returns a new list on each call. Empty details give an empty list and two subjects give two
     * models. wrapper must be non-null first.
     */
    public ArrayList<IdNameModel> toNameList() {
        ArrayList<IdNameModel> nameModels = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.details)) {
            return nameModels;
        }
        for (M_Subject detail : wrapper.details) {
            nameModels.add(new IdNameModel(detail));
        }
        return nameModels;
    }

    public static class WrapperBean {
        public List<M_Subject> details;
    }
}

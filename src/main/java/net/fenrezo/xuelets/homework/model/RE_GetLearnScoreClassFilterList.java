/*
 * Turns a reply's class filter list into IdNameModel entries, one per M_Class in wrapper.details,
 * keeping their order.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetLearnScoreClassFilterList extends RE_Result {


    /**
     * wrapper : {"details":[{"classId":"2b808dc15ae940f6855710a92f385b42","name":"五(1)班"},{"classId":"704d4d4c23c042eeaf90215624d023fe","name":"五(2)班"},{"classId":"0c43615cd5524713a49da316f18d4341","name":"五(3)班"},{"classId":"f223826d93b8435ea50b4e2f5a69a889","name":"五(4)班"}]}
     */

    public WrapperBean wrapper;

    /**
     * Returns a fresh ArrayList on each call. Empty details give an empty list and four classes
     * give four models. wrapper is read without a check, so it must be non-null before calling.
     */
    public ArrayList<IdNameModel> toNameList() {
        ArrayList<IdNameModel> nameModels = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.details)) {
            return nameModels;
        }
        for (M_Class aClass : wrapper.details) {
            nameModels.add(new IdNameModel(aClass));
        }
        return nameModels;
    }

    public static class WrapperBean {
        public List<M_Class> details;
    }
}

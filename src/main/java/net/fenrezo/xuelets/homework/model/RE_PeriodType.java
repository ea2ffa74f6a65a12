/*
 * Holds the list of exam period types. toNameList maps each DetailsBean, which holds a periodType
 * code and a periodName, to an IdNameModel in order.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_PeriodType extends RE_Result {

    public WrapperBean wrapper;

    /**
     * Returns a fresh list on each call, and empty details give an empty list. wrapper must be
     * non-null before the call.
     */
    public ArrayList<IdNameModel> toNameList() {
        ArrayList<IdNameModel> nameModels = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.details)) {
            return nameModels;
        }
        for (WrapperBean.DetailsBean detail : wrapper.details) {
            nameModels.add(new IdNameModel(detail));
        }
        return nameModels;
    }

    public static class WrapperBean {
        public List<DetailsBean> details;

        /**
         * Both fields are Strings, so a code such as 0 arrives as text.
         */
        public static class DetailsBean {
            /**
             * periodType : 0
             * periodName : 期中考试
             */

            public String periodType;
            public String periodName;

        }
    }
}

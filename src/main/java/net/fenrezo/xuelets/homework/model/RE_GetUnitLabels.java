/*
 * Holds the server's reply of a unit's lesson labels, nested two levels deep: wrapper holds
 * lblList, and each entry pairs a label id with its name.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** The lesson labels of a unit. */
public class RE_GetUnitLabels extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<LblListBean> lblList;

        public static class LblListBean {
            public String lblId;
            public String lblName;
        }
    }
}

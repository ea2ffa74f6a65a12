/*
 * Wraps a page of practice detail: a ListInfosBean holding a list of M_AppCenterPrcDetailInfo, an
 * M_ChartInfo and an error message, all null until set.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_getSyncStuPracticeDetailByPage extends RE_Result {
    /**
     * The field is named ListInfos with a capital L while its accessors are getListInfos and
     * setListInfos, so field-based mapping sees the key "ListInfos" and accessor-based mapping
     * sees "listInfos".
     */
    private ListInfosBean ListInfos;
    private String errorMessage;
    private M_ChartInfo chartInfos;


    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public M_ChartInfo getChartInfos() {
        return chartInfos;
    }

    public void setChartInfos(M_ChartInfo chartInfos) {
        this.chartInfos = chartInfos;
    }

    public ListInfosBean getListInfos() {
        return ListInfos;
    }

    public void setListInfos(ListInfosBean listInfos) {
        ListInfos = listInfos;
    }

    public static class ListInfosBean {
        private List<M_AppCenterPrcDetailInfo> prcDetailInfos;

        public List<M_AppCenterPrcDetailInfo> getPrcDetailInfos() {
            return prcDetailInfos;
        }

        public void setPrcDetailInfos(List<M_AppCenterPrcDetailInfo> prcDetailInfos) {
            this.prcDetailInfos = prcDetailInfos;
        }

    }
}

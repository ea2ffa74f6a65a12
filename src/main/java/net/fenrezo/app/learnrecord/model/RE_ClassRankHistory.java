/*
 * A result type extending RE_Result for a class ranking history: the user's own entry in myself,
 * share data and the full entry list, all ClassRankHistoryBean.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassRankHistory extends RE_Result {
    public RE_ClassRankHistory.WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public ClassRankHistoryBean myself;
        public ShareDTO share;
        public List<net.fenrezo.app.learnrecord.model.ClassRankHistoryBean> dataList;
    }
}

/*
 * A result type extending RE_Result for a daily class ranking: the user's own entry in myself,
 * share data and the full entry list, all ClassRankDayBean.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassRankDayDTO extends RE_Result {
    public RE_ClassRankDayDTO.WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public ClassRankDayBean myself;
        public ShareDTO share;
        public List<net.fenrezo.app.learnrecord.model.ClassRankDayBean> dataList;
    }
}

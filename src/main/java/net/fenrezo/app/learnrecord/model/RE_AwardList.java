/*
 * A result type extending RE_Result whose wrapper pairs a season text with a list of award
 * entries, all null until set.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_AwardList extends RE_Result {
    public RE_AwardList.Wrapper wrapper;

    public static class Wrapper implements Serializable {
        public String seasonStr;
        public List<net.fenrezo.app.learnrecord.model.AwardListBean> awardList;
    }
}

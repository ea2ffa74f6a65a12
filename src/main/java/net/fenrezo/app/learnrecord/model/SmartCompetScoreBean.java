/*
 * A serializable score summary holding week and ladder scores and ranks, a student info block and
 * a list of class entries. It also plays the visitor role of SmartCompetRealTeaAdapter, so the
 * adapter can type and bind it.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.app.learnrecord.adapter.SmartCompetRealTeaAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import java.util.List;
import java.io.Serializable;

public class SmartCompetScoreBean implements Serializable, SmartCompetRealTeaAdapter.IVisitor {
    public String isAward;
    public int weekScore;
    public int weekRank;
    public int ladderScore;
    public int ladderRank;
    public StuInfo stuInfo;
    public List<SmartCompetTeaClassBean> tchClassInfos;

    @Override
    public int getItemType(SmartCompetRealTeaAdapter.IHandle handle) {
        // Passing this, whose static type is SmartCompetScoreBean, picks the handle's overload for
        // this class at compile time.
        return handle.getItemType(this);
    }

    @Override
    public void convert(SmartCompetRealTeaAdapter.IHandle handle, XLBaseViewHolder viewHolder) {
        handle.convertItem(viewHolder, this);
    }

    public static class StuInfo implements Serializable {
        public int total;
        public String icon;
        public String stuName;
        public int count;
        public int expireDay;
    }
}

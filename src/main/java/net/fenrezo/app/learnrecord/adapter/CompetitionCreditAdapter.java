/*
 * Binds score-history rows whose layout fields change meaning with a type string fixed at
 * construction. Teacher weekly rows show points received and a date, and season rows show credits
 * added per week. Student weekly rows show a named entry with its date and credits.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.text.Html;
import android.view.View;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.CompetitionCreditDTO;

public class CompetitionCreditAdapter extends XLBaseAdapter<CompetitionCreditDTO, XLBaseViewHolder> {

    /**
     * Set once in the constructor, so every row takes the same branch. A null type makes the
     * String switch throw NullPointerException, and an unmatched type leaves rows unbound.
     */
    private String mType;

    public CompetitionCreditAdapter(String type) {
        super(R.layout.item_competition_credit);
        mType = type;
    }


    @Override
    protected void convert(XLBaseViewHolder holder, CompetitionCreditDTO item) {
        initTeacherWeek(holder, item);
    }

    private void initTeacherWeek(XLBaseViewHolder holder, CompetitionCreditDTO item) {
        switch (mType) {
            case "TYPE_TEACHER_WEEKLY":
                // Here the score view holds the date and the time view is hidden; a score of 20
                // puts "+20" in orange inside the title.
                holder.setText(R.id.tv_competitionCredit_title, Html.fromHtml(String.format("领取积分 <font color='#ff7e00'>+%s</font>", item.score)))
                        .setText(R.id.tv_competitionCredit_score, DateTimeUtil.friendlyTime2(item.date));
                holder.setVisibility(R.id.tv_competitionCredit_time, View.GONE);
                break;
            case "TYPE_TEACHER_SEASON":
            case "TYPE_STUDENT_SEASON":
                // weekly is turned into a string before formatting, so 3 gives "第3周新增学分", and
                // scoreCycle fills the time view.
                holder.setText(R.id.tv_competitionCredit_title, String.format("第%s周新增学分", "" + item.weekly))
                        .setText(R.id.tv_competitionCredit_time, item.scoreCycle)
                        .setText(R.id.tv_competitionCredit_score, Html.fromHtml(String.format("<font color='#ff7e00'>+%s</font> 学分", item.score)));
                break;
            case "TYPE_STUDENT_WEEKLY":
                holder.setText(R.id.tv_competitionCredit_title, item.dispalyName)
                        .setText(R.id.tv_competitionCredit_time, DateTimeUtil.friendlyTime2(item.date))
                        .setText(R.id.tv_competitionCredit_score, Html.fromHtml(String.format("<font color='#ff7e00'>+%s</font> 学分", item.score)));
                break;
        }

    }


}

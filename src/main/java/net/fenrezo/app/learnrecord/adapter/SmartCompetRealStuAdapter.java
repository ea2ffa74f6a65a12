/*
 * Drives a single-card list for a competition summary. The adapter starts with one null item so
 * the card can render before data arrives; setData replaces that item with the response's wrapper,
 * and setCoachTaskCount stores a badge count and rebinds. Each bind hands the bean to the scores
 * view and its student info to the circular progress. It then picks the button text, tip message,
 * prize visibility and badge from whether the user is a parent and whether the student's count has
 * reached the total.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetReal;
import net.fenrezo.app.learnrecord.model.SmartCompetScoreBean;
import net.fenrezo.app.learnrecord.view.SmartCompetScoresView;
import net.fenrezo.app.learnrecord.view.SmartCompetitionCircleProgress;

public interface SmartCompetRealStuAdapter {
    XLBaseAdapter getBaseAdapter();

    void setData(RE_SmartCompetReal smartCompetReal);

    void setCoachTaskCount(int coachTaskCount);

    class SmartCompetRealStuAdapterImpl extends XLBaseAdapter<SmartCompetScoreBean, XLBaseViewHolder>
            implements SmartCompetRealStuAdapter {

        /**
         * Starts at 0, so the student badge stays hidden until a positive count is set.
         */
        private int mCoachTaskCount = 0;

        public SmartCompetRealStuAdapterImpl() {
            super(R.layout.lr_item_smart_compet_real);
            // The placeholder null makes convert run with item == null, a case that each step in
            // convert handles.
            add(null);
        }

        @Override
        public void setData(RE_SmartCompetReal smartCompetReal) {
            clear();
            // Only the wrapper is stored as the row, and smartCompetReal itself is dereferenced,
            // so it must not be null here.
            add(smartCompetReal.wrapper);
        }

        @Override
        public void setCoachTaskCount(int coachTaskCount) {
            mCoachTaskCount = coachTaskCount;
            // The count lives outside the data list, so a full rebind is needed for the badge to
            // pick it up.
            notifyDataSetChanged();
        }

        @Override
        protected XLBaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
            XLBaseViewHolder baseViewHolder = super.createBaseViewHolder(parent, layoutResId);
            SmartCompetitionCircleProgress progressBar = baseViewHolder.getView(R.id.circle_progress);
            if (progressBar != null) {
                // The arc start and length are set once per created holder rather than on every
                // bind.
                progressBar.setStartDegree(230);
                progressBar.setLengthDegree(280);
            }
            return baseViewHolder;
        }

        @Override
        protected void convert(XLBaseViewHolder helper, SmartCompetScoreBean item) {

            SmartCompetScoresView scoresView = helper.getView(R.id.view_smart_compet_scores);

            helper.addOnClickListener(R.id.ll_weekly_score);
            helper.addOnClickListener(R.id.ll_quarter_score);

            // Called with null for the placeholder item before any data is set.
            scoresView.bindData(item);
            if (item == null) {
                helper.setVisibility(R.id.tv_get_prize, View.GONE);
            } else {
                // The prize view is registered as a click target only on binds where it is shown.
                if (CommonUtil.isOne(item.isAward)) {
                    helper.setVisibility(R.id.tv_get_prize, View.VISIBLE);
                    helper.addOnClickListener(R.id.tv_get_prize);
                } else {
                    helper.setVisibility(R.id.tv_get_prize, View.GONE);
                }
            }


            // Null for the placeholder, which makes the full test below false and leaves the tip
            // empty.
            SmartCompetScoreBean.StuInfo stuInfo = item == null ? null : item.stuInfo;

            SmartCompetitionCircleProgress circleProgress = helper.getView(R.id.circle_progress);
            circleProgress.bindData(stuInfo);

            TextView tipMsg = helper.getView(R.id.tv_smart_tipmsg);
            TextView smartQuestion = helper.getView(R.id.tv_smart_question);
            helper.addOnClickListener(R.id.tv_smart_question);

            if (LoginManager.getInstance().isParent()) {
                helper.setVisibility(R.id.tv_studentProcess_practiceCount, View.GONE);
                smartQuestion.setText("布置智能辅导");
                // Full needs a positive total. With total 5, a count of 5 or 6 is full and a count
                // of 4 is not; a total of 0 is never full whatever the count.
                boolean isFull = stuInfo != null && stuInfo.total > 0 && stuInfo.count >= stuInfo.total;
                if (isFull) {
                    tipMsg.setText(R.string.smart_compet_quality_yes_msg);
                } else {
                    if (stuInfo == null) {
                        tipMsg.setText("");
                    } else {
                        // The not-full tip inserts the total as text, e.g. "5", into the string
                        // resource's format argument.
                        tipMsg.setText(tipMsg.getContext().getString(R.string.smart_compet_quality_no_msg, String.valueOf(stuInfo.total)));
                    }
                }
            } else {
                // Students see the coaching task count badge only when the count is positive; zero
                // or below hides it.
                if (mCoachTaskCount <= 0) {
                    helper.setVisibility(R.id.tv_studentProcess_practiceCount, View.GONE);
                } else {
                    helper.setVisibility(R.id.tv_studentProcess_practiceCount, View.VISIBLE);
                    helper.setText(R.id.tv_studentProcess_practiceCount, String.valueOf(mCoachTaskCount));
                }
                boolean isFull = stuInfo != null && stuInfo.total > 0 && stuInfo.count >= stuInfo.total;
                if (isFull) {
                    // For a student the button label changes with fullness, while a parent always
                    // gets the same fixed label set above.
                    smartQuestion.setText("获取学分");
                    tipMsg.setText(R.string.smart_compet_quality_yes_msg);
                } else {
                    smartQuestion.setText("智能辅导");
                    if (stuInfo == null) {
                        tipMsg.setText("");
                    } else {
                        tipMsg.setText(tipMsg.getContext().getString(R.string.smart_compet_quality_no_msg, String.valueOf(stuInfo.total)));
                    }
                }
            }
        }

        /**
         * Returns the implementation itself, so callers holding only the interface can still
         * attach it as a RecyclerView adapter.
         */
        @Override
        public XLBaseAdapter getBaseAdapter() {
            return this;
        }

    }
}

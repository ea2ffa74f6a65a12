/*
 * Lists a student's challenge records, one row each, with the first row using a header layout.
 * HeaderViewHolder extends StudentViewHolder. It fills the table header titles once and then fills
 * the same fields as a normal row from position 0's record. As a result, the first record is shown
 * under the header rather than being replaced by it.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_MyStatistics.MyChallengesEntity;
import net.fenrezo.xuelets.magicwork.view.ImageTextView;
import net.fenrezo.xuelets.magicwork.view.TableHeaderView;

public class MagicStudentSummaryAdapter extends EfficientRecyclerAdapter<MyChallengesEntity> {
    private int TYPE_HEADER = 1;
    private int TYPE_NORMAL = 0;

    public MagicStudentSummaryAdapter(List<MyChallengesEntity> list) {
        super(list);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets the header type, so the header row is bound to the list's first
        // record.
        return position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return viewType == TYPE_NORMAL ? R.layout.item_magic_student_summary : R.layout.item_magic_student_summary_header;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends MyChallengesEntity>> getViewHolderClass(int viewType) {
        return viewType == TYPE_NORMAL ? StudentViewHolder.class : HeaderViewHolder.class;
    }

    public static class HeaderViewHolder extends StudentViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }

        @Override
        protected void updateView(Context context, MyChallengesEntity data) {
            TableHeaderView headerView = (TableHeaderView) findViewByIdEfficient(R.id.table_header);
            // isBinded keeps the column titles from being set again each time the recycled header
            // is rebound.
            if (!headerView.isBinded()) {
                headerView.bindData(new float[]{1, 1, 1, 1}, new String[]{"评价", "挑战时间", "正确率", "挑战时长"});
            }
            // Fills the score, time and rate fields, which the header layout therefore needs under
            // the same ids.
            super.updateView(context, data);
        }
    }

    public static class StudentViewHolder extends EfficientViewHolder<MyChallengesEntity> {
        private ImageTextView imageTextViewScore;

        public StudentViewHolder(View view) {
            super(view);
        }

        @Override
        protected void updateView(Context context, MyChallengesEntity data) {
            imageTextViewScore = (ImageTextView) findViewByIdEfficient(R.id.itv_sore);
            // The level text uses the score converted to int, while the icon lookup receives the
            // raw score value.
            imageTextViewScore.bindText(PracticeResultConfig.getLevelText(ConvertUtil.toInt(data.getScore())));
            imageTextViewScore.bindImage(PracticeResultConfig.getLevelIcon(context, data.getScore(), false));
            setText(R.id.tv_time, DateTimeUtil.friendlyTime1(data.getBTime()));
            setText(R.id.tv_timeout, data.getCTime());
            String rate = data.getRate();
            // A percent sign is added only when the rate is non-empty and lacks one: "85" becomes
            // "85%", "85%" stays as is, and null or "" pass through unchanged.
            rate = TextUtils.isEmpty(rate) || rate.endsWith("%") ? rate : rate + "%";
            setText(R.id.tv_rate, rate);
        }
    }
}

/*
 * Feeds a RecyclerView of knowledge-point cards and supplies the sticky unit-group headers drawn
 * over it. Both the header callbacks and the card holder treat adapter position p as list index p
 * - 1, so position 0 maps to no item. Cards of one unit are shown as a block: the unit title is
 * hidden when the previous item has the same unitId, and the bottom margin depends on whether the
 * next item does.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderAdapter;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.Knowledge;

public class DetailKnowledgeAdapter extends EfficientRecyclerAdapter<Knowledge> implements StickyHeaderAdapter<DetailKnowledgeAdapter.SectionHolder> {
    /**
     * Used only to inflate header views; obtained from the context passed to the constructor.
     */
    private LayoutInflater mLayoutInflater;

    public DetailKnowledgeAdapter(Context context, List<Knowledge> dataSet) {
        super(R.layout.item_detail_knowledge_point, DetailKnowledgeViewHolder.class, dataSet);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public long getHeaderId(int position) {
        // Position 0 and positions past the item count have no backing item and return -1. Any
        // other position p reports the unitGroupId of list index p - 1, so consecutive items with
        // equal ids share one header.
        if (position == 0 || position > getItemCount()) {
            return -1;
        } else {

            return getObjects().get(position - 1).unitGroupId;

        }
    }

    @Override
    public SectionHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View itemView = mLayoutInflater.inflate(R.layout.item_knowledge_head, parent, false);
        return new SectionHolder(itemView);
    }

    @Override
    public void onBindHeaderViewHolder(SectionHolder viewholder, int position) {
        // Same position mapping as getHeaderId; for position 0 or out of range the holder is left
        // as it was.
        if (position == 0 || position > getItemCount()) {
        } else {
            Knowledge knowledge = getObjects().get(position - 1);
            viewholder.tvKnowledgeTitle.setText(knowledge.unitGroupName);
        }
    }

    /**
     * Binds one card, using getObjects() of the enclosing adapter to look at the card's neighbours
     * in the list.
     */
    public class DetailKnowledgeViewHolder extends EfficientViewHolder<Knowledge> {

        private TextView mDoubleSideSubject;
        private TextView mTextSubject;
        private ProgressBar mProgressBarChild;
        private TextView mTextViewChild;
        private TextView mLastTime;
        private LinearLayout mLinearLayout;
        private LinearLayout mLinearLayoutTitle;


        public DetailKnowledgeViewHolder(View itemView) {
            super(itemView);
            mDoubleSideSubject = findViewByIdEfficient(R.id.tv_double_side_subject);
            mTextSubject = findViewByIdEfficient(R.id.tv_subject_knowledge);
            mProgressBarChild = findViewByIdEfficient(R.id.pg_progress_children);
            mTextViewChild = findViewByIdEfficient(R.id.tv_progress_children);
            mLastTime = findViewByIdEfficient(R.id.tv_last_train_time);
            mLinearLayout = findViewByIdEfficient(R.id.ll_knowledge_card);
            mLinearLayoutTitle = findViewByIdEfficient(R.id.ll_double_side_title);
        }


        @Override
        protected void updateView
                (Context context, Knowledge
                        item) {
            int index = getAdapterPosition();
            // With the one-position offset the current item sits at index - 1 and the previous one
            // at index - 2; e.g. adapter position 3 compares list items 2 and 1. Positions 0 and 1
            // have no previous item, so the title always shows.
            if (index > 1) {
                Knowledge knowledgeLeft = getObjects().get(index - 2);
                if (TextUtils.equals(knowledgeLeft.unitId, item.unitId))
                    mLinearLayoutTitle.setVisibility(View.GONE);
                else
                    mLinearLayoutTitle.setVisibility(View.VISIBLE);
            } else {
                mLinearLayoutTitle.setVisibility(View.VISIBLE);
            }
            // A 1dp bottom margin stacks cards of the same unit. A 20dp margin separates the last
            // card of a unit from the next unit. The final item takes the 20dp margin.
            if (index <= getObjects().size()) {
                // The next item is at list index index. For the last item (index equal to the
                // size) it is null, which falls to the 20dp branch.
                Knowledge knowledgeRight = index < getObjects().size() ? getObjects().get(index) : null;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                        mLinearLayout.getLayoutParams();
                if (knowledgeRight != null && TextUtils.equals(item.unitId, knowledgeRight.unitId))
                    layoutParams.setMargins(DisplayUtil.dip2px(16f), 0, DisplayUtil.dip2px(16f), DisplayUtil.dip2px(1f));
                else
                    layoutParams.setMargins(DisplayUtil.dip2px(16f), 0, DisplayUtil.dip2px(16f), DisplayUtil.dip2px(20f));
                mLinearLayout.setLayoutParams(layoutParams);
            }
            mDoubleSideSubject.setText(item.unitName);
            mTextSubject.setText(item.knowledgeName);
            // kmd is scaled to a whole percentage by truncation, e.g. 0.756 gives progress 75 and
            // the label "75%" below.
            mProgressBarChild.setProgress((int) (item.kmd * 100));
            // A non-positive timestamp means no practice is recorded, and the label shows the
            // "none" text instead of a formatted time.
            if (item.latestPracticeTimestamp > 0)
                mLastTime.setText(String.format("最后练习时间 %s", DateTimeUtil.friendlyTime1(item.latestPracticeTimestamp)));
            else
                mLastTime.setText("最后练习时间 无");
            mTextViewChild.setText(String.format("%s%%", (int) (item.kmd * 100)));

        }
    }

    /**
     * Holds only the title view of a unit-group header, filled with unitGroupName in
     * onBindHeaderViewHolder.
     */
    public static class SectionHolder extends RecyclerView.ViewHolder {
        public TextView tvKnowledgeTitle;

        public SectionHolder(View itemView) {
            super(itemView);
            tvKnowledgeTitle = (TextView) itemView.findViewById(R.id.tv_knowledge_title);
        }
    }
}

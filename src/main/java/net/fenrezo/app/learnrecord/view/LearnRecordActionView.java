/*
 * Builds a learning-action card with a header of one to three avatars and names, picked by person
 * count, above a vertical list of usage rows, one per function. bindData turns an ActionDTO into a
 * LearnAction, or casts the model directly, and then calls updateUI. updateUI first grows the list
 * of row holders to match the function count, refreshes each holder from the shared mLearnAction,
 * and then rebuilds the header. Holders are only ever added, so rows created for an earlier,
 * longer model stay in the list and get their visibility from the current model.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.imp.LearnRecordIndexViewImp;
import net.fenrezo.app.learnrecord.model.dto.ActionDTO;
import net.fenrezo.app.learnrecord.model.local.LearnAction;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class LearnRecordActionView extends LinearLayout implements LearnRecordIndexViewImp {

    /**
     * Holds the header layout, which is thrown away and inflated again on every update.
     */
    FrameLayout mFlContainer;
    /**
     * Parent of the usage rows; each ViewHolder owns the child at the index equal to its position.
     */
    LinearLayout mLlLearnUsageContainer;

    private LearnAction mLearnAction;
    /**
     * Kept in the same order as the children of mLlLearnUsageContainer, so list index, holder
     * position and child index all match.
     */
    private List<ViewHolder> mViewHolders;

    public LearnRecordActionView(Context context) {
        super(context);
        init();
    }

    public LearnRecordActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_learn_record_action, this);
        // Full width, height wrapping the header and rows.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFlContainer = (FrameLayout) findViewById(R.id.fl_learn_record_interaction_container);
        mLlLearnUsageContainer = (LinearLayout) findViewById(R.id.ll_learn_usage_container);
        mViewHolders = new ArrayList<>();
        this.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void bindData(LearnRecordBaseModel learnRecordBaseModel) {
        // The card's ActionDTO (row type 126) or a LearnAction. Any other model type fails this cast.
        this.mLearnAction = learnRecordBaseModel instanceof ActionDTO ? new LearnAction(((ActionDTO) learnRecordBaseModel).getActionLearn(),
                ((ActionDTO) learnRecordBaseModel).getActionPeople()) : (LearnAction) learnRecordBaseModel;
        updateUI();
    }

    @Override
    public void updateUI() {
        // Holders must exist before the loop below, or new functions would have no row to fill.
        addPosition();
        for (ViewHolder viewHolder : mViewHolders) {
            viewHolder.updateUI();
        }
        addHeadView();
    }

    private void addHeadView() {
        // Clearing first keeps headers from stacking when updateUI runs again.
        mFlContainer.removeAllViews();
        // A person count other than 1, 2 or 3 leaves the header empty and returns before any
        // lookup.
        switch (mLearnAction.getPersonSize()) {
            case 3:
                inflate(getContext(), R.layout.view_action_three_people, mFlContainer);
                break;
            case 2:
                inflate(getContext(), R.layout.view_action_two_people, mFlContainer);
                break;
            case 1:
                inflate(getContext(), R.layout.view_action_one_people, mFlContainer);
                break;
            default:
                return;
        }
        // Lookups start from this view, so they find the slots in the header just inflated; index
        // 0 fills the top slot, 1 the left and 2 the right.
        ImageView mIvTop = (ImageView) findViewById(R.id.iv_learn_action_interaction_top);
        ImageView mIvLeft = (ImageView) findViewById(R.id.iv_learn_action_interaction_left);
        ImageView mIvRight = (ImageView) findViewById(R.id.iv_learn_action_interaction_right);
        TextView mTvTop = (TextView) findViewById(R.id.tv_learn_action_interaction_top);
        TextView mTvLeft = (TextView) findViewById(R.id.tv_learn_action_interaction_left);
        TextView mTvRight = (TextView) findViewById(R.id.tv_learn_action_interaction_right);


        ImageManager.bindImage(getContext(), mIvTop, mLearnAction.getHeadUrl(0), ImageManager.getCommonProvider().getCircleAvatarOption());
        ImageManager.bindImage(getContext(), mIvLeft, mLearnAction.getHeadUrl(1), ImageManager.getCommonProvider().getCircleAvatarOption());
        ImageManager.bindImage(getContext(), mIvRight, mLearnAction.getHeadUrl(2), ImageManager.getCommonProvider().getCircleAvatarOption());

        mTvTop.setText(mLearnAction.getName(0));
        mTvLeft.setText(mLearnAction.getName(1));
        mTvRight.setText(mLearnAction.getName(2));

    }

    private void addPosition() {
        // For example, a functionCount of 3 with 1 existing holder adds 2 holders, at positions 1
        // and 2; a smaller count adds none and removes none.
        int addSize = mLearnAction.functionCount() - mViewHolders.size();
        if (addSize > 0) {
            for (int i = 0; i < addSize; i++) {
                // The current list size is the index at which the next row will be appended.
                int position = mViewHolders.size();
                mViewHolders.add(new ViewHolder(position));
            }
        }
    }

    public class ViewHolder {
        public View container;
        public View line;
        TextView mUsageActionCount;
        TextView mUsageDetail;
        public int position;

        public ViewHolder(int position) {
            this.position = position;
            // inflate with a root attaches the row and returns the root, so the new row has to be
            // fetched back by index, which assumes the container holds only these rows.
            inflate(getContext(), R.layout.view_learn_record_detail, mLlLearnUsageContainer);
            container = mLlLearnUsageContainer.getChildAt(position);
            line = container.findViewById(R.id.v_learn_usage_detail_line);
            mUsageActionCount = (TextView) container.findViewById(R.id.tv_learn_usage_action_count);
            mUsageDetail = (TextView) container.findViewById(R.id.tv_learn_usage_detail);
        }

        public void updateUI() {
            // Position decides whether this row has data; without it the whole row is collapsed.
            if (mLearnAction.haveFunctionDTO(position)) {
                container.setVisibility(VISIBLE);
                mUsageDetail.setText(mLearnAction.actionDetailLeft(position));
                mUsageActionCount.setText(mLearnAction.actionDetailRight(position));
            } else {
                container.setVisibility(GONE);
            }
            // Only the holder for the last function hides its divider line.
            if (position == mLearnAction.functionCount() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
        }
    }
}

/*
 * Shows a list of labelled rows, each with a repeating-image progress bar, and animates all the
 * bars together when data is bound. bindData reuses the container's existing children through the
 * ItemHolder kept in each view's tag, inflates extra rows as needed and hides leftover rows, so
 * one view can be rebound many times. A single ValueAnimator drives every holder, and each holder
 * caps the shared value at its own progress.
 */
package net.fenrezo.xuelets.exam.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.RepeatImageProgressBar;
import net.fenrezo.xuelets.homework.R;

/**
 * description:成绩分布视图
 */
public class RankDistributionView extends RelativeLayout {

    /**
     * Parent of the row views, found in the inflated layout; bindData treats child index i as the
     * row for data item i.
     */
    private ViewGroup mItemContainer;

    /**
     * Animation started by the last bindData, kept so a rebind can cancel it; null when no
     * animation was started.
     */
    private Animator mAnimator;

    public RankDistributionView(@NonNull Context context) {
        this(context, null);
    }

    public RankDistributionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankDistributionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout into this view itself, so the item container must be in that layout
        // before findViewById runs below.
        View.inflate(getContext(), R.layout.view_rank_distribution, this);
        mItemContainer = (ViewGroup) findViewById(R.id.ll_rankDistribution_itemContainer);
    }

    public void bindData(List<RankDistributionView.Data> dataList) {
        // Stops a running animation first, otherwise its update listener would keep writing old
        // progress values into holders that are about to be rebound.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        mAnimator = null;

        int childCount = mItemContainer.getChildCount();
        int dataCount = CommonUtil.getSize(dataList);

        final List<ItemHolder> animatorHolders = new ArrayList<>();

        int maxProgress = 0;

        for (int i = 0; i < dataCount; i++) {
            ItemHolder holder;
            // Indices past the current child count need a new row; childCount is bumped so it
            // keeps matching the container's real child count for the hiding loop below.
            if (i >= childCount) {
                holder = ItemHolder.create(mItemContainer);
                childCount++;
            } else {
                View itemView = mItemContainer.getChildAt(i);
                // Rows made by ItemHolder carry their holder in the tag; any other child is
                // wrapped here, and the constructor stores the new holder in its tag for the next
                // bind.
                if (itemView.getTag() instanceof ItemHolder) {
                    holder = (ItemHolder) itemView.getTag();
                } else {
                    holder = new ItemHolder(itemView);
                }
            }

            // A reused row may have been hidden by an earlier bind that had fewer items.
            holder.rootView.setVisibility(VISIBLE);
            RankDistributionView.Data data = dataList.get(i);
            holder.bindData(data.label, data.content, data.progress);

            animatorHolders.add(holder);

            // 更新最大进度
            maxProgress = Math.max(maxProgress, data.progress);
        }

        // Example: four children and two data items hide children 2 and 3; they stay in the
        // container for later reuse.
        for (int i = dataCount; i < childCount; i++) {
            mItemContainer.getChildAt(i).setVisibility(GONE);
        }

        // With every progress at zero or below, all bars are invisible, so no animation is made
        // and mAnimator stays null.
        if (maxProgress >0 && !animatorHolders.isEmpty()) {
            // Example: progresses 3 and 7 give an animation from 0 to 7 over 500 ms; the first row
            // stops growing at 3 because setProgress takes the smaller value.
            ValueAnimator animator = ValueAnimator.ofInt(0, maxProgress);
            animator.setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    for (ItemHolder holder : animatorHolders) {
                        holder.setProgress(animatedValue);
                    }
                }
            });
            animator.start();
            mAnimator = animator;
        }
    }

    public static class Data {
        public final CharSequence label;
        public final CharSequence content;
        public final int progress;

        public Data(CharSequence label, CharSequence content, int progress) {
            this.label = label;
            this.content = content;
            this.progress = progress;
        }
    }

    /**
     * Caches the views of one row together with the target progress last bound to it.
     */
    public static class ItemHolder {
        private final View rootView;
        private final TextView tvLabel;
        private final TextView tvContent;
        private final RepeatImageProgressBar mProgressBar;

        /**
         * Target progress from the last bindData, used as the upper limit in setProgress.
         */
        private int mProgress;

        /**
         * Inflates with attachToRoot false so the row itself is returned, then adds it to the end
         * of the parent.
         */
        static ItemHolder create(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.view_rank_distribution_item, parent, false);
            ItemHolder holder = new ItemHolder(itemView);
            parent.addView(itemView);
            return holder;
        }

        ItemHolder(View itemView) {
            rootView = itemView;
            tvLabel = (TextView) itemView.findViewById(R.id.tv_label);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mProgressBar = (RepeatImageProgressBar) itemView.findViewById(R.id.repeat_image_progress);

            itemView.setTag(this);
        }

        void bindData(CharSequence label, CharSequence content, int progress) {
            tvLabel.setText(label);
            tvContent.setText(content);
            mProgress = progress;
            // A bar with no progress is made invisible rather than gone, so the row keeps its
            // layout.
            if (mProgress <= 0) {
                mProgressBar.setVisibility(INVISIBLE);
            } else {
                mProgressBar.setVisibility(VISIBLE);
            }
        }

        /**
         * Called on each animation frame; invisible bars are skipped, and a visible bar gets the
         * frame value capped at this row's target.
         */
        public void setProgress(int progress) {
            if (mProgressBar.getVisibility() == VISIBLE) {
                mProgressBar.setMaxItemCount(Math.min(progress, mProgress));
            }
        }
    }
}

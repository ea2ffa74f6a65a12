/*
 * Reuses the subject-time layout for a correct-rate comparison, swapping the bar drawable, showing
 * the divider and second title, and hiding the main title.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;

import net.fenrezo.app.learnrecord.R;

public class LearnSubjectRightRateView extends LearnSubjectTimeView {

    public LearnSubjectRightRateView(Context context) {
        super(context);
    }

    /**
     * Runs from the superclass constructor, after super.init() has filled mViewHolders, so every
     * bar gets the new drawable before any data is bound.
     */
    @Override
    void init() {
        super.init();
        for (ViewHolder holder : mViewHolders) {
            holder.mProgressViewBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_green_white));
        }
    }

    @Override
    public void updateUI() {
        // The base updateUI hides the divider and sets the main title, so these overrides must
        // come after it.
        super.updateUI();
        mViewDivingLine.setVisibility(VISIBLE);
        mSecondTitle.setText("学习正确率对比(%)");
        mTitle.setVisibility(GONE);
    }
}

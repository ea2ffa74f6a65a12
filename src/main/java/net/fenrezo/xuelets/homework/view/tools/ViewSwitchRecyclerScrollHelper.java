/*
 * Toggles visibility between two views in response to the inherited replier's state callbacks,
 * optionally playing a scale animation on the view being shown. prepare sets the views and builds
 * their animators, and installs the replier only the first time it runs. reset reapplies the
 * base's current state once without animation.
 */
package net.fenrezo.xuelets.homework.view.tools;

import android.animation.AnimatorSet;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.BaseRecyclerScrollHelper;

public class ViewSwitchRecyclerScrollHelper extends BaseRecyclerScrollHelper {

    private View mViewSrc, mViewDest;
    private AnimatorSet mAnimaSrc, mAnimaDest;

    private boolean mIsReset;
    private boolean mHasAnima = true;

    public ViewSwitchRecyclerScrollHelper(RecyclerView recyclerView) {
        // Uses Integer.MAX_VALUE as the vertical trigger; setVerticalTriggerPx can change it
        // later.
        this(recyclerView, Integer.MAX_VALUE);
    }

    public ViewSwitchRecyclerScrollHelper(RecyclerView recyclerView, int verticalTriggerPx) {
        super(recyclerView, verticalTriggerPx);
    }

    public void setVerticalTriggerPx(int verticalTriggerPx) {
        mVerticalTriggerPx = verticalTriggerPx;
        // Calls the base update right after storing the value, without waiting for a scroll event.
        updateWhenScrollYChanged();
    }

    public void prepare(View viewSrc, View viewDest) {
        mViewSrc = viewSrc;
        mViewDest = viewDest;

        // Both animators are cleared first, so a null view leaves no animator from an earlier
        // prepare.
        mAnimaDest = mAnimaSrc = null;
        if (mViewSrc != null) {
            mAnimaSrc = AnimUtil.generateScaleAnim(mViewSrc);
        }
        if (mViewDest != null) {
            mAnimaDest = AnimUtil.generateScaleAnim(mViewDest);
        }

        // The replier is created once and reads the fields when called, so a later prepare with
        // new views takes effect without replacing it.
        if (mIReplier == null) {
            mIReplier = new IStateChangeReplier() {

                @Override
                public void onChangeToSource() {
                    changeView(0);
                }

                @Override
                public void onChangeToReplace() {
                    changeView(1);
                }
            };
        }
    }


    private void changeView(int state) {
        View vInvisible, vVisible;
        AnimatorSet anima;
        // State 0 makes mViewSrc VISIBLE, sets mViewDest GONE and plays the source animation;
        // state 1 does the reverse. vInvisible is the view made VISIBLE, and vVisible is the one
        // hidden.
        if (state == 0) {
            vInvisible = mViewSrc;
            vVisible = mViewDest;
            anima = mAnimaSrc;
        } else {
            //交换
            vInvisible = mViewDest;
            vVisible = mViewSrc;
            anima = mAnimaDest;
        }

        if (vVisible != null) {
            // GONE rather than INVISIBLE, so the hidden view takes no layout space.
            vVisible.setVisibility(View.GONE);
        }
        if (vInvisible != null) {
            vInvisible.setVisibility(View.VISIBLE);
        }

        // mIsReset skips the animation for exactly one change. Otherwise the animation plays only
        // when enabled and the shown view was non-null at prepare.
        if (mIsReset) {
            mIsReset = false;
        } else if (mHasAnima && anima != null) {
            anima.start();
        }
    }

    public void setHasAnima(boolean hasAnima) {
        mHasAnima = hasAnima;
    }

    /**
     * Does nothing before prepare; otherwise it reapplies the base's current state once without
     * animation.
     */
    public void reset() {
        if (mIReplier == null) {
            return;
        }

        mIsReset = true;
        if (getCurrentState() == 0) {
            mIReplier.onChangeToSource();
        } else {
            mIReplier.onChangeToReplace();
        }
    }

}

/*
 * Swaps an ImageView between two drawables when the inherited replier is told to change state, and
 * plays a scale animation on each swap. prepare must run before any callback or resetImage,
 * because it sets the view, both drawables, the animator and the replier. resetImage reapplies the
 * current state with the next animation suppressed.
 */
package net.fenrezo.xuelets.homework.view.tools;

import android.animation.AnimatorSet;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.BaseRecyclerScrollHelper;

public class ImageSwitchRecyclerScrollHelper extends BaseRecyclerScrollHelper {

    public static final String CMD_REFRESH_TITLE = "CMD_REFRESH_TITLE";

    private Drawable mSourceDrawable, mReplaceDrawable;
    private ImageView mImageView;

    private boolean mNoAnimation;
    private AnimatorSet mAnimatorSet;

    public ImageSwitchRecyclerScrollHelper(RecyclerView recyclerView, int verticalTriggerPx) {
        super(recyclerView, verticalTriggerPx);
    }

    public void prepare(ImageView imageView, Drawable sourceDrawable, Drawable replaceDrawable) {
        this.mImageView = imageView;
        this.mSourceDrawable = sourceDrawable;
        this.mReplaceDrawable = replaceDrawable;

        mAnimatorSet = AnimUtil.generateScaleAnim(mImageView);

        // Replaces any replier already held by the base class. Source maps to state 0 and replace
        // maps to state 1.
        mIReplier = new IStateChangeReplier() {

            @Override
            public void onChangeToSource() {
                changeDrawable(0);
            }

            @Override
            public void onChangeToReplace() {
                changeDrawable(1);
            }
        };
    }


    private void changeDrawable(int state) {
        mImageView.setImageDrawable(state == 0 ? mSourceDrawable : mReplaceDrawable);
        // The tag records the state now shown as an Integer, 0 or 1.
        mImageView.setTag(state);

        // mNoAnimation suppresses exactly one swap's animation and then clears itself, so later
        // swaps animate again.
        if (mNoAnimation) {
            mNoAnimation = false;
        } else {
            mAnimatorSet.start();
        }
    }


    public void resetImage() {
        // 恢复为sourceimage （让下次的状态转变带有动画）
        mNoAnimation = true;

        // Reapplies whichever state the base reports. With state 1 the replace drawable is set
        // again, not the source one.
        if (getCurrentState() == 0) {
            mIReplier.onChangeToSource();
        } else {
            mIReplier.onChangeToReplace();
        }
    }


}

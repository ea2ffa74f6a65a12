/*
 * Swaps an ImageView between two drawables whenever the base helper's scroll state flips, with a
 * scale animation on each swap. prepare installs the replier and the animator, so it must run
 * before any scroll can flip the state. resetImage re-applies the drawable for the current state
 * without animating.
 */
package net.fenrezo.commons.helper;

import android.animation.AnimatorSet;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import net.fenrezo.android.common.tools.AnimUtil;

public class ImageSwitchRecyclerScrollHelper extends BaseRecyclerScrollHelper {

    public static final String CMD_REFRESH_TITLE = "CMD_REFRESH_TITLE";
    private Drawable mSourceDrawable;
    private Drawable mReplaceDrawable;

    private ImageView mImageView;
    private AnimatorSet mAnimatorSet;

    private boolean mNoAnimation;

    public ImageSwitchRecyclerScrollHelper(RecyclerView recyclerView, int verticalTriggerPx) {
        super(recyclerView, verticalTriggerPx);
    }

    public void prepare(ImageView imageView, Drawable sourceDrawable, Drawable replaceDrawable) {
        this.mImageView = imageView;
        this.mSourceDrawable = sourceDrawable;
        this.mReplaceDrawable = replaceDrawable;
        mAnimatorSet = AnimUtil.generateScaleAnim(this.mImageView);

        mIReplier = new IStateChangeReplier() {
            @Override
            public void onChangeToSource() {
                changeDrawable(STATE_SOURCE);
            }

            @Override
            public void onChangeToReplace() {
                changeDrawable(STATE_REPLACED);
            }
        };
    }

    private void changeDrawable(@StateType int state) {
        mImageView.setImageDrawable(state == STATE_SOURCE ? mSourceDrawable : mReplaceDrawable);
        // The tag records which state the image now shows, STATE_SOURCE or STATE_REPLACED.
        mImageView.setTag(state);
        // mNoAnimation suppresses the animation of just one swap and then clears itself.
        if (mNoAnimation) {
            mNoAnimation = false;
        } else {
            mAnimatorSet.start();
        }
    }

    public void resetImage() {
        // Calls the replier directly, so the image is reapplied even though the state has not
        // changed.
        mNoAnimation = true;
        if (getCurrentState() == STATE_SOURCE) {
            mIReplier.onChangeToSource();
        } else {
            mIReplier.onChangeToReplace();
        }
    }
}

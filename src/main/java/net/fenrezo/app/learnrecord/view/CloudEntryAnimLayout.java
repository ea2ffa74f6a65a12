/*
 * Inflates a mask and six images into this frame, and on attach schedules a runnable that runs the
 * exit animation if ContextUtil reports the context alive. The animation fades the mask over 500
 * ms and moves the images over 700 ms: each top image goes up and each bottom image goes down, in
 * matching pairs offset by 0, 150 and 300 ms. Detaching removes the pending runnable. A listener
 * passed to setAnimatorListener is attached to the last bottom image's animator, which is one of
 * the two that start last.
 */
package net.fenrezo.app.learnrecord.view;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.app.learnrecord.R;

/**
 * Fades out a mask, then slides three top images up and three bottom images down in pairs. It
 * starts itself 400 ms after it is attached to a window.
 */
public class CloudEntryAnimLayout extends FrameLayout {

    /**
     * Start offsets in milliseconds for the three top/bottom pairs; with the 700 ms duration, the
     * pairs finish 700, 850 and 1000 ms after playAnimator.
     */
    private static final long FIRST_ANIMATOR_DELAY = 0;
    private static final long SECOND_ANIMATOR_DELAY = 150;
    private static final long THIRD_ANIMATOR_DELAY = 300;


    //region <View 定义>

    private View mMaskView;

    private ImageView mIvTop1;
    private ImageView mIvTop2;
    private ImageView mIvTop3;

    private ImageView mIvBottom1;
    private ImageView mIvBottom2;
    private ImageView mIvBottom3;


    //endregion

    private Runnable mDelayAnimHandler =new Runnable() {
        @Override
        public void run() {
            // The runnable can fire after its host has gone, so when ContextUtil reports the
            // context not alive, nothing is animated.
            if (ContextUtil.isAlive(getContext())) {
                playAnimator();
            }
        }
    };

    public CloudEntryAnimLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public CloudEntryAnimLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CloudEntryAnimLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Only mIvBottom3's ViewPropertyAnimator receives the listener, so its callbacks follow that
     * one 700 ms move, which starts 300 ms in and ends about 1000 ms after playAnimator. A
     * listener set on a ViewPropertyAnimator stays in place, so it also hears later animations of
     * that view.
     */
    public void setAnimatorListener(Animator.AnimatorListener listener) {
        mIvBottom3.animate().setListener(listener);
    }

    /**
     * attachToRoot is true, so the layout's root becomes a child of this frame. Each later method
     * dereferences these fields, so every id must exist in that layout.
     */
    private void initViews(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.cloud_entry_anim_layout, this, true);

        mMaskView = findViewById(R.id.view_cloudEntry_mask);
        mIvTop1 = (ImageView) findViewById(R.id.iv_cloudEntry_top1);
        mIvTop2 = (ImageView) findViewById(R.id.iv_cloudEntry_top2);
        mIvTop3 = (ImageView) findViewById(R.id.iv_cloudEntry_top3);
        mIvBottom1 = (ImageView) findViewById(R.id.iv_cloudEntry_bottom1);
        mIvBottom2 = (ImageView) findViewById(R.id.iv_cloudEntry_bottom2);
        mIvBottom3 = (ImageView) findViewById(R.id.iv_cloudEntry_bottom3);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This start is cancelled in onDetachedFromWindow if the view leaves the window within 400
        // ms; a host that moves the view to another parent (the swipe-back layout) attaches it again.
        XLExecutor.runOnUiThread(mDelayAnimHandler, 400);
    }


    private void startTopOutAnimator(View target, long startDelay) {
        startTranslateAnimator(target, true, startDelay);
    }

    private void startBottomOutAnimator(View target, long startDelay) {
        startTranslateAnimator(target, false, startDelay);
    }

    /**
     * Moves the target by its own height plus 40 dp, which takes it fully off its starting area.
     * Example: a 300 px image at density 2 moves 380 px, to -380 for a top image or +380 for a
     * bottom one. If the view has not been laid out yet, its height is 0 and half the screen
     * height is used instead.
     */
    private void startTranslateAnimator(View target, boolean topOut, long startDelay) {
        final int direction = topOut ? -1 : 1;
        int targetHeight = target.getHeight();
        if (targetHeight <= 0) {
            targetHeight = DisplayUtil.getScreenHeight() / 2;
        }
        final int translationHeight = targetHeight + DisplayUtil.dip2px(40);

        target.animate()
                .translationY(translationHeight * direction)
                .setDuration(700)
                .setStartDelay(startDelay)
                .start();
    }

    /**
     * The targets are absolute values (alpha 0 and a fixed translationY). A second call after the
     * first has finished therefore animates toward the same end state and shows no visible change,
     * unless a view's height has changed.
     */
    public void playAnimator() {

        mMaskView.animate().alpha(0).setDuration(500).start();

        startTopOutAnimator(mIvTop1, FIRST_ANIMATOR_DELAY);
        startTopOutAnimator(mIvTop2, SECOND_ANIMATOR_DELAY);
        startTopOutAnimator(mIvTop3, THIRD_ANIMATOR_DELAY);

        startBottomOutAnimator(mIvBottom1, FIRST_ANIMATOR_DELAY);
        startBottomOutAnimator(mIvBottom2, SECOND_ANIMATOR_DELAY);
        startBottomOutAnimator(mIvBottom3, THIRD_ANIMATOR_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the pending start is removed; animations that are already running are left to
        // finish.
        XLExecutor.removeCallback(mDelayAnimHandler);
    }
}

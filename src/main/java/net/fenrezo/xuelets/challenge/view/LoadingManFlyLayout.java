/*
 * Acts as the question-loading overlay. While loading, it shows a robot with two circle images
 * turning in opposite directions. On success it swaps to fly and cloud animations, slides itself
 * out upward and slides the given preloaded view in from the bottom. When that slide-in ends, the
 * overlay hides itself and notifies the listener. loading() and loadingSuccess() are meant to
 * alternate, with loading() undoing what a success left behind.
 */
package net.fenrezo.xuelets.challenge.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.xuelets.challenge.R;

public class LoadingManFlyLayout extends RelativeLayout implements IChallengeQuestionLoadingView {
    /**
     * Passed to both circle rotation animators, so the two circles take the same time per turn.
     */
    private final static long ROTATE_SPEED = 3000;

    private ImageView mIvRobot;
    private ImageView mImageViewFly;
    private ImageView mImageViewCloud;
    private ImageView mIvCircleInside;
    private ImageView mIvCircleOutside;

    private ObjectAnimator mCircleInsideAnim, mCircleOutsideAnim;

    private Animation mFlyAnimation;
    private Animation mCloudAnimation;
    private Animation mSlideBottomInAnim;
    private Animation mSlideTopOutAnim;

    /**
     * Held weakly so the layout does not keep its listener alive; if nothing else holds the
     * listener, the finish callback is skipped.
     */
    private WeakReference<IChallengeQuestionLoadingView.ILoadingAnimListener> mListener;

    public LoadingManFlyLayout(Context context) {
        this(context, null);
    }

    public LoadingManFlyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingManFlyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_man_fly, this, true);
        setBackgroundResource(R.mipmap.bg_challenge_question_loading);
        mIvRobot = (ImageView) view.findViewById(R.id.iv_challenge_robot_loading);
        mIvCircleInside = (ImageView) view.findViewById(R.id.iv_challenge_circle_inside);
        mIvCircleOutside = (ImageView) view.findViewById(R.id.iv_challenge_circle_outside);

        mImageViewFly = (ImageView) view.findViewById(R.id.iv_challenge_manfly);
        mImageViewCloud = (ImageView) view.findViewById(R.id.iv_challenge_clouds);

        // The inner circle turns 360 to 0 and the outer turns 0 to 360, so they spin in opposite
        // directions.
        mCircleInsideAnim = AnimUtil.generateRotateAnim(mIvCircleInside, 360f, 0f, ROTATE_SPEED);
        mCircleOutsideAnim = AnimUtil.generateRotateAnim(mIvCircleOutside, 0f, 360f, ROTATE_SPEED);

        mSlideBottomInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in_normal);
        // Both slide animations wait 500 ms, so the fly and cloud animations play briefly before
        // the views start moving.
        mSlideBottomInAnim.setStartOffset(500);
        // This animation runs on the preloaded view, but its end is what hides this overlay and
        // reports completion.
        mSlideBottomInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LoadingManFlyLayout.this.setVisibility(GONE);
                if (mListener != null && mListener.get() != null) {
                    mListener.get().onLoadingAnimFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mSlideTopOutAnim = AnimationUtils.loadAnimation(context, R.anim.slide_top_out_normal);
        mSlideTopOutAnim.setStartOffset(500);
        // Fill-after keeps the overlay at its slid-out position until loading() clears the
        // animation.
        mSlideTopOutAnim.setFillAfter(true);

        mFlyAnimation = AnimationUtils.loadAnimation(context, R.anim.challenge_man_fly);
        // Fly and cloud keep their final frame instead of snapping back.
        mFlyAnimation.setFillAfter(true);

        mCloudAnimation = AnimationUtils.loadAnimation(context, R.anim.challenge_cloud);
        mCloudAnimation.setFillAfter(true);
    }

    @Override
    public void setQuestionLoadingListener(final IChallengeQuestionLoadingView.ILoadingAnimListener listener) {
        // Each call replaces the previous listener; a null listener leaves a reference whose get()
        // is null, so no callback is made.
        mListener = new WeakReference<ILoadingAnimListener>(listener);
    }

    @Override
    public void loading() {
        // Also makes the layout visible again after a previous success left it GONE, and clears
        // the slide-out that fill-after still holds.
        setVisibility(VISIBLE);
        clearAnimation();
        mIvRobot.setVisibility(VISIBLE);
        mIvCircleInside.setVisibility(VISIBLE);
        mIvCircleOutside.setVisibility(VISIBLE);
        // Fly and cloud stay hidden until loadingSuccess().
        mImageViewFly.setVisibility(GONE);
        mImageViewCloud.setVisibility(GONE);
        startRobotAnim();
    }

    @Override
    public RelativeLayout asView() {
        return this;
    }

    @Override
    public void loadingSuccess(View preloadView) {
        stopRobotAnim();
        mIvRobot.setVisibility(GONE);
        mIvCircleInside.setVisibility(GONE);
        mIvCircleOutside.setVisibility(GONE);
        mImageViewFly.setVisibility(VISIBLE);
        mImageViewCloud.setVisibility(VISIBLE);
        mImageViewFly.startAnimation(mFlyAnimation);
        mImageViewCloud.startAnimation(mCloudAnimation);
        startAnimation(mSlideTopOutAnim);
        preloadView.startAnimation(mSlideBottomInAnim);
    }

    private void startRobotAnim() {
        // Cancelling first restarts both rotations from their start values when loading() is
        // called again while they are still running.
        stopRobotAnim();
        mCircleInsideAnim.start();
        mCircleOutsideAnim.start();
    }

    private void stopRobotAnim() {
        mCircleInsideAnim.cancel();
        mCircleOutsideAnim.cancel();
    }
}

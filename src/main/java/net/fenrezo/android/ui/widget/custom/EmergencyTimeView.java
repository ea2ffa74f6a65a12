/*
 * Blinks two child views by fading them between 0.8 and 0.2 alpha with one shared AlphaAnimation.
 * startAnim loops the fade, animOnce plays a single pass and hides the view when it ends, and
 * stopAnim cancels and hides it. isRunning gates these calls. Because all three modes reuse the
 * same animation object, each one resets its repeat count and listener before starting.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import net.fenrezo.android.ui.R;

public class EmergencyTimeView extends FrameLayout {

    private View mVLeft;
    private View mVRight;

    private AlphaAnimation outAnimation;
    private boolean isRunning;

    public EmergencyTimeView(Context context) {
        super(context);
        init();
    }

    public EmergencyTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmergencyTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_time_emergency, this);
        mVLeft = findViewById(R.id.v_left);
        mVRight = findViewById(R.id.v_right);
        // Each pass lasts 500 ms. REVERSE makes each repeat run back up, and a repeat count of
        // Integer.MAX_VALUE keeps the blink going for practical purposes.
        outAnimation = new AlphaAnimation(0.8f, 0.2f);
        outAnimation.setDuration(500);
        outAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        outAnimation.setRepeatCount(Integer.MAX_VALUE);
        outAnimation.setRepeatMode(Animation.REVERSE);
    }

    /**
     * Ignored while any animation runs, including a loop from startAnim. With a repeat count of 0,
     * the views fade once from 0.8 to 0.2 over 500 ms, and then the listener clears isRunning and
     * hides the view.
     */
    public void animOnce() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        setVisibility(VISIBLE);
        outAnimation.setRepeatCount(0);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isRunning = false;
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The same instance is started on both views so they blink in step.
        mVRight.startAnimation(outAnimation);
        mVLeft.startAnimation(outAnimation);
    }

    /**
     * There is no isRunning guard here. Calling it during animOnce replaces the listener with
     * null, so that one-shot end handler no longer runs to hide the view.
     */
    public void startAnim() {
        isRunning = true;
        setVisibility(VISIBLE);
        outAnimation.setAnimationListener(null);
        outAnimation.setRepeatCount(Integer.MAX_VALUE);
        outAnimation.setRepeatMode(Animation.REVERSE);
        mVRight.startAnimation(outAnimation);
        mVLeft.startAnimation(outAnimation);
    }

    /**
     * Returns early when nothing is running. Otherwise it hides the view and cancels the shared
     * animation.
     */
    public void stopAnim() {
        if (!isRunning) {
            return;
        }
        isRunning = false;
        setVisibility(GONE);
        outAnimation.cancel();
    }
}

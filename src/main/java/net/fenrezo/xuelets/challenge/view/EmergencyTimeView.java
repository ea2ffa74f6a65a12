/*
 * Makes two child views from view_time_emergency pulse between 80% and 20% alpha, sharing one
 * AlphaAnimation. startAnim pulses until stopAnim hides the view and cancels the animation.
 * animOnce plays one fade and hides the view when that fade ends. isRunning keeps animOnce from
 * restarting while anything runs. Both start methods rewrite the shared animation's repeat count
 * and listener, so each call reconfigures what the other set up.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import net.fenrezo.xuelets.challenge.R;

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

    public EmergencyTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_time_emergency, this);

        mVLeft = findViewById(R.id.v_left);
        mVRight = findViewById(R.id.v_right);

        outAnimation = new AlphaAnimation(0.8F, 0.2F);
        outAnimation.setDuration(500);
        outAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // With REVERSE, each 500 ms leg fades 0.8 to 0.2 and back, repeating for as long as the
        // view stays visible.
        outAnimation.setRepeatCount(Integer.MAX_VALUE);
        outAnimation.setRepeatMode(Animation.REVERSE);
    }

    public void animOnce() {
        if (!isRunning) {
            isRunning = true;
            setVisibility(VISIBLE);
            // A repeat count of 0 plays a single 500 ms fade from 0.8 to 0.2.
            outAnimation.setRepeatCount(0);
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the flag when the single fade ends lets the next animOnce call run
                    // again.
                    isRunning = false;
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mVRight.startAnimation(outAnimation);
            mVLeft.startAnimation(outAnimation);
        }
    }

    public void startAnim() {
        isRunning = true;
        setVisibility(VISIBLE);

        // Drops any listener that animOnce left behind, so ending this pulse does not run
        // animOnce's end handling.
        outAnimation.setAnimationListener(null);
        outAnimation.setRepeatCount(Integer.MAX_VALUE);
        outAnimation.setRepeatMode(Animation.REVERSE);
        mVRight.startAnimation(outAnimation);
        mVLeft.startAnimation(outAnimation);
    }

    public void stopAnim() {
        // Calling this when nothing is running does nothing.
        if (isRunning) {
            isRunning = false;
            setVisibility(GONE);
            outAnimation.cancel();
        }
    }

}

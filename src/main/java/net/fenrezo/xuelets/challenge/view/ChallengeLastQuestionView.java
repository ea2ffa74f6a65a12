/*
 * Shows an image view that slides up from below its parent, stays for half a second and then
 * slides back down out of sight. Calling show() starts the slide-in. When the slide-in ends, a
 * delayed hide() is posted, and when the slide-out ends the view is set to GONE. Both animations
 * are built once in initView(), which every constructor runs.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

public class ChallengeLastQuestionView extends AppCompatImageView {


    /**
     * Milliseconds used for the slide-in, for the pause before hiding and for the slide-out, so
     * one show() cycle takes about 1500 ms.
     */
    private static final int DURATION = 500;
    private Animation mOutAnim;
    private Animation mInAnim;
    private Interpolator mAccelerateInterpolator = new AccelerateInterpolator();
    private Interpolator mDecelerateInterpolator = new DecelerateInterpolator();

    public ChallengeLastQuestionView(Context context) {
        super(context);
        initView();
    }

    public ChallengeLastQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChallengeLastQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Starts one full parent height below the resting position (Y = 1 × parent height) and
        // ends in place, with no horizontal movement.
        mInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_SELF, 0);
        // Moves from the resting position to one parent height below it, which takes the view out
        // of the parent's bounds.
        mOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 1f);
        mInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view stays visible for DURATION ms after it arrives, and only then does the
                // slide-out begin.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                }, DURATION);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The out animation has no fill-after, so the view would jump back into place when
                // it ends; setting GONE keeps it hidden.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mInAnim.setDuration(DURATION);
        mInAnim.setInterpolator(mDecelerateInterpolator);
        mOutAnim.setDuration(DURATION);
        mOutAnim.setInterpolator(mAccelerateInterpolator);
    }

    /**
     * Sets the view VISIBLE before it animates, because a view that is GONE after an earlier cycle
     * would not be drawn.
     */
    public void show() {
        setVisibility(VISIBLE);
        this.startAnimation(mInAnim);
    }

    public void hide() {
        this.startAnimation(mOutAnim);
    }

}

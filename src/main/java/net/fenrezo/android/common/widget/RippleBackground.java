/*
 * Draws concentric ripples. init reads the XML attributes, then initAnim adds a set number of
 * centered circle views and one AnimatorSet that grows and fades each circle in an endless loop,
 * each ripple starting later by an equal share of the duration. startRippleAnimation and
 * stopRippleAnimation show or hide the circles and drive that single set, with animationRunning
 * recording whether it was started. All circles draw with one shared Paint whose fill or stroke
 * style comes from rb_type.
 */
package net.fenrezo.android.common.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.fenrezo.android.common.R;

public class RippleBackground extends RelativeLayout {

    private static final int DEFAULT_RIPPLE_COUNT = 4;
    private static final int DEFAULT_DURATION_TIME = 3000;
    private static final float DEFAULT_SCALE = 1.7f;
    /**
     * The rb_type value that means filled circles; any other value draws outlines.
     */
    private static final int DEFAULT_FILL_TYPE = 0;
    private int mRippleType, mRippleColor, mRippleDurationTime, mRippleAmount;
    private float rippleStrokeWidth;
    private float mRippleRadius;
    private float mRippleScale;

    private Paint paint;
    private boolean animationRunning = false;
    private AnimatorSet animatorSet;
    /**
     * Filled only by initAnim, so it stays empty when the one-argument constructor is used.
     */
    private ArrayList<RippleView> rippleViewList = new ArrayList<>();


    private class RippleView extends View {

        public RippleView(Context context) {
            super(context);
            // Hidden until startRippleAnimation makes it visible.
            this.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Centered at half the smaller side and shrunk by the stroke width so an outline stays
            // inside the view; in fill mode the width is zero and the circle touches the edges. A
            // 132 by 132 view with stroke 2 gives radius 64 at (66, 66).
            int radius = Math.min(getWidth(), getHeight()) / 2;
            canvas.drawCircle(radius, radius, radius - rippleStrokeWidth, paint);
        }
    }


    /**
     * Skips init, so no attributes are read and no ripple views or animators are created.
     */
    public RippleBackground(Context context) {
        super(context);
    }


    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout preview returns here without any ripples.
        if (isInEditMode()) return;

        if (attrs == null) {
            // Reached when the widget is built in code with a null AttributeSet.
            throw new IllegalArgumentException("Attributes should be provided to this view,");
        }

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
        mRippleColor = a.getColor(R.styleable.RippleBackground_rb_color, getResources().getColor(R.color.rippelColor));
        rippleStrokeWidth = a.getDimension(R.styleable.RippleBackground_rb_strokeWidth, getResources().getDimension(R.dimen.rippleStrokeWidth));
        mRippleRadius = a.getDimension(R.styleable.RippleBackground_rb_radius, getResources().getDimension(R.dimen.rippleRadius));
        mRippleDurationTime = a.getInt(R.styleable.RippleBackground_rb_duration, DEFAULT_DURATION_TIME);
        mRippleAmount = a.getInt(R.styleable.RippleBackground_rb_rippleAmount, DEFAULT_RIPPLE_COUNT);
        mRippleScale = a.getFloat(R.styleable.RippleBackground_rb_scale, DEFAULT_SCALE);
        mRippleType = a.getInt(R.styleable.RippleBackground_rb_type, DEFAULT_FILL_TYPE);
        a.recycle();

        initAnim();
    }

    private void initAnim() {
        // Integer division sets the stagger: the defaults of 3000 ms and 4 ripples give 750 ms, so
        // ripples start at 0, 750, 1500 and 2250 ms. rb_rippleAmount must not be zero, or this
        // throws ArithmeticException.
        int rippleDelay = mRippleDurationTime / mRippleAmount;

        paint = new Paint();
        paint.setAntiAlias(true);
        if (mRippleType == DEFAULT_FILL_TYPE) {
            // Fill mode zeroes the stroke width, so it neither adds to the view size nor shrinks
            // the drawn circle.
            rippleStrokeWidth = 0;
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setColor(mRippleColor);

        // Each ripple view is a square with side 2 * (radius + stroke), truncated to int; radius
        // 64 and stroke 2 give 132 pixels.
        LayoutParams rippleParams = new LayoutParams((int) (2 * (mRippleRadius + rippleStrokeWidth)), (int) (2 * (mRippleRadius + rippleStrokeWidth)));
        rippleParams.addRule(CENTER_IN_PARENT, TRUE);

        animatorSet = new AnimatorSet();
        // The interpolator set on the AnimatorSet is applied to its child animators.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        ArrayList<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < mRippleAmount; i++) {
            RippleView rippleView = new RippleView(getContext());
            addView(rippleView, rippleParams);
            rippleViewList.add(rippleView);

            // Per ripple, X and Y scale go from 1 to rb_scale while alpha falls from 1 to 0, all
            // with the same delay and duration and restarting forever, so each circle grows and
            // fades in step.
            final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.0f, mRippleScale);
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleXAnimator.setStartDelay(i * rippleDelay);
            scaleXAnimator.setDuration(mRippleDurationTime);
            animatorList.add(scaleXAnimator);
            final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.0f, mRippleScale);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleYAnimator.setStartDelay(i * rippleDelay);
            scaleYAnimator.setDuration(mRippleDurationTime);
            animatorList.add(scaleYAnimator);
            final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "Alpha", 1.0f, 0f);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.setStartDelay(i * rippleDelay);
            alphaAnimator.setDuration(mRippleDurationTime);
            animatorList.add(alphaAnimator);
        }

        // All animators start together with the set; the stagger comes only from each animator's
        // start delay.
        animatorSet.playTogether(animatorList);
    }

    public void setRippleRadius(int radius) {
        mRippleRadius = radius;
        if(rippleViewList == null){
            return;
        }
        // Only the layout size changes; the scale animation and the stroke width stay as they
        // were, so a ripple still grows to rb_scale times its new size.
        for (RippleView rippleView : rippleViewList) {
            LayoutParams rippleParams = (LayoutParams) rippleView.getLayoutParams();
            rippleParams.width = (int) (2 * (mRippleRadius + rippleStrokeWidth));
            rippleParams.height = (int) (2 * (mRippleRadius + rippleStrokeWidth));
            rippleView.setLayoutParams(rippleParams);
        }
    }

    public void startRippleAnimation() {
        // The flag blocks a second start of a running set; the circles are made visible before the
        // animators begin.
        if (!isRippleAnimationRunning()) {
            for (RippleView rippleView : rippleViewList) {
                rippleView.setVisibility(VISIBLE);
            }
            animatorSet.start();
            animationRunning = true;
        }
    }

    public void stopRippleAnimation() {
        if (isRippleAnimationRunning()) {
            // end() runs only if this view started the set; the circles are hidden with GONE even
            // when nothing was running.
            animatorSet.end();
            animationRunning = false;
        }

        for (RippleView rippleView : rippleViewList) {
            rippleView.setVisibility(GONE);
        }
    }

    /**
     * Reports this view's own flag, not the AnimatorSet's state.
     */
    public boolean isRippleAnimationRunning() {
        return animationRunning;
    }
}

/*
 * Switch-style check box: a pill-shaped track whose color blends between the normal and selected
 * colors, and a circle that slides between the two ends. Both animators share onAnimationUpdate,
 * which copies the animated value into the color or circle position and invalidates, while onDraw
 * just paints those fields. The slide range depends on the measured size, so mShiftAnim is built
 * in onMeasure, and a checked-state change made before the first measure is recorded and replayed
 * there.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

public class RoundCheckBox extends View implements ValueAnimator.AnimatorUpdateListener {
    //normalBG & selectedBG
    private ValueAnimator mColorAnim;
    //圆点位移动画
    private ValueAnimator mShiftAnim;
    private int mCurBgColor;

    private boolean mIsChecked;

    /**
     * -1 means not placed yet; onDraw then puts the circle at the unchecked start.
     */
    private int mCircleCenterX = -1;
    /**
     * Gap in pixels between the circle and the track edge, from the margin attribute or 1.5dp.
     */
    private int mCircleShift;
    private RectF mBGRect;
    private Paint mPaint;
    private int mCircleColor;

    //mShiftAnim 需要在onMeasure中初始化好。所以对应的过程需要延迟到onMeasure之后
    private boolean mHasWaitingCall;

    public RoundCheckBox(Context context) {
        super(context);
        initViews(context, null);
    }

    public RoundCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public RoundCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCheckBox);
        int normalColor = typedArray.getColor(R.styleable.RoundCheckBox_rcb_normal_color, 0xFF9C9C9C);
        int selectedColor = typedArray.getColor(R.styleable.RoundCheckBox_rcb_selected_color, 0xFF23C865);
        mCircleColor = typedArray.getColor(R.styleable.RoundCheckBox_rcb_circle_color, 0xFFFFFFFF);
        mCircleShift = typedArray.getDimensionPixelSize(R.styleable.RoundCheckBox_rcb_circle_margin, DisplayUtil.dip2px(1.5f));
        typedArray.recycle();

        mBGRect = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        mColorAnim = ValueAnimator.ofInt(normalColor, selectedColor);
        // ArgbEvaluator blends each color channel separately; plain int interpolation of packed
        // colors would pass through unrelated colors.
        mColorAnim.setEvaluator(new ArgbEvaluator());
        mColorAnim.addUpdateListener(this);

        mCurBgColor = normalColor;
    }

    public void switchChecked() {
        boolean checked = !mIsChecked;
        setBoxChecked(checked);
    }

    public boolean getBoxChecked() {
        return mIsChecked;
    }

    public void setBoxChecked(boolean isChecked) {
        // A replayed call has mHasWaitingCall set, so it passes this check even when the state is
        // unchanged.
        if (isChecked == mIsChecked && !mHasWaitingCall) {
            return;
        }
        mIsChecked = isChecked;
        if (mShiftAnim == null) {
            // The state is stored now; only the animations wait for onMeasure.
            mHasWaitingCall = true;
            return;
        }
        if (mIsChecked) {
            mColorAnim.start();
            mShiftAnim.start();
        } else {
            // reverse plays from the end value back to the start, returning the circle and color
            // to the unchecked side.
            mColorAnim.reverse();
            mShiftAnim.reverse();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Built once and updated on later measures, so the range follows the size. Example: height 30 and margin 3
        // give 12, so the center moves from 15 to width - 15, keeping the margin around the
        // circle.
        int circleDiameter = (int) (getMeasuredHeight() * 0.5F - mCircleShift);
        int shiftStart = mCircleShift + circleDiameter;
        int shiftEnd = getMeasuredWidth() - mCircleShift - circleDiameter;
        if (mShiftAnim == null) {
            mShiftAnim = ValueAnimator.ofInt(shiftStart, shiftEnd);
            mShiftAnim.addUpdateListener(this);
        } else {
            mShiftAnim.setIntValues(shiftStart, shiftEnd);
            // When idle, the circle snaps to the end matching the state, so a size change does not
            // leave it at the old position.
            if (!mShiftAnim.isRunning()) {
                mCircleCenterX = mIsChecked ? shiftEnd : shiftStart;
            }
        }
        // setBoxChecked runs before the flag is cleared, so its early return does not skip the
        // pending animation.
        if (mHasWaitingCall) {
            setBoxChecked(mIsChecked);
            mHasWaitingCall = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int mHeight = getHeight();
        int mWidth = getWidth();

        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }
        // Same formula as in onMeasure; the value is used as the circle's radius.
        int circleDiameter = (int) (mHeight * 0.5F - mCircleShift);
        if (mCircleCenterX == -1) {
            mCircleCenterX = mCircleShift + circleDiameter;
        }

        // A corner radius of half the height rounds the ends fully: height 30 gives 15, with the
        // circle centered at y 15.
        int round = mHeight / 2;
        mBGRect.set(0, 0, getWidth(), mHeight);
        mPaint.setColor(mCurBgColor);
        canvas.drawRoundRect(mBGRect, round, round, mPaint);
        mPaint.setColor(mCircleColor);
        canvas.drawCircle(mCircleCenterX, round, circleDiameter, mPaint);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Both animators report here, and identity tells which field to update.
        if (animation == mColorAnim) {
            mCurBgColor = (Integer) animation.getAnimatedValue();
        }
        if (animation == mShiftAnim) {
            mCircleCenterX = (Integer) animation.getAnimatedValue();
        }
        invalidate();
    }

}

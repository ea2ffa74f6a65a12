/*
 * Fills its bounds with one color and draws a circle of a second color at the click point. A 500
 * ms animator grows the circle's radius from 0 to the bounds' diagonal. Each bounds change
 * rebuilds and starts the animation, and each animation step redraws with the new radius.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

public class RippleDrawable extends Drawable implements Animatable {

    private ValueAnimator mValueAnimator;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRadius;
    private int mViewWidth;
    private int mViewHeight;
    private int mOriginColor;
    private int mTargetColor;
    private int mClickX, mClickY;

    /**
     * Leaves the click point at 0, 0, so the circle grows from the top-left corner.
     */
    public RippleDrawable(@ColorInt int originColor, @ColorInt int targetColor) {
        mOriginColor = originColor;
        mTargetColor = targetColor;
    }

    public RippleDrawable(@ColorInt int originColor, @ColorInt int targetColor, int clickX, int clickY) {
        mOriginColor = originColor;
        mTargetColor = targetColor;
        mClickX = clickX;
        mClickY = clickY;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        //完全覆盖
        canvas.drawColor(mOriginColor);
        mPaint.setColor(mTargetColor);

        // Drawn over the full fill, with the radius taken from the animator.
        canvas.drawCircle(mClickX, mClickY, mRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * Cancels any running animation and replays from radius 0; bounds of 300 by 400 give a final
     * radius of 500, the farthest any corner lies from a point inside them.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {

        mViewWidth = Math.abs(bounds.width());
        mViewHeight = Math.abs(bounds.height());

        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        // grow the circle up to the diagonal so it covers the whole bounds
        mValueAnimator = ValueAnimator.ofInt(0, (int) Math.sqrt(mViewWidth * mViewWidth + mViewHeight * mViewHeight));
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt supplies Integer values; invalidateSelf triggers draw with the new radius.
                mRadius = (int) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        mValueAnimator.setDuration(500);
        start();
    }

    @Override
    public void start() {
        if (mValueAnimator != null) {
            mValueAnimator.start();
        }
    }

    /**
     * end() jumps to the final radius, so stopping shows the circle at full size.
     */
    @Override
    public void stop() {
        if (mValueAnimator != null) {
            mValueAnimator.end();
        }
    }

    @Override
    public boolean isRunning() {
        return mValueAnimator != null && mValueAnimator.isRunning();
    }


}

/*
 * Draws a rectangle filled with the origin color and a circle in the target color that grows from
 * the click point until it covers the bounds. Each bounds change cancels any earlier animator,
 * builds a new one from radius 0 to the bounds' diagonal over 500 ms, and starts it. Every
 * animation frame stores the radius and invalidates the drawable, so draw repaints with the larger
 * circle. With the two-argument constructor the click point stays at 0,0.
 */
package net.fenrezo.android.common.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

/**
 * 扩散填充 绘制
 */
public class RippleDrawable extends Drawable implements Animatable {
    private int mViewWidth;
    private int mViewHeight;
    private int mRadius;
    private Paint mPaint;
    private ValueAnimator mValueAnimator;
    private int mOriginColor;
    private int mTargetColor;
    private int mClickX;
    private int mClickY;

    public RippleDrawable(@ColorInt int originColor, @ColorInt int targetColor) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mOriginColor = originColor;
        mTargetColor = targetColor;
    }

    public RippleDrawable(@ColorInt int originColor, @ColorInt int targetColor, int clickX, int clickY) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mOriginColor = originColor;
        mTargetColor = targetColor;
        mClickX = clickX;
        mClickY = clickY;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The whole canvas is filled with the origin color on every frame, so only the circle
        // shows the target color.
        canvas.drawColor(mOriginColor);
        mPaint.setColor(mTargetColor);

        canvas.drawCircle(mClickX, mClickY, mRadius, mPaint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mViewWidth = Math.abs(bounds.width());
        mViewHeight = Math.abs(bounds.height());

        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        // The end radius is the diagonal of the bounds. For 300 by 400 bounds it is sqrt(90000 +
        // 160000) = 500. No point inside the bounds is farther than that from a click point inside
        // them, so the last frame is all target color.
        mValueAnimator = ValueAnimator.ofInt(0, (int) Math.sqrt(mViewWidth * mViewWidth + mViewHeight * mViewHeight));
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (int) animation.getAnimatedValue();
                invalidateSelf();
            }
        });

        mValueAnimator.setDuration(500);

        // Setting bounds starts the ripple by itself. Before any bounds are set the animator is
        // null, so start, stop and isRunning do nothing or report false.
        start();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void start() {
        if (mValueAnimator != null) {
            mValueAnimator.start();
        }
    }

    @Override
    public void stop() {
        if (mValueAnimator != null) {
            // Uses end() rather than cancel(), so the animator jumps to its final value and the
            // circle is left at full size.
            mValueAnimator.end();
        }
    }

    @Override
    public boolean isRunning() {
        return mValueAnimator != null && mValueAnimator.isRunning();
    }
}

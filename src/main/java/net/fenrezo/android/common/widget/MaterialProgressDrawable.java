package net.fenrezo.android.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A material loading circle: an arc (optionally with an arrow) on a round background, turning
 * while started.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {
    public static final int LARGE = 0;
    public static final int DEFAULT = 1;

    private static final int SIZE_DP_DEFAULT = 40;
    private static final int SIZE_DP_LARGE = 56;

    private final View mParent;
    private final float mDensity;
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private int[] mColors = {Color.BLACK};
    private int mSize;
    private float mStartTrim;
    private float mEndTrim = 0.75f;
    private float mRotation;
    private float mArrowScale;
    private boolean mShowArrow;
    private ValueAnimator mAnimator;

    public MaterialProgressDrawable(Context context, View parent) {
        mParent = parent;
        mDensity = context.getResources().getDisplayMetrics().density;
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.SQUARE);
        mArcPaint.setStrokeWidth(2.5f * mDensity);
        mBackgroundPaint.setColor(Color.WHITE);
        updateSizes(DEFAULT);
    }

    /** LARGE (56dp) or DEFAULT (40dp); other values count as DEFAULT. */
    public void updateSizes(int size) {
        mSize = (int) ((size == LARGE ? SIZE_DP_LARGE : SIZE_DP_DEFAULT) * mDensity);
        setBounds(0, 0, mSize, mSize);
    }

    public void setBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            mColors = colors;
        }
        mArcPaint.setColor(mColors[0]);
    }

    public void setStartEndTrim(float startAngle, float endAngle) {
        mStartTrim = startAngle;
        mEndTrim = endAngle;
        invalidateSelf();
    }

    public void setProgressRotation(float rotation) {
        mRotation = rotation;
        invalidateSelf();
    }

    public void showArrow(boolean show) {
        mShowArrow = show;
        invalidateSelf();
    }

    public void setArrowScale(float scale) {
        mArrowScale = scale;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mBackgroundPaint);
        float inset = radius * 0.4f;
        mArcBounds.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        float start = (mStartTrim + mRotation) * 360f;
        float sweep = Math.max(1f, (mEndTrim - mStartTrim) * 360f);
        canvas.drawArc(mArcBounds, start, sweep, false, mArcPaint);
        if (mShowArrow && mArrowScale > 0) {
            float x = mArcBounds.centerX() + mArcBounds.width() / 2f * (float) Math.cos(Math.toRadians(start + sweep));
            float y = mArcBounds.centerY() + mArcBounds.height() / 2f * (float) Math.sin(Math.toRadians(start + sweep));
            canvas.drawCircle(x, y, mArcPaint.getStrokeWidth() * mArrowScale, mArcPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mArcPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mArcPaint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mArcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1333);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotation = (Float) animation.getAnimatedValue();
                invalidateSelf();
                if (mParent != null) {
                    mParent.invalidate();
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mRotation = 0;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }
}

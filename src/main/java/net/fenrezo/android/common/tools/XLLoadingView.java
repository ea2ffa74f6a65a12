/*
 * Draws eight dots evenly spaced on a ring and fades each by how far it trails a moving head dot,
 * so the ring seems to turn. An animator started on attach steps the head from 0 to 8 every 800 ms
 * and redraws on each step; detach cancels and drops it. The view is always a square of mSize
 * pixels.
 */
package net.fenrezo.android.common.tools;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The turning ring of dots that the loading dialog shows.
 */
class XLLoadingView extends View {
    private static final int DOT_COUNT = 8;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSize;
    private int mHead;
    private ValueAnimator mAnimator;

    XLLoadingView(Context context) {
        super(context);
        mPaint.setColor(Color.WHITE);
        mSize = DisplayUtil.dip2px(32);
    }

    void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /** The width and height in pixels. */
    void setSize(int size) {
        mSize = size;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so the view is always mSize by mSize.
        setMeasuredDimension(mSize, mSize);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Made on each attach because detach cancels and drops the old animator.
        mAnimator = ValueAnimator.ofInt(0, DOT_COUNT);
        mAnimator.setDuration(800);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mHead = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = mSize / 2f;
        float dotRadius = mSize / 12f;
        // The ring is pulled in by one dot radius so the dots stay inside the view; with size 96,
        // center is 48, dot 8 and ring 40.
        float ringRadius = center - dotRadius;
        int alpha = mPaint.getAlpha();
        for (int i = 0; i < DOT_COUNT; i++) {
            double angle = 2 * Math.PI * i / DOT_COUNT;
            // Steps behind the head, wrapped into 0..7; head 3 and dot 1 give age 2 and alpha 255
            // - 510/8 = 192, while the head dot itself gets 255.
            int age = (mHead - i + DOT_COUNT) % DOT_COUNT;
            mPaint.setAlpha(255 - age * 255 / DOT_COUNT);
            canvas.drawCircle(center + (float) (ringRadius * Math.cos(angle)),
                    center + (float) (ringRadius * Math.sin(angle)), dotRadius, mPaint);
        }
        // The loop overwrites the paint's alpha, so the alpha from setColor is restored for the
        // next draw.
        mPaint.setAlpha(alpha);
    }
}

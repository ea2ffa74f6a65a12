/*
 * Draws a circle that fills from the bottom up in proportion to a value over a maximum, with a
 * default maximum of 100. It clips the canvas to the lower part of the view and then draws the
 * full circle, so only the part inside the clip shows. setValue redraws only when the value
 * actually changes.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    Paint mPaint;

    private int mMaxValue = 100;
    private Rect mClipRect;

    private int mCurrentValue;


    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0x88ffffff);
        mClipRect = new Rect(0, 0, 0, 0);
    }

    public void setPaintColor(@ColorInt int color) {
        mPaint.setColor(color);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
    }

    public void setValue(int value) {
        // An unchanged value skips the redraw.
        if (mCurrentValue == value) {
            return;
        }
        mCurrentValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before the view has a width.
        if (getWidth() == 0) {
            return;
        }

        final int centerX = getWidth() / 2;
        final int centerY = getHeight() / 2;

        // Example: 30 of 100 gives gain 0.7, so the clip starts at 70% of the height and only
        // the bottom 30% of the circle shows. A value of 0 leaves nothing of it.
        float gain = 1 - mCurrentValue * 1.f / mMaxValue;
        mClipRect.set(0, (int) (gain * getHeight()), getWidth(), getHeight());
        canvas.clipRect(mClipRect);

        // The radius is the smaller half-dimension, so the circle fits inside a non-square view.
        canvas.drawCircle(centerX, centerY, Math.min(centerX, centerY), mPaint);
    }
}

/*
 * Draws one red shape centered in the view, either a circle filling the shorter side or a smaller
 * rounded square; changeToRect and changeToCircle switch between them and redraw.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音按钮的图标：空闲时是实心圆，录音时变成圆角方块
 */
public class CustomPlayIconView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * False at start, so a new view draws the circle.
     */
    private boolean mIsRect;

    public CustomPlayIconView(Context context) {
        this(context, null);
    }

    public CustomPlayIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#FF4A4A"));
    }

    public void changeToRect() {
        mIsRect = true;
        invalidate();
    }

    public void changeToCircle() {
        mIsRect = false;
        invalidate();
    }

    public boolean isRect() {
        return mIsRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (mIsRect) {
            // The square's side equals the radius: a 100x100 view draws it from 25 to 75, with
            // corners of 6.25.
            float half = radius / 2;
            canvas.drawRoundRect(cx - half, cy - half, cx + half, cy + half, half / 4, half / 4, mPaint);
        } else {
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }
}

/*
 * Draws a dark filled rounded rectangle with a triangular pointer on its top edge, then draws the
 * text over it, and lets the text scroll vertically. onMeasure sizes the rectangle to the measured
 * view, and initPath rebuilds the triangle around indicatorX. The setPadding override keeps the
 * text below the pointer. onDraw shifts both shapes by the current scroll so the background stays
 * still on screen while the text scrolls.
 */
package net.fenrezo.xuelets.homework.view.assign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * 带箭头的TextView
 * 传入指示符的X坐标
 */

public class IndicatorTextView extends AppCompatTextView {

    public static final int PADDING = DisplayUtil.dip2px(5f);
    /**
     * Raw pixels rather than dp, used as the triangle's horizontal half-base, so the pointer is 30
     * px wide.
     */
    public static final int INDICATOR_HEIGHT = 15;
    /**
     * Raw pixels, used as the triangle's vertical height, the rectangle's top and the extra top
     * padding.
     */
    public static final int INDICATOR_WIDTH = 20;

    private Paint paint;
    private RectF rectF = new RectF();
    private RectF drawRectF = new RectF();
    private int radius = DisplayUtil.dip2px(10f);
    private int indicatorX = DisplayUtil.dip2px(20f);
    private Path path = new Path();
    private Path drawPath = new Path();


    public IndicatorTextView(Context context) {
        super(context);
        init();
    }

    public IndicatorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndicatorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(0xff333333);
        paint.setAntiAlias(true);
        initPath();
        setLineSpacing(DisplayUtil.dip2px(8f), 1.5f);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        drawRectF.set(rectF);
        // While the text scrolls, the canvas is translated by the scroll, so adding getScrollY()
        // keeps the rectangle fixed in the visible area.
        drawRectF.offset(0, getScrollY());
        drawPath.set(path);
        drawPath.offset(0, getScrollY());
        canvas.drawRoundRect(drawRectF, radius, radius, paint);
        canvas.drawPath(drawPath, paint);
        canvas.restore();
        // The superclass draws last so the text lands on top of the background shapes.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The rectangle starts exactly at the triangle's base (y = 20), so the two shapes join.
        rectF.set(0, INDICATOR_WIDTH, getMeasuredWidth(), getMeasuredHeight());
    }

    private void initPath() {
        path.reset();
        path.moveTo(indicatorX, 0);
        // With indicatorX 40, the triangle has its tip at (40,0) and its base corners at (25,20)
        // and (55,20).
        path.lineTo(indicatorX - (INDICATOR_HEIGHT), INDICATOR_WIDTH);
        path.lineTo(indicatorX + (INDICATOR_HEIGHT), INDICATOR_WIDTH);
        path.close();
        // This goes through the override, so every side ends up at PADDING except the top, which
        // gets PADDING + 20.
        setPadding(PADDING, PADDING, PADDING, PADDING);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Every call adds 20 px to the top, so passing getPaddingTop() back in would add it a
        // second time.
        super.setPadding(left, top + INDICATOR_WIDTH, right, bottom);
    }

    public void setIndicatorX(int indicatorX) {
        this.indicatorX = indicatorX;
        // initPath also resets the padding to PADDING on all sides, which drops any padding set
        // elsewhere.
        initPath();
        invalidate();
    }
}

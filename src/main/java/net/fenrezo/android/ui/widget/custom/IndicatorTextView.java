/*
 * Draws a filled dark rounded box with a small triangle on its top edge behind scrollable text,
 * like a speech bubble pointing up. onMeasure sizes the box, initPath rebuilds the triangle, and
 * setPadding keeps the text below the triangle.
 */
package net.fenrezo.android.ui.widget.custom;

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
 * 带指示器的textView
 */

public class IndicatorTextView extends AppCompatTextView {

    public static final int PADDING = DisplayUtil.dip2px(5f);

    /**
     * Raw pixels, not dp: INDICATOR_WIDTH is the triangle's vertical size and the box's top
     * offset, and INDICATOR_HEIGHT is half of the triangle's base.
     */
    public static final int INDICATOR_WIDTH = 20;
    public static final int INDICATOR_HEIGHT = 15;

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
        setLineSpacing(DisplayUtil.dip2px(6f), 1f);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        drawRectF.set(rectF);
        // Shifting by the scroll offset keeps the bubble fixed in view while the text scrolls; the
        // bubble is drawn before super.onDraw so the text stays on top.
        drawRectF.offset(0, getScrollY());

        drawPath.set(path);
        drawPath.offset(0, getScrollY());

        canvas.drawRoundRect(drawRectF, radius, radius, paint);
        canvas.drawPath(drawPath, paint);

        canvas.restore();
        super.onDraw(canvas);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        rectF.set(0, INDICATOR_WIDTH, getMeasuredWidth(), getMeasuredHeight());
    }

    private void initPath() {
        path.reset();
        path.moveTo(indicatorX, 0);
        // Example: with indicatorX 60, the apex is at (60, 0) and the base runs from x 45 to x 75
        // at y 20.
        path.lineTo(indicatorX - INDICATOR_HEIGHT, INDICATOR_WIDTH);
        path.lineTo(indicatorX + INDICATOR_HEIGHT, INDICATOR_WIDTH);
        path.close();
        setPadding(PADDING, PADDING, PADDING, PADDING);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Every padding call adds INDICATOR_WIDTH to the top, so the text never overlaps the
        // triangle.
        super.setPadding(left, top + INDICATOR_WIDTH, right, bottom);
    }

    //指示器的移动
    public void setIndicatorX(int x) {
        // Rebuilds the triangle path and redraws; x is the apex position in pixels from the left.
        indicatorX = x;
        initPath();
        invalidate();
    }
}

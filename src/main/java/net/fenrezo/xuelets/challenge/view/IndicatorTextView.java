/*
 * Draws a scrollable TextView as a speech bubble: a dark gray rounded rectangle with a triangular
 * pointer on top. Every top padding gets INDICATOR_WIDTH added, so text starts below the pointer
 * strip. onMeasure sizes the background to the area under that strip, and initPath builds the
 * triangle. onDraw paints both behind the text and shifts them by the scroll offset, which keeps
 * the bubble in place while the text scrolls.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;

public class IndicatorTextView extends TextView {
    public static final int INDICATOR_WIDTH = 20;//指示器高度（顶部留白）
    public static final int INDICATOR_HEIGHT = 15;//指示器半宽
    public static final int PADDING = DisplayUtil.dip2px(5);

    private RectF rectF = new RectF();//背景
    private RectF drawRectF = new RectF();//临时绘制用
    private int radius = DisplayUtil.dip2px(10);//圆角半径
    private int indicatorX = DisplayUtil.dip2px(20);//指示器中心到左侧的距离

    private Path path = new Path();
    private Path drawPath = new Path();
    private Paint paint;

    public IndicatorTextView(Context context) {
        super(context);
        init();
    }

    public IndicatorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndicatorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(0xff333333);
        paint.setAntiAlias(true);
        // initPath also calls setPadding, and init runs after the super constructor, so any
        // padding from XML attributes is replaced by 5 dp plus the pointer strip.
        initPath();

        setLineSpacing(DisplayUtil.dip2px(8), 1.5f);

        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        drawRectF.set(rectF);
        // The canvas arrives translated by the scroll amount, so offsetting by getScrollY holds
        // the shapes fixed in the view instead of moving them with the text.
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
        // For a measured height of 200, the background spans y 20 to 200, leaving the top 20 px
        // free for the triangle.
        rectF.set(0, INDICATOR_WIDTH, getMeasuredWidth(), getMeasuredHeight());
    }

    private void initPath() {
        path.reset();
        // The apex is at (indicatorX, 0) and the base at y 20 runs from indicatorX-15 to
        // indicatorX+15; at density 2 the default 40 px gives a base of 25 to 55.
        path.moveTo(indicatorX, 0);
        path.lineTo(indicatorX - INDICATOR_HEIGHT, INDICATOR_WIDTH);
        path.lineTo(indicatorX + INDICATOR_HEIGHT, INDICATOR_WIDTH);
        path.close();

        setPadding(PADDING, PADDING, PADDING, PADDING);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Every caller's top value grows, so even setPadding(0,0,0,0) leaves 20 px above the text.
        top += INDICATOR_WIDTH;
        super.setPadding(left, top, right, bottom);
    }

    /**
     * indicatorX is in pixels from the left edge; the triangle is rebuilt and the view redrawn.
     */
    public void setIndicatorX(int indicatorX) {
        this.indicatorX = indicatorX;
        initPath();
        invalidate();
    }
}

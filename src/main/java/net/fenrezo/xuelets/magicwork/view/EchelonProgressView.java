/*
 * Draws a progress bar shaped as a wedge: the background rises from half height at the left edge
 * to full height at the right, and a fill of the same slope covers the left share given by
 * progress over max. Vertical lines cut the shape into mLineCount equal segments, and a baseline
 * under it repeats the progress in both paints. Every path is rebuilt from the measured size in
 * each onDraw, so setProgress only stores the value and calls invalidate.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 梯形的自定义进度条
 */
public class EchelonProgressView extends View {
    private Paint mBgPaint;
    private Paint mVerticalPaint;
    private Paint mProgressPaint;

    private Path mBgPath;
    private Path mProgressPath;

    private float progress = 0;
    private int max = 100;

    private float width;
    private float height;

    private int mLineCount = 5;

    /**
     * Returns how far the slanted top edge has risen above its left-end level at x: 0 at x = 0 and
     * height / 2 at x = width, using the width from the latest onDraw.
     */
    public float getY(float x) {
        return x / width * (height / 2);
    }

    public EchelonProgressView(Context context) {
        this(context, null);
    }

    public EchelonProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EchelonProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(0xffe0e0e0);

        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(0xffff8838);

        mVerticalPaint = new Paint();
        mVerticalPaint.setAntiAlias(true);
        mVerticalPaint.setColor(0xffffffff);
        mVerticalPaint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //初始化
        height = getMeasuredHeight() - 6;
        // height is the measured height minus 6 px, which leaves room under the shape for the
        // baseline drawn at height + 5.
        width = getMeasuredWidth();

        //画背景
        initBgPath();
        canvas.drawPath(mBgPath, mBgPaint);

        //画进度
        initProgressPath();
        canvas.drawPath(mProgressPath, mProgressPaint);

        //画竖线等
        for (int i = 1; i <= mLineCount; i++) {
            // Lines fall at i / mLineCount of the width for i from 1, so with the default 5 they
            // sit at 20%, 40% and so on up to 100%; the last lies on the right edge and none is
            // drawn at x = 0.
            drawLine((float) i / mLineCount, canvas);
        }

        //画底线
        canvas.drawLine(0, 0 + height + 5, width, 0 + height + 5, mBgPaint);

        // Both baselines run at y = height + 5. The progress part stops short of endX by (1 -
        // progress / max) * 5 px: with width 200 and progress 50 of 100, endX is 100 and the line
        // ends at 97.5; at full progress it reaches the edge.
        float endX = width * progress / max;
        canvas.drawLine(0, 0 + height + 5, endX - (1 - progress / max) * 5, 0 + height + 5, mProgressPaint);
    }

    private void drawLine(float parent, Canvas canvas) {
        float x = width * parent;
        canvas.drawLine(x, 0f, x, height, mVerticalPaint);

    }

    private void initProgressPath() {
        mProgressPath = new Path();
        mProgressPath.moveTo(0, height / 2);
        mProgressPath.lineTo(0, height);
        float endX = width * progress / max;
        // endY follows the background's top edge, which falls from height / 2 at x = 0 to 0 at x =
        // width. Example: height 100, width 200 and endX 100 give 100 - 100 * (0.25 + 0.5) = 25,
        // the same point the edge passes through.
        float endY = height - (height * (endX / (width * 2) + 0.5f));
        mProgressPath.lineTo(endX, height);
        mProgressPath.lineTo(endX, endY);
        mProgressPath.close();
    }

    private void initBgPath() {
        mBgPath = new Path();
        // Left edge from half height to the bottom, bottom across the full width, then the right
        // edge up to the top; close() draws the slanted top edge back to the start.
        mBgPath.moveTo(0, height / 2);
        mBgPath.lineTo(0, height);
        mBgPath.lineTo(width, height);
        mBgPath.lineTo(width, 0);
        mBgPath.close();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Unlike setProgress this does not invalidate, so a new max shows only on the next redraw;
     * setLineCount behaves the same way.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setLineCount(int count) {
        this.mLineCount = count;
    }
}

/*
 * A circular progress ring with a filled shape in its middle, drawn entirely in onDraw from
 * geometry computed in onMeasure. onMeasure fits a square ring rectangle inside the view, then
 * derives a half-size centre rectangle and a rounded triangle path, rebuilding them only when the
 * measured size changes. onDraw strokes a grey full circle and an arc for progress/max, then fills
 * a circle, rounded rectangle or triangle chosen by mCurrentPattern, all in the pattern's colour.
 * setMax, setProgress and setCurrentPattern trigger redraws.
 */
package net.fenrezo.android.media.audio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressButton extends View {

    public final static int CIRCLE = 1;
    public final static int ROUND_RECT = 2;
    public final static int ROUND_TRIANGLE = 3;

    /**
     * Inset in pixels between the largest centred square and the ring. RADIUS is the corner radius
     * of the rounded rectangle and the triangle.
     */
    public final static int RECT_PADDING = 10;
    public final static int RADIUS = 10;

    private int max;
    private int progress;

    private RectF mProgressRect;
    private RectF mCenterRect;

    private Path mTrianglePath;

    private float width;
    private float height;

    private Paint mProgressPaint;
    private Paint mCenterPatternPaint;

    /**
     * Its colour paints both the progress arc and the centre shape; the default shape is a circle.
     */
    public CenterPatternHolder mCurrentPattern = new CenterPatternHolder(CIRCLE, 0xffff5555);
    private int mProgressColor = 0xff00b2f3;


    public CircleProgressButton(Context context) {
        super(context);
        init();
    }

    public CircleProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(5);
        mProgressPaint.setStyle(Paint.Style.STROKE);

        mCenterPatternPaint = new Paint();
        mCenterPatternPaint.setAntiAlias(true);
        mCenterPatternPaint.setStrokeCap(Paint.Cap.ROUND);
        mCenterPatternPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        drawCenterPattern(canvas);
    }

    private void drawProgress(Canvas canvas) {
        float mCurrentProgress = 0;
        // A max of 0 leaves the fraction at 0 instead of dividing by zero, so only the grey track
        // is drawn.
        if (max != 0) {
            mCurrentProgress = progress / (float) max;
        }

        mProgressPaint.setColor(0xffeeeeee);
        canvas.drawCircle(mProgressRect.centerX(), mProgressRect.centerY(), mProgressRect.width() / 2, mProgressPaint);

        mProgressPaint.setColor(mCurrentPattern.getColor());
        if (mCurrentProgress != 0) {
            // Starts at -90 degrees, the top of the circle, and sweeps clockwise. For progress 30
            // of max 120, the fraction is 0.25 and the sweep is 90 degrees.
            canvas.drawArc(mProgressRect, -90, 360 * mCurrentProgress, false, mProgressPaint);
        }

    }

    private void drawCenterPattern(Canvas canvas) {
        mCenterPatternPaint.setColor(mCurrentPattern.getColor());
        // A shape value other than the three constants draws nothing in the middle.
        switch (mCurrentPattern.getShape()) {
            case CIRCLE:
                canvas.drawCircle(mCenterRect.centerX(), mCenterRect.centerY(), mCenterRect.width() / 2, mCenterPatternPaint);
                break;
            case ROUND_RECT:
                canvas.drawRoundRect(mCenterRect, RADIUS, RADIUS, mCenterPatternPaint);
                break;
            case ROUND_TRIANGLE:
                canvas.drawPath(mTrianglePath, mCenterPatternPaint);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The rectangles are built only on the first measure or after a size change. onDraw
        // dereferences them, so drawing needs a measure pass first.
        if (mProgressRect == null || width != getMeasuredWidth() || height != getMeasuredHeight()) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            initDrawRect();
            initTrianglePath();
        }
    }


    private void initDrawRect() {
        // Example: a 200 by 100 view gives a side of 100, left 50 and top 0. After the 10-pixel
        // padding, the ring rectangle is (60, 10, 140, 90).
        float minSideSize = width > height ? height : width;

        float left = (width - minSideSize) / 2;
        float top = (height - minSideSize) / 2;

        mProgressRect = new RectF(left + RECT_PADDING, top + RECT_PADDING, left + minSideSize - RECT_PADDING, top + minSideSize - RECT_PADDING);

        Matrix matrix = new Matrix();
        // Halves the ring rectangle about its own centre; with the ring above, the centre
        // rectangle becomes (80, 30, 120, 70).
        matrix.postScale(0.5f, 0.5f, mProgressRect.centerX(), mProgressRect.centerY());

        mCenterRect = new RectF();
        matrix.mapRect(mCenterRect, mProgressRect);

    }

    private void initTrianglePath() {
        mTrianglePath = new Path();
        Matrix matrix = new Matrix();
        // Narrows the centre rectangle to three quarters of its width, anchored at its left edge,
        // so (80, 30, 120, 70) becomes (80, 30, 110, 70).
        matrix.postScale(0.75f, 1f, mCenterRect.left, mCenterRect.top);
        RectF rectF = new RectF();
        matrix.mapRect(rectF, mCenterRect);

        // Runs down the left side, across to a tip at the vertical middle of the right edge, and
        // back to the upper left, rounding each corner with a quadratic curve. RADIUS / 2 is
        // integer division, giving 5.
        mTrianglePath.moveTo(rectF.left, rectF.top + RADIUS);
        mTrianglePath.lineTo(rectF.left, rectF.bottom - RADIUS);
        mTrianglePath.quadTo(rectF.left, rectF.bottom, rectF.left + RADIUS, rectF.bottom);
        mTrianglePath.lineTo(rectF.right - RADIUS / 2, rectF.centerY() + RADIUS / 2);
        mTrianglePath.quadTo(rectF.right, rectF.centerY(), rectF.right - RADIUS / 2, rectF.centerY() - RADIUS / 2);

        mTrianglePath.lineTo(rectF.left + RADIUS, rectF.top);
        mTrianglePath.quadTo(rectF.left, rectF.top, rectF.left, rectF.top + RADIUS);
        // Shifts the path right by a quarter of the narrowed width; in the example that is 7.5,
        // moving the triangle from 80–110 to 87.5–117.5 horizontally.
        mTrianglePath.offset(rectF.width() / 4, 0);

    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        // Changing the maximum always resets progress to 0.
        progress = 0;
        invalidate();
    }

    public CenterPatternHolder getCurrentPattern() {
        return mCurrentPattern;
    }

    public void setCurrentPattern(CenterPatternHolder currentPattern) {
        this.mCurrentPattern = currentPattern;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Values at or above max are clamped to max, so with max 100, setProgress(150) stores 100.
        // postInvalidate lets this be called from a non-UI thread.
        if (max <= progress) {
            this.progress = max;
        } else {
            this.progress = progress;
        }
        postInvalidate();
    }

    public void setProgressColor(int progressColor) {
        mProgressColor = progressColor;
    }

    /**
     * A non-static inner class, so code outside the button must create it through an instance, as
     * in button.new CenterPatternHolder(ROUND_RECT, color). The no-argument constructor leaves
     * shape 0, which matches no constant and draws no centre shape.
     */
    public class CenterPatternHolder {
        private int shape;
        private int color;

        public CenterPatternHolder() {
        }

        public CenterPatternHolder(int shape, int color) {
            this.shape = shape;
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getShape() {
            return shape;
        }

        public void setShape(int shape) {
            this.shape = shape;
        }
    }
}

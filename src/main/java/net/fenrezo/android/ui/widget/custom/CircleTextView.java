/*
 * Text view drawn over a filled shape, either a circle or a rounded rectangle, with an optional
 * outline of the same shape. Attributes come from the CircleTextView styleable, and onSizeChanged
 * stores the center and the smaller half-dimension. onDraw calls drawShape once with a fill paint,
 * and again with a stroke paint when a frame is on. drawShape picks its geometry from the paint's
 * current style, so the order of style changes in onDraw decides what is drawn.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

public class CircleTextView extends AppCompatTextView {

    private int mWidthCenter, mHeightCenter, mCircleRadios;
    private int mFrameColor;
    private int mCircleColor;
    private float mStrokeWidth;
    private Paint mPaint;
    private boolean mHasFrame;

    /**
     * Corner radius for the rounded-rectangle form, from DisplayUtil.dip2px(4).
     */
    private int mRoundPx = DisplayUtil.dip2px(4);
    private boolean mIsShapeRoundRect;
    private RectF mRectF = new RectF();
    /**
     * Kept equal to half of mStrokeWidth by the constructor and setFrameWidth.
     */
    float mHalfStrokeWidth = 0;

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleTextView);
        mFrameColor = mTypedArray.getColor(R.styleable.CircleTextView_frameColor, Color.WHITE);
        mCircleColor = mTypedArray.getColor(R.styleable.CircleTextView_circleColor, Color.WHITE);
        mStrokeWidth = mTypedArray.getDimensionPixelSize(R.styleable.CircleTextView_strokeWidth, getResources().getDimensionPixelSize(R.dimen.circle_textView_stroke_width));
        mHasFrame = mTypedArray.getBoolean(R.styleable.CircleTextView_hasFrame, false);
        mTypedArray.recycle();
        setGravity(Gravity.CENTER);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);
        mHalfStrokeWidth = mStrokeWidth / 2;
    }

    public void setHasFrame(boolean hasFrame) {
        mHasFrame = hasFrame;
    }

    public int getFrameColor() {
        return mFrameColor;
    }

    public void setFrameColor(int frameColor) {
        mFrameColor = frameColor;
    }

    /**
     * Updates the stroke width, its half and the paint together. No redraw is requested.
     */
    public void setFrameWidth(int width) {
        mStrokeWidth = width;
        mHalfStrokeWidth = mStrokeWidth / 2;
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    
    /**
     * Unlike the other setters, this asks for a redraw, and postInvalidate may be called off the
     * UI thread.
     */
    public void setShapeRoundRect(boolean shapeRoundRect) {
        mIsShapeRoundRect = shapeRoundRect;

        postInvalidate();
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidthCenter = (int) (w * 0.5f);
        mHeightCenter = (int) (h * 0.5f);
        int mRadios = mWidthCenter >= mHeightCenter ? mHeightCenter : mWidthCenter;
        mCircleRadios = mRadios;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCircleColor);
        drawShape(canvas);
        if (mHasFrame) {
            mPaint.setColor(mFrameColor);
            mPaint.setStyle(Paint.Style.STROKE);

            drawShape(canvas);
        }
        super.onDraw(canvas);
    }

    private void drawShape(Canvas canvas) {
        // The paint style is the only signal for which pass this is. The fill pass draws at the
        // view bounds, and the stroke pass is inset by half its width so the outline stays inside.
        boolean isFill = (mPaint.getStyle() == Paint.Style.FILL);
        float innerOffset = isFill ? 0 : mHalfStrokeWidth;
        if (mIsShapeRoundRect) {
            // For 100x60 with a stroke of 4, the fill rect is (0,0,100,60) and the outline rect is
            // (2,2,98,58).
            mRectF.set(innerOffset
                    , innerOffset
                    , 2 * mWidthCenter - innerOffset
                    , 2 * mHeightCenter - innerOffset);

            // Right and bottom use twice the integer center, so an odd size such as 101 wide ends
            // at 100.
            canvas.drawRoundRect(mRectF, mRoundPx, mRoundPx, mPaint);
        } else {
            // The outline radius is the base radius less one and a half strokes. With radius 30
            // and stroke 4 the path sits at 24, so the ring spans 22 to 26, inside the fill circle
            // of radius 30.
            float circleRadios = mCircleRadios - innerOffset - (isFill ? 0 : mStrokeWidth);

            canvas.drawCircle(mWidthCenter, mHeightCenter, circleRadios, mPaint);
        }
    }
}

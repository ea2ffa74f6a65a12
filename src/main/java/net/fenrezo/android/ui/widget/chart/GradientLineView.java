/*
 * Draws one piece of a line chart from three values: a polyline from the left edge through the
 * horizontal center to the right edge, an optional translucent fill under it, and an optional
 * highlight dot on the center value. bindData stores the values, the maximum, the end flags and
 * the color, then invalidates. onDraw maps each value to a y with valueToY and calls drawLine,
 * drawGradient and drawCenterPoint in that order, so the fill is painted over the stroke and the
 * dot over both. drawLine and drawGradient share mLinePath, and each resets it before use.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

public class GradientLineView extends View {
    private int mStrokeWidth = DisplayUtil.dip2px(3);
    private int mPointSize = DisplayUtil.dip2px(14);
    private int mPointStrokeWidth = DisplayUtil.dip2px(2);

    private Path mLinePath;
    private Paint mLinePaint;
    private Paint mGradientPaint;
    private Paint mPointPaint;

    private int mColor = Color.parseColor("#00FEE3");
    private float mLeftValue;
    private float mCenterValue;
    private float mRightValue;

    private float mMaxValue;
    private boolean mUseGradient;
    private boolean mHighLight;
    private boolean mIsLeftEnd;
    private boolean mIsRightEnd;
    private LinearGradient mGradient;

    public GradientLineView(Context context) {
        super(context);
        initViews(context, null);
    }

    public GradientLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public GradientLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attr) {
        // Attributes are read first because mLinePaint applies the stroke width they may change
        // just below. The point size and point stroke width keep their field defaults, since no
        // attribute sets them.
        getAttributes(context, attr);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(mStrokeWidth);
        // A square cap extends each open end by half the stroke width. drawLine offsets the center
        // x by that amount, so a cut-off end still stops flush at the center.
        mLinePaint.setStrokeCap(Paint.Cap.SQUARE);
        mLinePaint.setStrokeJoin(Paint.Join.MITER);

        mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointPaint.setStrokeWidth(mPointStrokeWidth);

        mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mLinePath = new Path();
    }

    private void getAttributes(Context context, AttributeSet attr) {
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.GradientLineView);
        if (a != null) {
            mStrokeWidth = (int) a.getDimension(R.styleable.GradientLineView_glvStrokeWidth, mStrokeWidth);
            mUseGradient = a.getBoolean(R.styleable.GradientLineView_glvUseGradient, mUseGradient);
            a.recycle();
        }
    }

    public void bindData(float leftValue, float currentValue, float rightValue, float maxValue,
                         boolean highLight, boolean isLeftEnd, boolean isRightEnd, @ColorInt int color) {
        this.mLeftValue = leftValue;
        this.mCenterValue = currentValue;
        this.mRightValue = rightValue;
        this.mMaxValue = maxValue;
        this.mHighLight = highLight;
        this.mIsLeftEnd = isLeftEnd;
        this.mIsRightEnd = isRightEnd;
        this.mColor = color;
        invalidate();
    }

    public void setHighLight(boolean highLight) {
        mHighLight = highLight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is half the highlight dot's full diameter, stroke included. Shifting the canvas
        // down by it keeps a dot at the maximum value from being clipped at the top edge.
        float offset = (mPointSize + mPointStrokeWidth) * 1.0f / 2;
        canvas.translate(0, offset);

        int width = getMeasuredWidth();
        // The plotting height shrinks by the same offset, so a value of zero still lands on the
        // view's bottom edge after the translate.
        int height = (int) (getMeasuredHeight() - offset);

        float leftY = valueToY(mLeftValue, height);
        float centerY = valueToY(mCenterValue, height);
        float rightY = valueToY(mRightValue, height);
        float centerX = width * 1.0f / 2;

        drawLine(canvas, 0, leftY, centerX, centerY, width, rightY);
        drawGradient(canvas, 0, leftY, centerX, centerY, width, rightY, width, height);
        drawCenterPoint(canvas, width, height);
    }

    /**
     * Maps a value onto 0..height with y growing downward: the maximum goes to 0 and zero goes to
     * height. For max 100, value 25 and height 200 the result is (1 - 0.25) * 200 = 150. A zero
     * maximum puts every point on the bottom line instead of dividing by it.
     */
    private float valueToY(float value, int height) {
        if (mMaxValue == 0) {
            return height;
        }
        return (1 - value / mMaxValue) * height;
    }

    private void drawLine(Canvas canvas, float x, float y, float x2, float y2, float x3, float y3) {
        // At a left end the center point moves right by half the stroke, and at a right end it
        // moves left by half the stroke. With the square cap, this puts the visible end exactly at
        // the center x.
        float cX = x2 + (float) mStrokeWidth / 2 * (mIsLeftEnd ? 1 : (mIsRightEnd ? -1 : 0));

        mLinePaint.setColor(mColor);

        mLinePath.reset();
        // With no left end the path starts at the left edge; otherwise it starts at the shifted
        // center and only the right segment is stroked.
        if (!mIsLeftEnd) {
            mLinePath.moveTo(x, y);
            mLinePath.lineTo(cX, y2);
        } else {
            mLinePath.moveTo(cX, y2);
        }
        if (!mIsRightEnd) {
            mLinePath.lineTo(x3, y3);
        }
        canvas.drawPath(mLinePath, mLinePaint);
    }

    /**
     * Fills the polygon between the polyline and the bottom line. It is closed by vertical edges
     * at the view edges or, at a chart end, at the center. Nothing is drawn unless glvUseGradient
     * was set in XML.
     */
    private void drawGradient(Canvas canvas, float x, float y, float x2, float y2,
                              float x3, float y3, int width, int height) {
        if (!mUseGradient) {
            return;
        }
        int[] colorParams = new int[]{
                ColorUtil.calcColorWithAlpha(0.6f, mColor),
                ColorUtil.calcColorWithAlpha(0.1f, mColor),
        };
        // The gradient spans y 0 to the plot bottom rather than following the line, so the 0.6
        // color sits at the top of the view. CLAMP holds the end colors beyond those bounds.
        mGradient = new LinearGradient(0, 0, 0, height, colorParams, null, Shader.TileMode.CLAMP);
        mGradientPaint.setShader(mGradient);

        mLinePath.reset();
        if (!mIsLeftEnd) {
            mLinePath.moveTo(0, height);
            mLinePath.lineTo(x, y);
        } else {
            mLinePath.moveTo(width / 2, height);
        }
        mLinePath.lineTo(x2, y2);
        if (!mIsRightEnd) {
            mLinePath.lineTo(x3, y3);
            mLinePath.lineTo(width, height);
        } else {
            mLinePath.lineTo(width / 2, height);
        }
        mLinePath.close();
        canvas.drawPath(mLinePath, mGradientPaint);
    }

    /**
     * Draws only while highlighted: a filled circle in the line color, then a white ring of the
     * same radius stroked at mPointStrokeWidth on top of it.
     */
    private void drawCenterPoint(Canvas canvas, int width, int height) {
        if (!mHighLight) {
            return;
        }

        float centerX = width * 1.0f / 2;
        float centerY = valueToY(mCenterValue, height);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setColor(mColor);
        canvas.drawCircle(centerX, centerY, mPointSize / 2, mPointPaint);

        mPointPaint.setStyle(Paint.Style.STROKE);
        mPointPaint.setColor(Color.WHITE);
        canvas.drawCircle(centerX, centerY, mPointSize / 2, mPointPaint);
    }

}

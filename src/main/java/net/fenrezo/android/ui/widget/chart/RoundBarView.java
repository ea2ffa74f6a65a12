/*
 * Draws one vertical bar anchored to the bottom, with a semicircular top and a top-to-bottom
 * gradient from mColors. Its height is mValue / mMaxValue of the view height. bindData and the
 * colour setters only store values and invalidate, and onDraw rebuilds the clip path and the
 * shader from them on every draw.
 */
package net.fenrezo.android.ui.widget.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.android.common.tools.CompatUtil;

/**
 * 柱状图 （绘制 顶部为圆弧、带渐变的柱子）
 */

public class RoundBarView extends View {

    private int[] mColors = new int[]{
            Color.parseColor("#ffd738"),
            Color.parseColor("#80ffd738")
    };

    private Paint mPaint;
    private Paint mBasePaint;
    private float mValue;
    private float mMaxValue;
    private LinearGradient mGradient;
    private RectF mRectF;
    private Path mPath;

    public RoundBarView(Context context) {
        super(context);
        initViews();
    }

    public RoundBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoundBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectF = new RectF();
        mPath = new Path();

        CompatUtil.supportClipPath(this);
    }

    public void bindData(float value, float maxValue) {
        mValue = value;
        mMaxValue = maxValue;
        invalidate();
    }

    /**
     * Repeats the colour because the gradient takes a colour array; two equal stops give a flat
     * fill.
     */
    public void setColor(@ColorInt int color) {
        mColors = new int[]{color, color};
        invalidate();
    }

    public void setColors(@ColorInt int[] colors) {
        mColors = colors;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getMeasuredWidth();

        float height = getMeasuredHeight();

        // Example: value 30, max 120 and height 400 give 100 px. A max of 0 makes this float
        // division infinite or NaN.
        float progressHeight = mValue / mMaxValue * height;

        // Moves the origin to the bar's top, so the path and the rectangle below use bar-local
        // coordinates.
        canvas.translate(0, height - progressHeight);

        int r = (int) (width / 2);

        // 裁剪成一个 顶部圆弧底部直角的矩阵
        mPath.reset();
        // The path runs from bottom-left up to where the arc starts, across the top as a half
        // circle whose diameter is the width, and down the right side; clipping to it rounds the
        // rectangle's top.
        mPath.moveTo(0, progressHeight);
        mPath.lineTo(0, r);

        mRectF.set(0, 0, width, 2 * r);
        mPath.arcTo(mRectF, -180, 180);
        mPath.lineTo(width, progressHeight);

        mPath.close();

        canvas.clipPath(mPath);

        // 由上至下
        mGradient = new LinearGradient(0,
                0,
                0,
                progressHeight,
                mColors, null, Shader.TileMode.CLAMP);

        mPaint.setShader(mGradient);

        mRectF.set(0, 0, width, progressHeight);
        // If drawing with the gradient throws, the rectangle is filled with the first colour
        // instead.
        try {
            canvas.drawRect(mRectF, mPaint);
        } catch (Exception e) {
            // 渐变绘制失败时，改用纯色绘制
            try {
                mBasePaint.setColor(mColors[0]);
                canvas.drawRect(mRectF, mBasePaint);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }


    }
}

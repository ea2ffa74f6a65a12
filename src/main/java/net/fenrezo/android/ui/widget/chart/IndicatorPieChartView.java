/*
 * Draws a pie chart, either as a full circle or as only its top half, with one slice per data
 * entry sized by its share of the total value. Each slice has a leader line running out from the
 * middle of its arc to a horizontal stroke carrying its label. doBindDataAction computes the total
 * that doDrawAction divides by. While drawing, slices go in list order from a fixed start angle.
 * The last label's position is kept in fields so the next label on the same side can be pushed
 * away if the two would overlap. An optional centre circle is cut out afterwards to turn the pie
 * into a ring.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;
import net.fenrezo.commons.widget.chart.model.BaseChartDataModel;

public class IndicatorPieChartView extends BaseCustomView<List<BaseChartDataModel>> {

    /**
     * Sentinel meaning the mask-margin attribute was not given, so no centre cut-out is drawn.
     */
    private static final int CLOSE_MASK_FLAG = Integer.MIN_VALUE;

    private float mInitStartAngle;
    private float mInitTotalAngleDistance;

    /**
     * Sweep of the slice currently being drawn; mStartAngle is where it begins, advanced after
     * each slice.
     */
    float mCurAngle;
    private float mStartAngle;
    private RectF mRectF = new RectF();

    private float mTotalValue;
    //横线长度（圈外考虑引线的长度）
    private int mIndicatorLineLength;
    //引线偏移
    private int mShiftX;
    private int mShiftY;
    private int mSpaceHorizontal;
    private int mSpaceVertical;
    private int mTextColor;
    private int mTextPaddingIndicator;
    private float mIndicatorVerticalMinSpace;
    private int mCircleMaskMargin;
    //半圆
    private boolean mDrawHalfCircle;

    //上一次indicator位置，用在错位布局
    private float mPreviousPointY;
    private boolean mPreviousPointIsLeft;

    private PorterDuffXfermode mMaskDuffMode;

    public IndicatorPieChartView(Context context) {
        super(context);
    }

    public IndicatorPieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorPieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        mPaint.setStyle(Paint.Style.FILL);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IndicatorPieChartView);
        mSpaceHorizontal = ta.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_space_horizontal, 0);
        mSpaceVertical = ta.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_space_vertical, 0);
        // In top-half mode, slices start at the left (-180°) and sweep 180°. Otherwise they start
        // at the top (-90°) and sweep a full 360°. Canvas angles run clockwise from 3 o'clock.
        mDrawHalfCircle = ta.getBoolean(R.styleable.IndicatorPieChartView_ipcv_onlyDrawTopHalf, false);
        float lineWidth = ta.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_stroke_width, DisplayUtil.dip2px(0.6f));
        mShiftX = ta.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_indicator_shiftX, DisplayUtil.dip2px(10));
        mShiftY = ta.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_indicator_shiftY, DisplayUtil.dip2px(10));
        mIndicatorLineLength = ta.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_indicator_length, DisplayUtil.dip2px(40));
        int indicatorTextSize = ta.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_text_size, DisplayUtil.sp2px(11));
        mTextPaddingIndicator = ta.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_text_indicatorSpace, DisplayUtil.dip2px(5));
        mTextColor = ta.getColor(R.styleable.IndicatorPieChartView_ipcv_text_color, 0xA0FFFFFF);
        mCircleMaskMargin = ta.getDimensionPixelSize(R.styleable.IndicatorPieChartView_ipcv_maskCircle_margin, CLOSE_MASK_FLAG);
        ta.recycle();

        mPaint.setStrokeWidth(lineWidth);
        mInitStartAngle = mDrawHalfCircle ? -180 : -90;
        mInitTotalAngleDistance = mDrawHalfCircle ? 180 : 360;
        mPaint.setTextSize(indicatorTextSize);
        // The measured width of a single wide glyph plus the text gap is used as the smallest
        // vertical distance between neighbouring labels.
        mIndicatorVerticalMinSpace = mPaint.measureText("正") + mTextPaddingIndicator;

        mMaskDuffMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    @Override
    public void doBindDataAction() {
        // With no data the previous total is kept; doDrawAction returns early in that case anyway.
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        mTotalValue = 0;
        for (BaseChartDataModel entry : mDataList) {
            mTotalValue += entry.getValue();
        }
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        // The drawing goes into an offscreen layer so the DST_OUT mask below erases only the
        // chart's own pixels, not what lies behind the view.
        int saveCount = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), null, 31);
        mRectF.set(mSpaceHorizontal, mSpaceVertical, mRealWidth - mSpaceHorizontal, mRealHeight - mSpaceVertical);
        // In top-half mode the bounds are extended below the view before squaring.
        if (mDrawHalfCircle) {
            mRectF.bottom += mRealHeight;
        }
        UIUtils.squareRectF(mRectF);
        float radius = mRectF.width() / 2f;

        mStartAngle = mInitStartAngle;
        for (int i = 0; i < mDataList.size(); i++) {
            BaseChartDataModel data = mDataList.get(i);
            // Each slice's sweep is its share of the total. For example, values 1 and 3 on a full
            // circle give 90° and 270°.
            mCurAngle = mInitTotalAngleDistance * data.getValue() / mTotalValue;
            drawPie(canvas, mCurAngle, data.getColor());
            drawLineAndText(canvas, mCurAngle, radius, data.getText(), i);

            mStartAngle += mCurAngle;
        }

        // DST_OUT with an opaque colour clears the layer inside a circle smaller than the pie by
        // the margin, leaving a ring; the Xfermode is reset so later paint use is unaffected.
        if (mCircleMaskMargin != CLOSE_MASK_FLAG) {
            mPaint.setXfermode(mMaskDuffMode);
            mPaint.setColor(0xFF000000);
            canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), radius - mCircleMaskMargin, mPaint);
            mPaint.setXfermode(null);
        }
        canvas.restoreToCount(saveCount);
    }

    private void drawPie(Canvas canvas, float curAngle, int color) {
        mPaint.setColor(color);
        canvas.drawArc(mRectF, mStartAngle, curAngle, true, mPaint);
    }

    /**
     * The leader line starts on the circumference at the middle of the slice's arc. It bends
     * outward by the shift amounts to an elbow, then runs mIndicatorLineLength horizontally away
     * from the centre. The label is drawn just above that horizontal stroke.
     */
    private void drawLineAndText(Canvas canvas, float curAngle, float radius, String text, int index) {
        float halfAngle = mStartAngle + curAngle / 2f;
        float centerX = mRectF.centerX();
        float startX = (float) (centerX + radius * Math.cos(halfAngle * Math.PI / 180));
        float centerY = mRectF.centerY();
        float startY = (float) (centerY + radius * Math.sin(halfAngle * Math.PI / 180));

        float endX, endY, textBeginX, textEndX;

        // On the left side the text starts where the horizontal stroke ends; on the right side it
        // starts at the elbow, so both labels sit on their stroke.
        boolean leftSide = startX <= centerX;
        if (leftSide) {
            endX = startX - mShiftX;
            textBeginX = endX - mIndicatorLineLength;
            textEndX = textBeginX;
        } else {
            endX = startX + mShiftX;
            textEndX = endX + mIndicatorLineLength;
            textBeginX = endX;
        }

        boolean upSide = startY <= centerY;
        if (upSide) {
            endY = startY - mShiftY;
        } else {
            endY = startY + mShiftY;
        }

        // If this label is on the same side as the previous one and closer than the minimum space,
        // it is pushed further: upward on the left, downward on the right, following the clockwise
        // order. For example, a 20 px minimum, previous y 100 and current y 110 move a right-side
        // label to 120.
        if (index > 0) {
            if (leftSide == mPreviousPointIsLeft) {
                float shiftYOfOverLay = mIndicatorVerticalMinSpace - Math.abs(endY - mPreviousPointY);
                if (shiftYOfOverLay > 0) {
                    if (leftSide) {
                        endY -= shiftYOfOverLay;
                    } else {
                        endY += shiftYOfOverLay;
                    }
                }
            }
        }
        mPreviousPointIsLeft = leftSide;
        mPreviousPointY = endY;

        mPaint.setColor(mTextColor);
        canvas.drawLine(startX, startY, endX, endY, mPaint);
        canvas.drawLine(endX, endY, textEndX, endY, mPaint);
        if (!TextUtils.isEmpty(text)) {
            // The text start is clamped so the whole label stays within the drawing width.
            float textStartX = Math.min(Math.max(textBeginX, 0), mRealWidth - mPaint.measureText(text));
            canvas.drawText(text, textStartX, endY - mTextPaddingIndicator, mPaint);
        }
    }

    @Override
    public int getSuggestHeight(int widthSize) {
        if (mDrawHalfCircle) {
            return mSpaceVertical + (widthSize - mSpaceHorizontal - mSpaceHorizontal) / 2;
        } else {
            return mSpaceVertical + +mSpaceVertical + (widthSize - mSpaceHorizontal - mSpaceHorizontal);
        }
    }
}

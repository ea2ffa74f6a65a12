/*
 * Draws a pie chart with a legend column to its right, one slice and one legend row per map entry
 * in insertion order. bindData stores entries and colours, totals the values and measures the
 * longest label, then sizes the layout at once or after the next layout pass. onDraw walks the
 * entries, sweeping each slice clockwise from the top by its share of the total and drawing a
 * coloured dot and label beside it. A positive stroke width turns the filled wedges into bare
 * arcs.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

public class XLPieChartView extends View {

    private static final int COLOR_CIRCLE_SIZE = DisplayUtil.dip2px(5);
    private static final int PIE_COLOR_CIRCLE_MARGIN = DisplayUtil.dip2px(20);
    private static final int COLOR_CIRCLE_TEXT_MARGIN = DisplayUtil.dip2px(5);
    private static final int HALF_COLOR_CIRCLE_SIZE = COLOR_CIRCLE_SIZE / 2;

    private float mPieStrokeWidth;

    private RectF mPieRect;

    private Paint mPaint = new Paint();

    private LinkedHashMap<String, Integer> mDataList;

    private List<Integer> mPieColorList;

    private float mStartAngle;
    private int mCurrentIndex;
    private int mTextX;
    private int mPieDiameter;
    private int mTextWidth;
    private int mTextHeight;
    private int mPieLeftSpace;
    private int mTextVerticalMargin;
    private int mTextColor;
    private int mDecreaseRadius;
    private boolean mIsDrawFillPie;
    private int mColorCircleX; // 颜色圆圈的X
    private int mColorSize;//颜色的数量
    private int mTotalValue; // 总值，计算百分比
    private int mTextBaseLine; // 字体baseline

    public XLPieChartView(Context context) {
        this(context, null, 0);
    }

    public XLPieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLPieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XLPieChartView);
        // The -1 default makes the constructor pick filled wedges when the attribute is absent.
        mPieStrokeWidth = a.getDimension(R.styleable.XLPieChartView_xlPieStrokeWidth, -1);
        mTextColor = a.getColor(R.styleable.XLPieChartView_xlPieTextColor, Color.parseColor("#757575"));
        mDecreaseRadius = (int) a.getDimension(R.styleable.XLPieChartView_xlPieDecreaseRadius, 0);
        float textSize = a.getDimension(R.styleable.XLPieChartView_xlPieTextSize, DisplayUtil.sp2px(10));
        a.recycle();

        if (mPieStrokeWidth > 0) {
            mIsDrawFillPie = false;
            mPaint.setStrokeWidth(mPieStrokeWidth);
        } else {
            mIsDrawFillPie = true;
        }

        mPaint.setTextSize(textSize);
        mPieDiameter = 0;
        mPieRect = new RectF();
        // Row height is approximated by the advance width of "%", with the baseline at 80% of it.
        mTextHeight = (int) mPaint.measureText("%");
        mTextBaseLine = (int) (mTextHeight * 0.8f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mPieDiameter stays 0 until calcSize runs, so nothing is drawn before sizing.
        if (mPieDiameter == 0 || CommonUtil.isEmpty(mDataList)) {
            return;
        }
        // -90 degrees is 12 o'clock; each drawPie adds its sweep, so slices follow one another
        // clockwise.
        mStartAngle = -90;
        mCurrentIndex = 0;
        for (Map.Entry<String, Integer> stringIntegerEntry : mDataList.entrySet()) {
            // Colours cycle by index modulo the colour count; with three colours the fourth entry
            // reuses the first. drawText's dot also takes this colour.
            mPaint.setColor(mPieColorList.get(mCurrentIndex % mColorSize));
            drawPie(canvas, stringIntegerEntry.getValue());
            drawText(canvas, stringIntegerEntry.getKey());
            mCurrentIndex++;
        }
    }

    /**
     * Totals and the widest key are computed first because calcSize needs mTextWidth. Once the
     * view is already sized, it recomputes the sizes and redraws.
     */
    public void bindData(LinkedHashMap<String, Integer> dataList, List<Integer> pieColorList) {
        this.mDataList = dataList;
        this.mPieColorList = pieColorList;
        mColorSize = mPieColorList.size();
        staticsData();

        if (mPieDiameter > 0) {
            calcSize();
            invalidate();
        } else {
            initSize();
        }

    }


    /**
     * 计算饼图和图例各部分的尺寸，尚未布局时等布局完成后再计算
     */
    public void initSize() {
        // Cleared so onDraw skips until calcSize has run; the listener removes itself and so sizes
        // only once.
        mPieDiameter = 0;
        if (getWidth() > 0) {
            calcSize();
            invalidate();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    calcSize();
                    invalidate();
                }
            });
        }


    }

    private void calcSize() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int availableSpace = PIE_COLOR_CIRCLE_MARGIN + COLOR_CIRCLE_SIZE + COLOR_CIRCLE_TEXT_MARGIN + mTextWidth;
        // The pie is the smaller of the padded height and the width left beside the legend; 400 x
        // 200 with a legend of 20 + 5 + 5 + 60 = 90 gives min(200, 310) = 200, and mPieLeftSpace =
        // left padding + (400 - 290) / 2 = 55 centres pie and legend together.
        mPieDiameter = Math.min(availableHeight, availableWidth - availableSpace);
        if (!mIsDrawFillPie) {
            mPieDiameter = (int) (mPieDiameter - mPieStrokeWidth);
        }
        mPieLeftSpace = getPaddingLeft() + (availableWidth - (availableSpace + mPieDiameter)) / 2;
        int pieTopPadding = getPaddingTop() + (availableHeight - mPieDiameter) / 2;
        // Insets all four sides, shrinking the diameter by twice the value while keeping the
        // centre.
        if (mDecreaseRadius != 0) { // 缩小半径
            mPieRect.set(mPieLeftSpace + mDecreaseRadius,
                    pieTopPadding + mDecreaseRadius,
                    mPieLeftSpace + mPieDiameter - mDecreaseRadius,
                    pieTopPadding + mPieDiameter - mDecreaseRadius);
        } else {
            mPieRect.set(mPieLeftSpace, pieTopPadding, mPieLeftSpace + mPieDiameter, pieTopPadding + mPieDiameter);
        }
        // Equal gaps above, between and below the rows: 4 rows of 8 px in 200 px give (200 - 32) /
        // 5 = 33.
        mTextVerticalMargin = (availableHeight - mTextHeight * mDataList.size()) / (mDataList.size() + 1);
        mColorCircleX = mPieLeftSpace + mPieDiameter + PIE_COLOR_CIRCLE_MARGIN;
        mTextX = mColorCircleX + COLOR_CIRCLE_SIZE + COLOR_CIRCLE_TEXT_MARGIN;
    }

    private void staticsData() {
        String maxLenString = "";
        mTotalValue = 0;
        for (Map.Entry<String, Integer> entry : mDataList.entrySet()) {
            mTotalValue += entry.getValue();
            String key = entry.getKey();
            // Longest by character count, not drawn width; null or empty keys are skipped and ties
            // keep the first.
            if (!TextUtils.isEmpty(key) && key.length() > maxLenString.length()) {
                maxLenString = key;
            }
        }
        mTextWidth = (int) mPaint.measureText(maxLenString);
    }

    private void drawPie(Canvas canvas, int value) {
        if (mIsDrawFillPie) {
            mPaint.setStyle(Paint.Style.FILL);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
        }
        // Sweep is the share of the total in degrees: values 30 and 10 give 270 and 90, the first
        // running from -90 to 180.
        float sweep = value * 360f / mTotalValue;
        canvas.drawArc(mPieRect, mStartAngle, sweep, mIsDrawFillPie, mPaint);
        mStartAngle = mStartAngle + sweep;
    }

    private void drawText(Canvas canvas, String text) {
        mPaint.setStyle(Paint.Style.FILL);
        // Row i starts one gap plus i rows of height and gap below the top padding, e.g. row 1 at
        // 33 + 41 = 74 past the padding.
        int currentTop = getPaddingTop() + mCurrentIndex * (mTextHeight + mTextVerticalMargin) + mTextVerticalMargin;
        canvas.drawCircle(mColorCircleX + HALF_COLOR_CIRCLE_SIZE,
                currentTop + HALF_COLOR_CIRCLE_SIZE,
                HALF_COLOR_CIRCLE_SIZE, mPaint);

        mPaint.setColor(mTextColor);
        canvas.drawText(text,
                mTextX,
                currentTop + mTextBaseLine,
                mPaint);
    }


}

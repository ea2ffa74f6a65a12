/*
 * Lays out and draws the value axis of a bar chart: horizontal gridlines, each with a
 * right-aligned numeric label to its left. initDrawParams must run first, because it stores the
 * shared Paint and measures a sample glyph so the bounds rect holds a text height.
 * refreshSplitRangeList then builds the tick values through ChartHelper.getChartRange and
 * remeasures the rect with the longest label. The view uses the margin and container getters to
 * reserve space, then calls drawSplit, which reuses the same Paint and rect.
 */
package net.fenrezo.android.ui.widget.chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * 用于绘制柱形图的刻度
 */

public class ChartCalibrationHelper {
    private static final int CALIBRATION_HORIZONTAL_MARGIN = DisplayUtil.dip2px(4);//刻度距离左右距离
    private static final int BOTTOM_TEXT_TOP_MARGIN = DisplayUtil.dip2px(16);//底部文字上下距离

    private Paint mPaint;
    @ColorInt
    private int mTextColor, mCalibrationColor;//文字颜色,刻度颜色
    private int mCalibrationLineHeight;//刻度线高
    private int mCalibrationTextSize;//刻度文字大小
    private Rect mCalibrationTextRect;
    /**
     * This counts tick values including zero, so the default of 6 gives 5 intervals.
     */
    private int mCalibrationCount = 6;//向上分多少份

    private List<Integer> mSplitRangeList;//刻度数据

    private int mLeftMargin;//左边距离

    private int mTopPadding;

    /* ============
                       初始化图表设置
       ============*/

    /**
     * 初始化，需要在设置数据之前调用，不然会计算不精确，导致底部显示不完全
     */
    public void initDrawParams(Paint paint,
                               @ColorInt int textColor, @ColorInt int calibrationColor,
                               int calibrationLineHeight, int calibrationSize, int chartTextSize) {
        mCalibrationTextRect = new Rect(0, 0, 0, 0);
        mPaint = paint;
        mTextColor = textColor;
        mCalibrationColor = calibrationColor;
        mCalibrationLineHeight = calibrationLineHeight;
        mCalibrationTextSize = calibrationSize;
        mPaint.setTextSize(chartTextSize);
        // Measuring one glyph at chartTextSize gives a label height before any data exists. The
        // height-based getters therefore work even when called before refreshSplitRangeList.
        mPaint.getTextBounds("正", 0, 1, mCalibrationTextRect);
    }

    public void setTopPadding(int topPadding) {
        mTopPadding = topPadding;
    }

    /**
     * 设置需要分成几份
     */
    public void setCalibrationCount(int calibrationCount) {
        mCalibrationCount = calibrationCount;
    }

    /**
     * 设置柱状图数据
     */
    public void refreshSplitRangeList(float rangeMax) {
        // Replaces the ticks and remeasures the labels. It depends on mPaint, so initDrawParams
        // must already have run.
        mSplitRangeList = ChartHelper.getChartRange(mCalibrationCount, rangeMax);
        refreshCalibrationTextSize();
    }

    public int getCalibrationMaxValue() {
        if (CommonUtil.isEmpty(mSplitRangeList)) {
            return 0;
        }
        // The last tick is the largest, so ticks 0, 5, …, 25 give 25.
        return mSplitRangeList.get(mSplitRangeList.size() - 1);
    }

    /**
     * 获取左边间距
     */
    public int getLeftMargin() {
        // An unset or non-positive margin falls back to the fixed horizontal margin.
        if (mLeftMargin <= 0) {
            return CALIBRATION_HORIZONTAL_MARGIN;
        }
        return mLeftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
    }

    public void refreshCalibrationTextSize() {
        String maxWidthText = "";
        for (int i = 0; i < mSplitRangeList.size(); i++) {
            String text = "" + String.valueOf(mSplitRangeList.get(i));
            if (text.length() > maxWidthText.length()) {
                maxWidthText = text;
            }
        }
        // Leaves mPaint at the calibration size, so the width and height getters afterwards report
        // calibration-sized text.
        mPaint.setTextSize(mCalibrationTextSize);
        mPaint.getTextBounds(maxWidthText, 0, maxWidthText.length(), mCalibrationTextRect);
    }

    public int getCalibrationLineHeight() {
        return mCalibrationLineHeight;
    }

    public int getMaxWideTextWidth() {
        return mCalibrationTextRect.width();
    }

    public int getLeftTextContainerWidth() {
        // Adds the margin, the widest label and a gap before the gridline starts, matching the x
        // positions that drawSplit uses.
        return getLeftMargin() + mCalibrationTextRect.width() + CALIBRATION_HORIZONTAL_MARGIN;
    }

    /**
     * 底部文字预留的空间：需要考虑文字大小
     */
    public int getBottomTextContainerHeight() {
        return mCalibrationTextRect.height() + BOTTOM_TEXT_TOP_MARGIN;
    }

    public int getBottomTextHeight() {
        return mCalibrationTextRect.height();
    }


    /**
     * 顶部留白，默认是文字高度一半
     */
    public int getCalibrationTopPadding() {
        if (mTopPadding <= 0) {
            // Defaults to half the label height, so the top label, which is centred on the top
            // line, is not cut off.
            return mCalibrationTextRect.height() / 2;
        }
        return mTopPadding;
    }

    public int getCalibrationTextSize() {
        return mCalibrationTextSize;
    }

    /* ============
                        绘制
       ============*/

    public void drawSplit(Canvas canvas, int width, int height) {
        int topPadding = getCalibrationTopPadding();
        int bottomPadding = getBottomTextContainerHeight();

        //计算每块区域的高度,不包括底部文字部分
        float heightPerMarginPerSplit = (float) (height - topPadding - bottomPadding) / Math.max(1, mCalibrationCount - 1);
        //画分割线
        canvas.save();
        canvas.translate(0, topPadding);//需要向下平移一段距离
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mCalibrationLineHeight);//高
        mPaint.setTextSize(mCalibrationTextSize);//刻度文字大小
        // This is the right edge of the label column, where labels end because they are aligned
        // right.
        int baseLine = getLeftMargin() + mCalibrationTextRect.width();
        int mRange = mSplitRangeList.size() - 1;
        for (int i = 0; i < mSplitRangeList.size(); i++) {
            float baseHeight = i * heightPerMarginPerSplit;
            // Reads from the end of the list, so i = 0 at the top draws the largest value and the
            // bottom line shows zero.
            String text = "" + String.valueOf(mSplitRangeList.get(mRange - i));
            //需要通过高度来进行上下居中显示
            mPaint.setColor(mTextColor);//文本
            // Moving the baseline down by half the text height centres the label vertically on its
            // line.
            canvas.drawText(text, baseLine, baseHeight + mCalibrationTextRect.height() / 2, mPaint);
            mPaint.setColor(mCalibrationColor);//刻度线
            // The gridline starts one margin to the right of the labels and runs to the full
            // width. Its thickness is the stroke width set from the calibration line height.
            canvas.drawLine(baseLine + CALIBRATION_HORIZONTAL_MARGIN, baseHeight, width, baseHeight, mPaint);
        }
        canvas.restore();
    }
}

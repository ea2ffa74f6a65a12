/*
 * Lays out and draws a chart's value axis as horizontal lines with right-aligned numeric labels to
 * their left. initDrawParams must run first: it supplies the Paint and creates the text Rect that
 * every size getter reads. refreshSplitRangeList then fetches the tick values from
 * ChartHelper.getChartRange and resizes that Rect to the longest label, and drawSplit spaces its
 * lines with the getters derived from it. A new maximum value needs another refresh before
 * drawing.
 */
package net.fenrezo.commons.widget.chart.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

public class ChartCalibrationHelper {
    //刻度文字与刻度线之间的水平间隔
    private static final int CALIBRATION_HORIZONTAL_MARGIN = DisplayUtil.dip2px(4);
    private static final int BOTTOM_TEXT_TOP_MARGIN = DisplayUtil.dip2px(16);
    private int mTopPadding;//刻度线文字距离顶部的距离
    private Paint mPaint;
    /**
     * After initDrawParams it holds one glyph's bounds at textSize; after each refresh it holds
     * the bounds of the longest tick label at mCalibrationTextSize.
     */
    private Rect mCalibrationTextRect;//用来计算刻度上面文字的最大尺寸
    private List<Integer> mSplitRangeList;//根据计算出来的数
    private int mCalibrationCount = 6;//总共多少个刻度
    @ColorInt
    private int mTextColor;
    @ColorInt
    private int mCalibrationColor;
    private int mCalibrationLineHeight;
    private int mLeftMargin;
    private int mCalibrationTextSize;

    public void initDrawParams(Paint paint, @ColorInt int textColor, @ColorInt int calibrationColor, int calibrationLineHeight, int calibrationTextSize, int textSize) {
        //用来计算刻度上面文字的最大尺寸
        mCalibrationTextRect = new Rect(0, 0, 0, 0);
        mPaint = paint;
        mTextColor = textColor;
        mCalibrationColor = calibrationColor;
        mCalibrationLineHeight = calibrationLineHeight;
        mCalibrationTextSize = calibrationTextSize;
        mPaint.setTextSize(textSize);
        //初始化计算一个字的高度
        mPaint.getTextBounds("正", 0, 1, mCalibrationTextRect);
    }

    public void setTopPadding(int topPadding) {
        mTopPadding = topPadding;
    }

    /**
     * getChartRange reads this only inside refreshSplitRangeList, so the new count reaches the
     * tick values on the next refresh, while drawSplit's spacing reads it directly.
     */
    public void setCalibrationCount(int calibrationCount) {
        mCalibrationCount = calibrationCount;
    }

    public void refreshSplitRangeList(float maxValue) {
        mSplitRangeList = ChartHelper.getChartRange(mCalibrationCount, maxValue);
        refreshCalibrationTextSize();
    }

    public int getCalibrationMaxValue() {
        // The last entry is the top tick and the largest, since getChartRange builds ascending
        // multiples. With no list this returns 0.
        return CommonUtil.isEmpty(mSplitRangeList) ? 0 : mSplitRangeList.get(mSplitRangeList.size() - 1);
    }

    public int getLeftMargin() {
        // A zero or negative margin falls back to the 4 dp gap between label and line.
        return mLeftMargin > 0 ? mLeftMargin : CALIBRATION_HORIZONTAL_MARGIN;
    }


    public void setLeftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
    }

    /**
     * Chooses the label by character count, not by measured width; on a tie the earlier, smaller
     * value is kept. Leaves the paint at mCalibrationTextSize.
     */
    public void refreshCalibrationTextSize() {
        String temp = "";
        for (int i = 0; i < mSplitRangeList.size(); i++) {
            String stringValue = "" + mSplitRangeList.get(i);
            if (stringValue.length() > temp.length()) {
                temp = stringValue;
            }
        }
        mPaint.setTextSize(mCalibrationTextSize);
        mPaint.getTextBounds(temp, 0, temp.length(), mCalibrationTextRect);
    }

    public int getCalibrationLineHeight() {
        return mCalibrationLineHeight;
    }

    public int getMaxWideTextWidth() {
        return mCalibrationTextRect.width();
    }

    public int getLeftTextContainerWidth() {
        return getLeftMargin() + mCalibrationTextRect.width() + CALIBRATION_HORIZONTAL_MARGIN;
    }

    public int getBottomTextContainerHeight() {
        return mCalibrationTextRect.height() + BOTTOM_TEXT_TOP_MARGIN;
    }

    public int getBottomTextHeight() {
        return mCalibrationTextRect.height();
    }

    public int getCalibrationTopPadding() {
        // With no explicit padding, half a label height leaves room for the top label, which is
        // centred on the first line.
        return mTopPadding > 0 ? mTopPadding : mCalibrationTextRect.height() / 2;
    }

    public int getCalibrationTextSize() {
        return mCalibrationTextSize;
    }

    public void drawSplit(Canvas canvas, int width, int height) {
        // For example, a height of 600 with padding 10 and a bottom container of 90 gives 500 / 5
        // = 100.
        float perHeight = (float) (height - getCalibrationTopPadding() - getBottomTextContainerHeight()) / Math.max(1, mCalibrationCount - 1);
        canvas.save();
        //向下偏移顶部间距
        canvas.translate(0, getCalibrationTopPadding());

        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mCalibrationLineHeight);
        mPaint.setTextSize(mCalibrationTextSize);
        int beginX = getLeftMargin() + mCalibrationTextRect.width();
        int endX = width;
        // Labels run from top to bottom starting at the largest value, so row i shows the value at
        // index count - i.
        int count = mSplitRangeList.size() - 1;
        for (int i = 0; i < mSplitRangeList.size(); i++) {
            float y = i * perHeight;
            String text = "" + mSplitRangeList.get(count - i);
            mPaint.setColor(mTextColor);
            // A baseline half a label height below the line centres the text on it vertically.
            canvas.drawText(text, beginX, y + mCalibrationTextRect.height() / 2, mPaint);
            mPaint.setColor(mCalibrationColor);
            canvas.drawLine(beginX + CALIBRATION_HORIZONTAL_MARGIN, y, endX, y, mPaint);
        }
        canvas.restore();

    }
}

/*
 * Holds one labelled group of chart bars, where each ChartModel entry is a segment with a value, a
 * highlight colour and a start-to-end gradient. A group is built from a caller's list, from one
 * single-colour segment, or from count placeholder segments, and more segments can be appended
 * later. ChartHelper reads each segment's value when it sizes value labels.
 */
package net.fenrezo.commons.widget.chart.model;

import android.support.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

public class ArrayChartDataModel {
    private String mText;//柱状图的文字
    private List<ChartModel> mList;

    /**
     * Keeps the caller's list itself, so later changes on either side are shared, and
     * addChildModel appends to that same list.
     */
    public ArrayChartDataModel(String text, List<ChartModel> dataArray) {
        mText = text;
        mList = dataArray;
    }

    public ArrayChartDataModel(String text, @ColorInt int color, float value) {
        mText = text;
        mList = new ArrayList<>();
        mList.add(new ChartModel(color, value));
    }

    /**
     * Placeholder group with empty text and count segments, each with colour 0 and value 0.
     */
    public ArrayChartDataModel(int count) {
        mText = "";
        mList = generateEmptyData(count);
    }

    public void addChildModel(ChartModel model) {
        mList.add(model);
    }

    /**
     * Returns a new mutable list. A count of 0 gives an empty list, and a negative count makes the
     * ArrayList constructor throw IllegalArgumentException.
     */
    public static List<ChartModel> generateEmptyData(int count) {
        List<ChartModel> dataArray = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            dataArray.add(new ChartModel(0, 0));
        }
        return dataArray;
    }


    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public List<ChartModel> getList() {
        return mList;
    }

    public void setList(List<ChartModel> list) {
        this.mList = list;
    }

    public static class ChartModel {
        private String mText;

        public float getTempValue() {
            return mTempValue;
        }

        public void setTempValue(float tempValue) {
            this.mTempValue = tempValue;
        }

        /**
         * Kept apart from mValue and changed only through setTempValue, so it can differ from the
         * segment's real value.
         */
        private float mTempValue;
        @ColorInt
        private int mColor;
        @ColorInt
        private int mStartColor;
        @ColorInt
        private int mEndColor;
        private float mValue;//单个柱子的百分比

        /**
         * Start and end colours are the single colour, so the bar has no gradient.
         */
        public ChartModel(@ColorInt int color, float value) {
            mColor = color;
            mStartColor = color;
            mEndColor = color;
            mValue = value;
        }

        /**
         * color is the highlighted single colour; startColor to endColor is the normal gradient.
         */
        public ChartModel(@ColorInt int color, @ColorInt int startColor, @ColorInt int endColor, float value) {
            mColor = color;
            mStartColor = startColor;
            mEndColor = endColor;
            mValue = value;
        }

        /**
         * The only constructor that sets mText; the other two leave getText returning null.
         */
        public ChartModel(String text,int color, float value) {
            mColor = color;
            mStartColor = color;
            mEndColor = color;
            mValue = value;
            mText = text;
        }

        @ColorInt
        public int getColor() {
            return mColor;
        }

        public void setColor(@ColorInt int color) {
            this.mColor = color;
        }

        @ColorInt
        public int getStartColor() {
            return mStartColor;
        }

        @ColorInt
        public int getEndColor() {
            return mEndColor;
        }

        public float getValue() {
            return mValue;
        }

        public void setValue(float value) {
            this.mValue = value;
        }

        public String getText() {
            return mText;
        }
    }
}

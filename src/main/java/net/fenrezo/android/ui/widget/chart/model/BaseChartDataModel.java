package net.fenrezo.android.ui.widget.chart.model;

import android.support.annotation.ColorInt;

/**
 * One chart entry: colour, value, an optional label and the working value mTempValue, which starts
 * at 0.
 */
public class BaseChartDataModel {
    private float mTempValue;
    @ColorInt
    private int mColor;
    private float mValue;
    private String mText;

    /**
     * Leaves the text null.
     */
    public BaseChartDataModel(@ColorInt int color, float value) {
        mColor = color;
        mValue = value;
    }

    public BaseChartDataModel(String text,@ColorInt int color, float value) {
        mColor = color;
        mText = text;
        mValue = value;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(@ColorInt int color) {
        this.mColor = color;
    }

    public float getValue() {
        return mValue;
    }

    public void setValue(float value) {
        this.mValue = value;
    }

    public float getTempValue() {
        return mTempValue;
    }

    public void setTempValue(float tempValue) {
        this.mTempValue = tempValue;
    }

    /**
     * Adds to the current working value. For example, starting from 0, two calls with 12.5 give
     * 25.
     */
    public void addTempValueShift(float length) {
        mTempValue += length;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }
}

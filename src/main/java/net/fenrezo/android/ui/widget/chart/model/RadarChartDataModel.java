/*
 * Plain mutable holder for one radar-chart axis; the constructor sets every field except the
 * wrapped second-line text, which only setTempText fills.
 */
package net.fenrezo.android.ui.widget.chart.model;

/**
 * 雷达图的一项：名称、说明、满分、得分和附加值（如等级）。tempText 存放名称过长时折到第二行的部分
 */
public class RadarChartDataModel {
    private String mText;
    private String mDescription;
    /**
     * Null until setTempText is called, so readers must allow for a missing second line.
     */
    private String mTempText;
    /**
     * The constructor does not check that the value stays within this maximum.
     */
    private float mMaxValue;
    private float mValue;
    private int mExtraValue;

    public RadarChartDataModel(String text, String description, float maxValue, float value, int extraValue) {
        mText = text;
        mDescription = description;
        mMaxValue = maxValue;
        mValue = value;
        mExtraValue = extraValue;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getTempText() {
        return mTempText;
    }

    public void setTempText(String tempText) {
        mTempText = tempText;
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public float getValue() {
        return mValue;
    }

    public int getExtraValue() {
        return mExtraValue;
    }
}

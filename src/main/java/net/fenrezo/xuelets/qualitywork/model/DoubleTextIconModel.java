package net.fenrezo.xuelets.qualitywork.model;

/**
 * A bar row: a text on the left, value out of maxValue drawn between, a text on the right.
 */
public class DoubleTextIconModel {
    public String leftText;
    public int maxValue;
    public int value;
    public String rightText;

    public DoubleTextIconModel(String leftText, int maxValue, int value, String rightText) {
        this.leftText = leftText;
        this.maxValue = maxValue;
        this.value = value;
        this.rightText = rightText;
    }
}

/*
 * Number label whose animated update slides the new text in along Y from one view height away,
 * picking the side by comparing with the last value.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 显示一个数字；bindDataWithAnim 换数字时新数字从下方滑入（变小时从上方）
 */
public class VerticalAnimateTextView extends AppCompatTextView {
    private int mValue;
    private int mTextColor;

    public VerticalAnimateTextView(Context context) {
        super(context);
    }

    public VerticalAnimateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(int value) {
        mValue = value;
        setText(String.valueOf(value));
    }

    public void bindDataWithAnim(int value) {
        // mValue must be read before bindData overwrites it, and an equal value counts as rising.
        // With height 40, going from 5 to 8 starts at +40; a view not yet laid out uses 1.
        float from = (value >= mValue ? 1 : -1) * Math.max(getHeight(), 1);
        bindData(value);
        ObjectAnimator.ofFloat(this, "translationY", from, 0f).setDuration(200).start();
    }

    public void setTextColorAndSize(int textColor, int textSizePx) {
        mTextColor = textColor;
        setTextColor(textColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }

    /**
     * 按下时的文字颜色
     */
    public void setClickTextColor(int clickColor) {
        // Zero means setTextColorAndSize never ran, so the current color is used.
        int normal = mTextColor != 0 ? mTextColor : getCurrentTextColor();
        // Pressed comes first because the first matching state set wins; the empty set matches all
        // other states.
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{clickColor, normal}));
    }
}

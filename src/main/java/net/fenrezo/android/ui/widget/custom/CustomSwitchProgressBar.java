/*
 * Shows a "previous" label, a "next" label and a horizontal progress bar, all inflated from one
 * layout and looked up by id in initView. Every constructor calls initView, so the cached views
 * exist before any setter runs. Callers wire clicks with setOnPre and setOnNext, push progress
 * with bindValues, and restyle the labels through the text and enable setters.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;

public class CustomSwitchProgressBar extends RelativeLayout {

    private TextView mTv_pre;
    private TextView mTv_next;
    private ProgressBar mProgressBar;

    public CustomSwitchProgressBar(Context context) {
        super(context);
        initView();
    }

    public CustomSwitchProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomSwitchProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Inflating with this view as root attaches the layout to it, so the findViewById calls below
     * search the inflated children. Both labels start in the same fixed color and get the same
     * selector drawable through UIUtils.trySetRippleBg.
     */
    private void initView() {
        inflate(getContext(), R.layout.custom_switch_progressbar, this);

        mTv_pre = (TextView) findViewById(R.id.tv_pre);
        mTv_next = (TextView) findViewById(R.id.tv_next);
        mTv_pre.setTextColor(Color.parseColor("#333333"));
        mTv_next.setTextColor(Color.parseColor("#333333"));
        UIUtils.trySetRippleBg(mTv_pre, R.drawable.transparent_gray_selector);
        UIUtils.trySetRippleBg(mTv_next, R.drawable.transparent_gray_selector);


        mProgressBar = (ProgressBar) findViewById(R.id.horizontal_progress_native);
    }


    /**
     * A max of 0 returns before the bar is touched, so it keeps its earlier visibility and values.
     * Otherwise max is set before progress because ProgressBar clamps progress to the current max.
     * For example, bindValues(7, 10) after an earlier max of 5 would show 5 if progress were set
     * first.
     */
    public void bindValues(int progress, int max) {
        if (max == 0) {
            return;
        }

        mProgressBar.setVisibility(VISIBLE);
        mProgressBar.setMax(max);
        mProgressBar.setProgress(progress);
    }

    public void setOnPre(OnClickListener listener) {
        mTv_pre.setOnClickListener(listener);
    }

    public void setOnNext(OnClickListener listener) {
        mTv_next.setOnClickListener(listener);
    }

    /**
     * Null or empty text keeps the current label. isEnable only swaps the left arrow icon and the
     * text color; it never changes clickability.
     */
    public void setPreText(String text, boolean isEnable) {
        if (!TextUtils.isEmpty(text)) {
            mTv_pre.setText(text);
        }

        if (isEnable) {
            mTv_pre.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_arrow_left, 0, 0, 0);
            mTv_pre.setTextColor(getResources().getColor(R.color.color5a626b));
        } else {
            mTv_pre.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_arrow_left_gray, 0, 0, 0);
            mTv_pre.setTextColor(getResources().getColor(R.color.color4c5a626b));
        }

    }

    /**
     * Uses the same text rule as setPreText, but only the color changes here and no icon is set.
     */
    public void setNextText(String text, boolean isEnable) {
        if (!TextUtils.isEmpty(text)) {
            mTv_next.setText(text);
        }

        if (isEnable) {
            mTv_next.setTextColor(getResources().getColor(R.color.color5a626b));
        } else {
            mTv_next.setTextColor(getResources().getColor(R.color.color4c5a626b));
        }
    }

    /**
     * Only recolors the label between two fixed grays; its click listener stays attached.
     */
    public void setPreEnable(boolean enable) {
        mTv_pre.setTextColor(enable ? Color.parseColor("#333333") : Color.parseColor("#999999"));
    }

    /**
     * Only sets the label text: true picks the first fixed string and false the second. Color and
     * clickability are left unchanged.
     */
    public void setNextEnable(boolean isLast) {
        mTv_next.setText(isLast ? "完成" : "下一题");
    }
}

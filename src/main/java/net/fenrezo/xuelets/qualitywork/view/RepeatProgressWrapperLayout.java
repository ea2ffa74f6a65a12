/*
 * A vertical, horizontally centred LinearLayout that builds its two children in code, a
 * MultiRoundProgressLayout and a fixed text, and bindData shows exactly one of them. An empty list
 * shows the text and hides the progress rows. Otherwise the rows are shown and given the list.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.qualitywork.model.DoubleTextIconModel;

/**
 * Block that shows the round-progress rows of MultiRoundProgressLayout, or an empty text when there
 * is no data.
 */
public class RepeatProgressWrapperLayout extends LinearLayout {
    private MultiRoundProgressLayout mProgressLayout;
    private TextView mTvEmpty;

    public RepeatProgressWrapperLayout(Context context) {
        this(context, null);
    }

    public RepeatProgressWrapperLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mProgressLayout = new MultiRoundProgressLayout(context);
        // Added first so the rows sit above the text. Both stay visible until bindData runs.
        addView(mProgressLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTvEmpty = new TextView(context);
        mTvEmpty.setText("暂无数据");
        addView(mTvEmpty, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindData(List<DoubleTextIconModel> datum) {
        if (CommonUtil.isEmpty(datum)) {
            mTvEmpty.setVisibility(VISIBLE);
            // GONE rather than INVISIBLE, so the hidden rows take no height and the text alone
            // sets the block's size.
            mProgressLayout.setVisibility(GONE);
        } else {
            mTvEmpty.setVisibility(GONE);
            mProgressLayout.setVisibility(VISIBLE);
            // Binding happens only in this branch, so after an empty list the rows keep the last
            // data bound, hidden.
            mProgressLayout.bindData(datum);
        }
    }
}

/*
 * Pairs a left and a right TextView inflated from a layout. Their starting text comes from the
 * leftText and rightText XML attributes. The last text set is kept in fields, which the getters
 * return.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.homework.R;

public class SideTwoTextView extends LinearLayout {
    private TextView mLeftTextView;
    private TextView mRightTextView;

    private CharSequence mLeftText;
    private CharSequence mRightText;

    public SideTwoTextView(Context context) {
        this(context, null);
    }

    public SideTwoTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideTwoTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.hw_layout_two_text_side, this);
        mLeftTextView = (TextView) findViewById(R.id.tv_left_title);
        mRightTextView = (TextView) findViewById(R.id.tv_right_title);

        // A view created in code has null attrs, so neither attribute is found and both texts
        // start as null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SideTwoTextView);
        if (typedArray != null) {
            mLeftText = typedArray.getString(R.styleable.SideTwoTextView_leftText);
            mRightText = typedArray.getString(R.styleable.SideTwoTextView_rightText);
            mLeftTextView.setText(mLeftText);
            mRightTextView.setText(mRightText);
            // The TypedArray is recycled only after both strings have been read and applied.
            typedArray.recycle();
        }
    }

    public TextView getLeftTextView() {
        return mLeftTextView;
    }

    /**
     * This replaces only the field. The new view is not added to this layout, but later
     * setLeftText calls write to it.
     */
    public void setLeftTextView(TextView leftTextView) {
        mLeftTextView = leftTextView;
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }

    public void setRightTextView(TextView rightTextView) {
        mRightTextView = rightTextView;
    }

    /**
     * This returns the stored value, which differs from the shown text if the view was changed
     * directly through getLeftTextView.
     */
    public CharSequence getLeftText() {
        return mLeftText;
    }

    public void setLeftText(CharSequence leftText) {
        mLeftText = leftText;
        mLeftTextView.setText(mLeftText);
    }

    public CharSequence getRightText() {
        return mRightText;
    }

    public void setRightText(CharSequence rightText) {
        mRightText = rightText;
        mRightTextView.setText(mRightText);
    }
}

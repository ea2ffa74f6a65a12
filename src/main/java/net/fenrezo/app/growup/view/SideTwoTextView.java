/*
 * A horizontal pair of labels, one on the left and one on the right, filled from the leftText and
 * rightText XML attributes when inflated. The text fields mirror what each label shows. The text
 * setters update both the field and the cached TextView, and the view setters only swap which
 * TextView later text calls write to.
 */
package net.fenrezo.app.growup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.app.growup.R;

/**
 *  两翼两行文字 布局
 */

public class SideTwoTextView extends LinearLayout {
    /**
     * Copies of the last text given to each side. They are null when the attribute was absent and
     * no setter has run.
     */
    private String mRightText;
    private String mLeftText;
    private TextView mLeftTextView;
    private TextView mRightTextView;

    public SideTwoTextView(Context context) {
        this(context, null);
    }

    public SideTwoTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideTwoTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.gu_layout_two_text_side,this);
        mLeftTextView = (TextView) findViewById(R.id.tv_left_title);
        mRightTextView = (TextView) findViewById(R.id.tv_right_title);
        // When attrs is null, as from the one-argument constructor, both strings come back null
        // and the labels show empty text. The array is recycled once the strings are read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SideTwoTextView);
        if (array!=null){
            mLeftText = array.getString(R.styleable.SideTwoTextView_leftText);
            mRightText = array.getString(R.styleable.SideTwoTextView_rightText);
            mLeftTextView.setText(mLeftText);
            mRightTextView.setText(mRightText);
            array.recycle();
        }
    }

    public TextView getLeftTextView() {
        return mLeftTextView;
    }

    /**
     * Replaces only the reference. The inflated left label stays in the layout, and later
     * setLeftText calls write to the new view instead.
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

    public String getLeftText() {
        return mLeftText;
    }

    /**
     * Updates the stored string and the current left TextView together, so getLeftText matches
     * what that view shows.
     */
    public void setLeftText(String leftText) {
        mLeftText = leftText;
        mLeftTextView.setText(mLeftText);
    }

    public String getRightText() {
        return mRightText;
    }

    public void setRightText(String rightText) {
        mRightText = rightText;
        mRightTextView.setText(mRightText);
    }
}

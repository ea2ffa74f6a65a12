/*
 * Shows a horizontal row with a left and a right label, both inflated from a layout and set from
 * XML attributes or the setters. The two-argument constructor inflates first and then reads text,
 * size and color for each side from the styled attributes. Text is always applied, while size and
 * color are applied only when they are given. getLayoutRes is protected and runs during
 * construction, so a subclass can swap the layout as long as it keeps both TextView ids.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.ui.R;

/**
 * 左右两端文字
 */
public class DoubleSideTextView extends LinearLayout {

    /**
     * A sentinel meaning the attribute was absent, so the layout's own size is kept.
     */
    private static final int RESOURCE_NONE = -1;

    private TextView mLeftTextView, mRightTextView;

    /**
     * Passes null attrs, so neither size nor color is applied from attributes.
     */
    public DoubleSideTextView(Context context) {
        this(context, null);
    }

    public DoubleSideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleSideTextView);

        String leftText = typedArray.getString(R.styleable.DoubleSideTextView_leftSideText);
        // getDimension returns a value already converted to pixels, which is why setTextSize below
        // uses COMPLEX_UNIT_PX. RESOURCE_NONE comes back when the attribute is absent.
        float leftTextSize = typedArray.getDimension(R.styleable.DoubleSideTextView_leftSideTextSize, RESOURCE_NONE);
        int leftTextColor = typedArray.getColor(R.styleable.DoubleSideTextView_leftSideTextColor, RESOURCE_NONE);

        mLeftTextView.setText(leftText);
        // Color is checked with hasValue rather than against the sentinel, because -1 as an ARGB
        // int is opaque white and could be a real choice.
        if (typedArray.hasValue(R.styleable.DoubleSideTextView_leftSideTextColor)) {
            mLeftTextView.setTextColor(leftTextColor);
        }
        if (leftTextSize != RESOURCE_NONE) {
            mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        }

        String rightText = typedArray.getString(R.styleable.DoubleSideTextView_rightSideText);
        float rightTextSize = typedArray.getDimension(R.styleable.DoubleSideTextView_rightSideTextSize, RESOURCE_NONE);
        int rightTextColor = typedArray.getColor(R.styleable.DoubleSideTextView_rightSideTextColor, RESOURCE_NONE);

        mRightTextView.setText(rightText);
        if (typedArray.hasValue(R.styleable.DoubleSideTextView_rightSideTextColor)) {
            mRightTextView.setTextColor(rightTextColor);
        }
        if (rightTextSize != RESOURCE_NONE) {
            mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }

        // Recycled only after both sides are read; reading after recycle is not allowed.
        typedArray.recycle();
    }

    protected int getLayoutRes() {
        return R.layout.view_double_side_text;
    }

    public void setLeftText(String leftText) {
        mLeftTextView.setText(leftText);
    }

    public void setRightText(String rightText) {
        mRightTextView.setText(rightText);
    }

    public void bindData(String leftText, String rightText) {
        setLeftText(leftText);
        setRightText(rightText);
    }

    /**
     * Public, and also called from the constructor; a second call would add another copy of the
     * layout to this row.
     */
    public void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Inflating with attachToRoot true returns the root, which is this view, so both lookups
        // search the whole row.
        View view = LayoutInflater.from(context).inflate(getLayoutRes(), this, true);

        mLeftTextView = (TextView) view.findViewById(R.id.textView_doubleSide_left);
        mRightTextView = (TextView) view.findViewById(R.id.textView_doubleSide_right);
    }
}

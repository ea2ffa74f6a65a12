/*
 * One grade entry in the anchor strip: a text, a divider and a location icon laid out in a row.
 * bindData sets the grade text, hides the divider on the last entry and stores the grade as the
 * view's tag for click handling, while setSelected swaps the text colour and shows or hides the
 * icon.
 */
package net.fenrezo.xuelets.magicwork.view.anchor;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.magicwork.R;

public class ClassAnchorView extends LinearLayout {


    private TextView mTextView;
    private View mVLine;
    private ImageView mIvLocation;
    /**
     * Half the anchor margin dimension, used as left and right padding so two neighbours together
     * are spaced by the full margin.
     */
    public int dip_3;
    /**
     * Computed once, when the class is initialised.
     */
    public static final int DIP_5 = DisplayUtil.dip2px(5);


    public ClassAnchorView(Context context) {
        this(context, null);
    }

    public ClassAnchorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassAnchorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        inflate(getContext(), R.layout.view_class_anchor, this);
        dip_3 = getContext().getResources().getDimensionPixelOffset(R.dimen.magic_class_anchor_margin) / 2;
        setPadding(dip_3, DIP_5, dip_3, DIP_5);
        mTextView = (TextView) findViewById(R.id.tv_anchor_class);
        mVLine = findViewById(R.id.view_anchor_line);
        mIvLocation = (ImageView) findViewById(R.id.iv_anchor_class);
    }

    /**
     * Does not call super, so only the text colour and the icon change; the view's own selected
     * state is left as it was.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            mTextView.setTextColor(getResources().getColor(R.color.white));
            mIvLocation.setVisibility(VISIBLE);
        } else {
            mTextView.setTextColor(Color.parseColor("#4cffffff"));
            mIvLocation.setVisibility(GONE);
        }
    }

    /**
     * The tag holds the bare grade for lookups, while the text adds a suffix: grade "3" shows
     * "3年级". Each entry starts unselected.
     */
    public void bindData(String grade, boolean isLast) {
        setTag(grade);
        mTextView.setText(grade + "年级");

        if (isLast) {
            mVLine.setVisibility(GONE);
        } else {
            mVLine.setVisibility(VISIBLE);
        }

        setSelected(false);
    }

    public TextView getTextView() {
        return mTextView;
    }

}

/*
 * A two-segment horizontal toggle in which exactly one of two text tabs is selected at a time,
 * tracked by mIsSelectFirst. initViews inflates the two TextViews and reads the styled attributes
 * for frame, corner radius, texts, text size and normal/selected colors. It then calls refreshUI,
 * which swaps background and text colors between the tabs according to the flag. Clicks and
 * setSelectFirst both go through selectTab, which ignores a repeat selection, redraws and then
 * notifies the optional listener.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.ui.R;

public class XLDoubleTabLayout extends LinearLayout implements View.OnClickListener {

    private TextView mTvFirstView;
    private TextView mTvSecondView;
    /**
     * Corner radius in dp, replaced in initViews by the attribute (default 5). The outer frame and
     * each tab's outer corners share it, so their curves match.
     */
    private float mRoundDP = 5.0f;
    private int mBgNormalColor;
    private int mBgSelectColor;
    private int mTextNormalColor;
    private int mTextSelectColor;
    /**
     * The only state refreshUI reads: true colors the first tab as selected, false the second.
     */
    private boolean mIsSelectFirst;
    private IDoubleTabListener mDoubleTabListener;

    public XLDoubleTabLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public XLDoubleTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public XLDoubleTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Inflates with this as the parent so both TextViews become children; the findViewById
        // calls only work after this.
        LayoutInflater.from(context).inflate(R.layout.xl_double_tab_layout, this);
        mTvFirstView = (TextView) findViewById(R.id.tv_doubleTab_first);
        mTvSecondView = (TextView) findViewById(R.id.tv_doubleTab_second);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XLDoubleTabLayout);
        // Defaults to 0.5dp; a value of zero or below skips both the frame drawable and the
        // padding.
        float frameWidthDP = typedArray.getFloat(R.styleable.XLDoubleTabLayout_xdtl_frame_width_dp, 0.5f);
        mRoundDP = typedArray.getFloat(R.styleable.XLDoubleTabLayout_xdtl_round_dp, 5);

        int colorFrame = typedArray.getColor(R.styleable.XLDoubleTabLayout_xdtl_frame_color, 0xffdddddd);

        // -1 marks "not set". getDimensionPixelSize already returns pixels, so only a positive
        // value is applied, in COMPLEX_UNIT_PX.
        int textSize = typedArray.getDimensionPixelSize(R.styleable.XLDoubleTabLayout_xdtl_text_size, -1);
        String firstText = typedArray.getString(R.styleable.XLDoubleTabLayout_xdtl_first_text);
        String secondText = typedArray.getString(R.styleable.XLDoubleTabLayout_xdtl_second_text);

        mBgNormalColor = typedArray.getColor(R.styleable.XLDoubleTabLayout_xdtl_bg_normal_color, Color.WHITE);
        mBgSelectColor = typedArray.getColor(R.styleable.XLDoubleTabLayout_xdtl_bg_select_color, 0xff317bf3);

        mTextNormalColor = typedArray.getColor(R.styleable.XLDoubleTabLayout_xdtl_text_normal_color, Color.BLACK);
        mTextSelectColor = typedArray.getColor(R.styleable.XLDoubleTabLayout_xdtl_text_select_color, Color.WHITE);

        mIsSelectFirst = typedArray.getBoolean(R.styleable.XLDoubleTabLayout_xdtl_default_select_first, true);
        // Every attribute is read before recycle, because the TypedArray must not be used after
        // it.
        typedArray.recycle();

        if (frameWidthDP > 0) {
            setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.TRANSPARENT)
                    .setStrokeWidthDp(frameWidthDP).setAllRoundDp(mRoundDP)
                    .setFrameColor(colorFrame).build());
            // Padding equal to the stroke width keeps the tab backgrounds inside the frame line
            // instead of painting over it.
            int padSize = DisplayUtil.dip2px(frameWidthDP);
            setPadding(padSize, padSize, padSize, padSize);
        }

        mTvFirstView.setText(firstText);
        mTvSecondView.setText(secondText);

        if (textSize > 0) {
            mTvFirstView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mTvSecondView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        mTvFirstView.setOnClickListener(this);
        mTvSecondView.setOnClickListener(this);

        // Applies the initial selection directly, so the listener is not called during
        // construction.
        refreshUI();
    }

    public void setFirstText(String firstText) {
        mTvFirstView.setText(firstText);
    }

    public void setSecondText(String secondText) {
        mTvSecondView.setText(secondText);
    }

    private void refreshUI() {
        // The first tab rounds only its left corners and the second only its right, so together
        // they form one rounded shape inside the frame.
        mTvFirstView.setBackgroundDrawable(XLRoundDrawable.backGroundColor(mIsSelectFirst ? mBgSelectColor : mBgNormalColor)
                .setLeftTopDp(mRoundDP).setLeftBottomDp(mRoundDP).build());
        mTvSecondView.setBackgroundDrawable(XLRoundDrawable.backGroundColor(mIsSelectFirst ? mBgNormalColor : mBgSelectColor)
                .setRightTopDp(mRoundDP).setRightBottomDp(mRoundDP).build());

        mTvFirstView.setTextColor(mIsSelectFirst ? mTextSelectColor : mTextNormalColor);
        mTvSecondView.setTextColor(mIsSelectFirst ? mTextNormalColor : mTextSelectColor);
    }

    /**
     * Behaves like a click: there is no effect when the value is unchanged, otherwise the UI
     * redraws and the listener fires.
     */
    public void setSelectFirst(boolean isSelectFirst) {
        selectTab(isSelectFirst);
    }

    public void setDoubleTabListener(IDoubleTabListener doubleTabListener) {
        mDoubleTabListener = doubleTabListener;
    }

    @Override
    public void onClick(View v) {
        // Matches by identity with the two tabs; a click from any other view is ignored.
        if (v == mTvFirstView) {
            selectTab(true);
        } else if (v == mTvSecondView) {
            selectTab(false);
        }
    }

    private void selectTab(boolean isSelectFirst) {
        // Returning early on the current selection prevents a redundant redraw and a duplicate
        // listener callback when the user taps the already selected tab.
        if (isSelectFirst == mIsSelectFirst) {
            return;
        }
        mIsSelectFirst = isSelectFirst;

        refreshUI();

        // The listener is optional and is called after refreshUI, so it sees the updated colors
        // and state.
        if (mDoubleTabListener != null) {
            mDoubleTabListener.onTabSelect(isSelectFirst);
        }
    }

    /**
     * Receives true when the first tab becomes selected and false for the second, only on an
     * actual change.
     */
    public interface IDoubleTabListener {
        void onTabSelect(boolean isSelectFirst);
    }
}

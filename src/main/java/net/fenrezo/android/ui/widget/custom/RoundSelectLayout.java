/*
 * A horizontal row, inflated from a layout, that holds a text and a right-hand icon; switchRender
 * flips it between a normal and a selected look by swapping background, text color and icon.
 * Drawables and colors come from XML, and the backgrounds and selected icon fall back to resources
 * when missing. A missing normal icon hides the icon in the normal state. Tapping the icon only
 * notifies the listener with shouldChangeBehaviour false, and the selected state changes only when
 * a caller invokes switchRender.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.ui.R;

/**
 * A {@link LinearLayout} subclass that function is selectable and edit-able.
 *
 * @see RoundSelectLayout#init(Context, AttributeSet)
 */
public class RoundSelectLayout extends LinearLayout implements View.OnClickListener {

    private TextView mTvText;
    private ImageView mIvRightImage;

    private Drawable mNormalBackground;
    private Drawable mSelectedBackground;

    private Drawable mRightSelectImageDrawable;
    private Drawable mRightNormalImageDrawable;

    private String mDefaultText;

    /**
     * 标识选中与未选中状态
     */
    private boolean mIsItemSelected;
    /**
     * text颜色,normal状态下颜色
     */
    @ColorInt
    private int mTextNormalColor;

    /**
     * text颜色,select状态下颜色
     */
    @ColorInt
    private int mTextSelectedColor;

    private IStateChangeListener mIStateChangeListener;

    public RoundSelectLayout(Context context) {
        super(context);
        init(context, null);
    }

    public RoundSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        // attachToRoot is true, so the returned view is this layout, and the lookups below search
        // the freshly inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.ui_round_select_layout, this, true);

        mIvRightImage = (ImageView) view.findViewById(R.id.iv_roundSelect_rightImage);
        mTvText = (TextView) view.findViewById(R.id.tv_roundSelect_textView);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundSelectLayout);

        mDefaultText = typedArray.getString(R.styleable.RoundSelectLayout_rsl_default_text);
        mNormalBackground = typedArray.getDrawable(R.styleable.RoundSelectLayout_rsl_normal_background);
        mSelectedBackground = typedArray.getDrawable(R.styleable.RoundSelectLayout_rsl_selected_background);
        mRightSelectImageDrawable = typedArray.getDrawable(R.styleable.RoundSelectLayout_rsl_right_select_image_src);
        mRightNormalImageDrawable = typedArray.getDrawable(R.styleable.RoundSelectLayout_rsl_right_normal_image_src);

        mTextNormalColor = typedArray.getColor(R.styleable.RoundSelectLayout_rsl_text_normal_color,
                getResources().getColor(R.color.color1567f0));
        mTextSelectedColor = typedArray.getColor(R.styleable.RoundSelectLayout_rsl_text_select_color, Color.WHITE);

        typedArray.recycle();

        // These are defaults for drawables not given in XML. mRightNormalImageDrawable has none,
        // so whether it is set decides if the icon shows while unselected.
        if (mNormalBackground == null) {
            mNormalBackground = getResources().getDrawable(R.drawable.ui_white_round_64);
        }
        if (mSelectedBackground == null) {
            mSelectedBackground = getResources().getDrawable(R.drawable.ui_blue_round_64);
        }
        if (mRightSelectImageDrawable == null) {
            mRightSelectImageDrawable = getResources().getDrawable(R.mipmap.white_x);
        }

        if (mRightNormalImageDrawable != null) {
            mIvRightImage.setVisibility(VISIBLE);
            mIvRightImage.setImageDrawable(mRightNormalImageDrawable);
        }

        if (!TextUtils.isEmpty(mDefaultText)) {
            mTvText.setText(mDefaultText);
        }

        mIvRightImage.setOnClickListener(this);

        // Applying the normal look last sets the initial background, colors and icon visibility,
        // overriding the icon state set above.
        switchRender(false);
    }

    public TextView getTextView() {
        return mTvText;
    }

    /**
     * Selecting always shows the icon with the selected drawable, which init guarantees is
     * non-null. Deselecting restores mDefaultText, so text set through setText is replaced; with
     * no default text, the TextView becomes empty.
     */
    public void switchRender(boolean isSelected) {
        mIsItemSelected = isSelected;

        if (mIsItemSelected) {
            setBackgroundDrawable(mSelectedBackground);
            mTvText.setTextColor(mTextSelectedColor);
            mIvRightImage.setVisibility(VISIBLE);
            mIvRightImage.setImageDrawable(mRightSelectImageDrawable);
        } else {
            setBackgroundDrawable(mNormalBackground);
            mTvText.setTextColor(mTextNormalColor);
            mTvText.setText(mDefaultText);
            if (mRightNormalImageDrawable != null) {
                mIvRightImage.setVisibility(VISIBLE);
                mIvRightImage.setImageDrawable(mRightNormalImageDrawable);
            } else {
                mIvRightImage.setVisibility(GONE);
            }
        }
    }

    public void setText(String text) {
        mTvText.setText(text);
    }

    public void setIStateChangeListener(IStateChangeListener IStateChangeListener) {
        mIStateChangeListener = IStateChangeListener;
    }

    /**
     * Only the icon is registered with this listener; changing the layout's state and look is left
     * to the listener or caller.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_roundSelect_rightImage) {
            if (mIStateChangeListener != null) {
                mIStateChangeListener.onStateChange(this, false);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The icon is a separate clickable child, so it must be disabled too for a disabled layout
        // to stop reporting icon taps.
        super.setEnabled(enabled);
        mIvRightImage.setEnabled(enabled);
    }

    public interface IStateChangeListener {
        /**
         * @param view                  事件源，此时view是 RoundSelectLayout
         * @param shouldChangeBehaviour 事件源RoundSelectLayout 自身是否要根据此时状态切换render, true 要，false 不要
         */
        void onStateChange(View view, boolean shouldChangeBehaviour);
    }
}

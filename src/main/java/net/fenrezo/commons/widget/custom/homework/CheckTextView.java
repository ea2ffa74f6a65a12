/*
 * Shows one clickable row made of a check icon and a label, and toggles its own checked state on
 * each tap. A tap swaps the icon and hides the soft keyboard. It then reports the new state and
 * asks the listener to clear focus from any input, in that order. Label, text size, colour and
 * icon spacing can come from XML attributes or from the setters. setChecked and bindData change
 * the state without telling the listener.
 */
package net.fenrezo.commons.widget.custom.homework;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.commons.R;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.core.xUtils.common.util.DensityUtil;

public class CheckTextView extends LinearLayout {

    private ImageView mImageView;
    private TextView mTextView;
    private boolean mIsChecked;

    private String mKey;
    private UIUtils.ICheckOptionListener mListener;
    private Context mContext;

    public CheckTextView(Context context) {
        this(context, null, 0);
    }

    public CheckTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context, attrs);
    }

    void initView(final Context context, AttributeSet attrs) {

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.transparent_gray_selector);

        View rootView = LayoutInflater.from(context).inflate(R.layout.view_check_text_view, this, true);
        mImageView = (ImageView) rootView.findViewById(R.id.checkText_icon);
        mTextView = (TextView) rootView.findViewById(R.id.checkText_text);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsChecked = !mIsChecked;
                mImageView.setImageResource(mIsChecked ? R.mipmap.white_hook_blue_bg : R.mipmap.gray_frame_white_bg);
                // The cast needs the view's context to be an Activity, and it runs even when no
                // listener is set.
                UIUtils.hideSoftKeyboard((Activity) mContext);
                if (mListener != null) {
                    mListener.onOptionStateChange(mKey, mIsChecked);
                    // Runs after the state report, so the owner's selection is already updated
                    // when focus is dropped.
                    mListener.clearEditTextFocus();
                }
            }
        });


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckTextView);
        String s = typedArray.getString(R.styleable.CheckTextView_checkText);
        if (!TextUtils.isEmpty(s)) {
            mTextView.setText(s);
        }
        // The default is 15dp converted to pixels and applied with COMPLEX_UNIT_PX, so it is not
        // scaled a second time.
        float textSize = typedArray.getDimension(R.styleable.CheckTextView_checkTextSize, DensityUtil.dip2px(15));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        int textColor = typedArray.getColor(R.styleable.CheckTextView_checkTextColor, getResources().getColor(R.color.color212121));
        mTextView.setTextColor(textColor);

        // The default gap between icon and label is 7dp.
        setSpace(typedArray.getDimensionPixelSize(R.styleable.CheckTextView_checkBox_text_spacing, DisplayUtil.dip2px(7)));
        typedArray.recycle();
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * Shows the blue hook whenever the row is checked, whatever the enabled state; bindData and
     * setEnabled show the gray hook on a disabled row instead.
     */
    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
        mImageView.setImageResource(mIsChecked ? R.mipmap.white_hook_blue_bg : R.mipmap.gray_frame_white_bg);
    }

    public void setStateChangeListener(String key, UIUtils.ICheckOptionListener listener) {
        mKey = key;
        mListener = listener;
    }

    public void setSpace(int space) {
        // As in the edit row, this cast holds only if the label's direct parent is a LinearLayout.
        LayoutParams layoutParams = (LayoutParams) mTextView.getLayoutParams();
        layoutParams.leftMargin = space;
        mTextView.setLayoutParams(layoutParams);
    }

    /**
     * A checked row shows the blue hook when enabled and the gray hook when disabled. For example,
     * bindData with isCheck true on a disabled row shows white_hook_gray_bg. An unchecked row
     * shows the empty frame either way.
     */
    public void bindData(String content, boolean isCheck) {
        mIsChecked = isCheck;
        mTextView.setText(content);
        int resId;
        if (isEnabled()) {
            resId = R.mipmap.white_hook_blue_bg;
        } else {
            resId = R.mipmap.white_hook_gray_bg;
        }
        mImageView.setImageResource(!mIsChecked ? R.mipmap.gray_frame_white_bg : resId);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int resId;
        if (isEnabled()) {
            resId = R.mipmap.white_hook_blue_bg;
        } else {
            resId = R.mipmap.white_hook_gray_bg;
        }
        mImageView.setImageResource(!mIsChecked ? R.mipmap.gray_frame_white_bg : resId);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels, unlike the pixel size applied
     * from XML.
     */
    public void setTextSize(int sp) {
        mTextView.setTextSize(sp);
    }

}

/*
 * Shows a check-box icon beside a text label and flips a checked flag when the whole row is
 * tapped. The constructors funnel into initView, which inflates the two children into this layout,
 * wires the click handler and applies styled attributes for text, size, color and icon spacing.
 * mIsChecked is the single piece of state, and each path that writes it (click, setChecked,
 * bindData) also picks the icon. The click path then reports the new state with the key given to
 * setStateChangeListener.
 */
package net.fenrezo.android.ui.widget.custom;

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

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;

/**
 * 带勾的textview
 */

public class CheckTextView extends LinearLayout {

    private ImageView mImageView;
    private TextView mTextView;

    /**
     * Each method that writes this flag also sets the icon image in the same call, so the two stay
     * in step.
     */
    private boolean mIsChecked;
    private String mKey;

    private UIUtils.ICheckOptionListener mListener;
    private Context mContext;
    
    public CheckTextView(Context context) {
        this(context, null);
    }

    public CheckTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckTextView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        this.mContext = context;
        initView(context, attrs);
    }

    void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.transparent_gray_selector);
        // With attachToRoot true, the inflated children are added to this layout and inflate
        // returns this layout itself, so the lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_check_text_view, this, true);
        mImageView = (ImageView) view.findViewById(R.id.checkText_icon);
        mTextView = (TextView) view.findViewById(R.id.checkText_text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before notifying, so the listener receives the state after
                // the tap, followed by a request to clear edit-text focus.
                mIsChecked = !mIsChecked;
                mImageView.setImageResource(mIsChecked ? R.mipmap.white_hook_blue_bg : R.mipmap.gray_frame_white_bg);
                SoftKeyboardUtil.hideSoftKeyboard((Activity) mContext);
                if (mListener != null) {
                    mListener.onOptionStateChange(mKey, mIsChecked);
                    mListener.clearEditTextFocus();
                }
            }
        });

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckTextView);

        String text = typedArray.getString(R.styleable.CheckTextView_checkText);
        if (!TextUtils.isEmpty(text)) {
            mTextView.setText(text);
        }

        // Dimension attributes are read in pixels, so the size is applied with COMPLEX_UNIT_PX.
        // The fallback is DisplayUtil.dip2px(15).
        float textSize = typedArray.getDimension(R.styleable.CheckTextView_checkTextSize, DisplayUtil.dip2px(15));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        int textColor = typedArray.getColor(R.styleable.CheckTextView_checkTextColor,
                getResources().getColor(R.color.color212121));
        mTextView.setTextColor(textColor);

        // This is the gap between icon and text, applied as the text's left margin through
        // setSpace.
        int space = typedArray.getDimensionPixelSize(R.styleable.CheckTextView_checkBox_text_spacing, DisplayUtil.dip2px(7));
        setSpace(space);

        typedArray.recycle();
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
        mImageView.setImageResource(mIsChecked ? R.mipmap.white_hook_blue_bg : R.mipmap.gray_frame_white_bg);
    }

    public void setStateChangeListener(String key, UIUtils.ICheckOptionListener listener) {
        mKey = key;
        mListener = listener;
    }

    public void setSpace(int space) {
        // The cast holds because the text view is a child of this LinearLayout. setLayoutParams is
        // called again so the changed margin takes effect.
        LayoutParams lp = (LayoutParams) mTextView.getLayoutParams();
        lp.leftMargin = space;
        mTextView.setLayoutParams(lp);
    }

    public void bindData(String text, boolean isChecked) {
        mIsChecked = isChecked;
        mTextView.setText(text);

        // Icon rule: unchecked shows the gray frame whatever the enabled state. Checked shows the
        // blue hook when enabled and the gray hook when disabled, so a disabled, checked row reads
        // as gray.
        int defaultImage = isEnabled() ? R.mipmap.white_hook_blue_bg : R.mipmap.white_hook_gray_bg;
        mImageView.setImageResource(!mIsChecked ? R.mipmap.gray_frame_white_bg: defaultImage);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Re-runs the same icon rule as bindData, so toggling enabled repaints a checked icon
        // between blue and gray.
        int imgResId = isEnabled() ? R.mipmap.white_hook_blue_bg : R.mipmap.white_hook_gray_bg;
        mImageView.setImageResource(!mIsChecked ? R.mipmap.gray_frame_white_bg : imgResId);
    }

    public void setTextColor(int textColor) {
        mTextView.setTextColor(textColor);
    }

    public void setTextSize(int textSize) {
        // Unlike the pixel size set from attributes, this overload takes scaled pixels (sp), the
        // default unit of TextView.setTextSize(float).
        mTextView.setTextSize(textSize);
    }
}

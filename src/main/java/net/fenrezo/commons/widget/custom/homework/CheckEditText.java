/*
 * Shows one row made of a check icon and a text field, where the checked state follows the field.
 * Typing into an empty field checks it, clearing it unchecks it, and the icon toggles it but
 * cannot check an empty field. Every state change passes through refreshState, which updates the
 * icon and tells the owner through onOptionStateChange. Text edits are reported through
 * onEditTextChange, keyed by the string given to setStateChangeListener. Before that call, nothing
 * is reported.
 */
package net.fenrezo.commons.widget.custom.homework;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.commons.R;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.android.common.tools.DisplayUtil;

public class CheckEditText extends LinearLayout {

    private ImageView mImageView;
    private EditText mEditText;
    private boolean mIsChecked;
    private UIUtils.ICheckOptionListener mListener;
    private String mKey;

    public CheckEditText(Context context) {
        this(context, null);
    }

    public CheckEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckEditText(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The child views must exist before the styled attributes can be applied to the field.
        initView(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckEditText);
        String hint = typedArray.getString(R.styleable.CheckEditText_editPlaceHolder);
        if (!TextUtils.isEmpty(hint)) {
            mEditText.setHint(hint);
        }
        String s = typedArray.getString(R.styleable.CheckEditText_checkText);
        if (!TextUtils.isEmpty(s)) {
            // Setting text here fires the text watcher while no listener exists yet, so a row with
            // this attribute starts checked without any report.
            mEditText.setText(s);
        }
        setSpace(typedArray.getDimensionPixelSize(R.styleable.CheckEditText_checkBox_text_spacing, DisplayUtil.dip2px(8)));
        typedArray.recycle();
    }

    public void setSpace(int space) {
        // The cast holds only if the field's direct parent in the inflated layout is a
        // LinearLayout.
        LayoutParams layoutParams = (LayoutParams) mEditText.getLayoutParams();
        layoutParams.leftMargin = space;
        mEditText.setLayoutParams(layoutParams);
    }

    public void setStateChangeListener(String key, UIUtils.ICheckOptionListener listener) {
        mKey = key;
        mListener = listener;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * With non-empty content, setText first checks the row through the watcher, then
     * refreshState(isCheck) sets the final state. Both steps notify the listener if one is already
     * set.
     */
    public void bindData(String hit, String content, boolean isCheck) {
        mEditText.setHint(hit);
        mEditText.setText(content);
        refreshState(isCheck);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_check_edit_text, this, true);
        mImageView = (ImageView) rootView.findViewById(R.id.checkText_icon);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an empty, unchecked row leaves it unchecked because refreshState
                // refuses, yet the branch below still runs and reports an empty string.
                refreshState(!mIsChecked);
                if (!mIsChecked && mListener != null) {
                    // Unchecking reports empty content while the field keeps its text, so the
                    // owner holds no text for this key until the next edit.
                    mListener.onEditTextChange(mKey, "");
                }
            }
        });

        mEditText = (EditText) rootView.findViewById(R.id.checkText_editText);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    // Text is reported before any state change, so the owner sees the new content
                    // before the selection update.
                    mListener.onEditTextChange(mKey, s.toString());
                }
                // refreshState is called here only on a transition, so repeated edits of non-empty
                // text do not re-notify the selection.
                if (TextUtils.isEmpty(s)) {
                    if (mIsChecked) {
                        refreshState(false);
                    }
                } else {
                    if (!mIsChecked) {
                        refreshState(true);
                    }
                }
            }
        });
    }

    private void refreshState(boolean isCheck) {
        // 输入框为空时不能选中
        if (isCheck) {
            String s = mEditText.getText().toString();
            if (TextUtils.isEmpty(s)) {
                return;
            }
        }
        // Unchecking, or checking a row that is already checked, still notifies the listener even
        // though the state does not change.
        mIsChecked = isCheck;
        mImageView.setImageResource(mIsChecked ? R.mipmap.white_hook_blue_bg : R.mipmap.gray_frame_white_bg);
        if (mListener != null) {
            mListener.onOptionStateChange(mKey, mIsChecked);
        }
    }
}

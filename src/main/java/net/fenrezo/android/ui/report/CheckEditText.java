/*
 * A horizontal row of a check icon and an EditText whose checked state follows the text: typing
 * non-empty text checks it, clearing the text unchecks it, and it cannot become checked while the
 * text is empty. Changes go to an ICheckOptionListener under the key given in
 * setStateChangeListener, each text change as onEditTextChange and each state refresh as
 * onOptionStateChange. Hint, text and the icon-to-editor spacing come from XML attributes or from
 * bindData and setSpace.
 */
package net.fenrezo.android.ui.report;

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

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;

/**
 * 可编辑 + 选择个组合组件;
 */
public class CheckEditText extends LinearLayout {

    /**
     * Icon that toggles the state on click; its image shows the current state.
     */
    private ImageView mImageView;
    private EditText mEditText;

    private UIUtils.ICheckOptionListener mListener;
    private String mKey;

    /**
     * Starts false and is changed only by refreshState.
     */
    private boolean mIsChecked;

    public CheckEditText(Context context) {
        this(context, null);
    }

    public CheckEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        initView(context);

        // With a null AttributeSet, as from the one-argument constructor, each lookup falls back
        // to its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckEditText);
        String hint = typedArray.getString(R.styleable.CheckEditText_editPlaceHolder);
        if (!TextUtils.isEmpty(hint)) {
            mEditText.setHint(hint);
        }
        String text = typedArray.getString(R.styleable.CheckEditText_checkText);
        if (!TextUtils.isEmpty(text)) {
            // Runs before any listener is set, so the watcher checks the row silently.
            mEditText.setText(text);
        }
        // Spacing defaults to 8dp when the attribute is absent.
        int space = typedArray.getDimensionPixelSize(R.styleable.CheckEditText_checkBox_text_spacing, DisplayUtil.dip2px(8f));
        setSpace(space);
        typedArray.recycle();
    }

    public void setSpace(int space) {
        // The cast expects the editor to carry LinearLayout params.
        LayoutParams params = (LayoutParams) mEditText.getLayoutParams();
        params.leftMargin = space;
        mEditText.setLayoutParams(params);
    }

    /**
     * Can be called after bindData so the initial binding is not reported.
     */
    public void setStateChangeListener(String key, UIUtils.ICheckOptionListener listener) {
        this.mKey = key;
        this.mListener = listener;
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
     * setText first fires the watcher, which may check the row, then refreshState applies the
     * requested state; a request to check is still refused while the text is empty.
     */
    public void bindData(String hint, String text, boolean isChecked) {
        mEditText.setHint(hint);
        mEditText.setText(text);
        refreshState(isChecked);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot true, so the returned view is this layout.
        View content = LayoutInflater.from(context).inflate(R.layout.view_check_edit_text, this, true);
        mImageView = (ImageView) content.findViewById(R.id.checkText_icon);
        mImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking an unchecked row with empty text leaves it unchecked, because
                // refreshState(true) returns early, and then reports "" as the edit text;
                // unchecking a filled row also reports "" while the editor keeps its text.
                refreshState(!mIsChecked);
                if (!mIsChecked && mListener != null) {
                    mListener.onEditTextChange(mKey, "");
                }
            }
        });
        mEditText = (EditText) content.findViewById(R.id.checkText_editText);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is reported before the state is adjusted, so the listener sees the edit
                // first and the state change second.
                if (mListener != null) {
                    mListener.onEditTextChange(mKey, s.toString());
                }
                // State changes only at the empty and non-empty boundary, e.g. typing "a" then
                // "ab" checks the row once.
                if (TextUtils.isEmpty(s)) {
                    if (mIsChecked) {
                        refreshState(false);
                    }
                } else if (!mIsChecked) {
                    refreshState(true);
                }
            }
        });
    }

    /**
     * A request to uncheck always applies and reports, even if already unchecked; a request to
     * check is ignored while the text is empty.
     */
    private void refreshState(boolean isChecked) {
        if (isChecked) {
            String text = mEditText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }
        }
        mIsChecked = isChecked;
        mImageView.setImageResource(mIsChecked ? R.mipmap.white_hook_blue_bg : R.mipmap.gray_frame_white_bg);
        if (mListener != null) {
            // Reports on every applied refresh, whether or not the value changed.
            mListener.onOptionStateChange(mKey, mIsChecked);
        }
    }
}

/*
 * Inflates an input layout and drives its hint label between a normal state and an error state.
 * The normal hint text and colour are read from the label at construction, and the setters can
 * replace them later. mShowingError is set by every state switch and lets setErrorHintColor
 * recolour a visible error. Each text change calls normal(), so any edit clears a shown error.
 */
package net.fenrezo.android.ui.widget.input;

import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.ui.R;

public class EditTextController implements TextWatcher {
    /**
     * Opaque ARGB colour used by error() until setErrorHintColor replaces it.
     */
    @ColorInt
    private int mErrorHintColor = 0xffff5252;

    @ColorInt
    private int mNormalHintColor;

    private TextView mTvHint;

    private EditText mEtContent;

    private String mNormalHint;

    /**
     * True from error() until the next normal(), including the one each edit triggers.
     */
    private boolean mShowingError;


    public EditTextController(ViewGroup rootView, @LayoutRes int layoutResId, @IdRes int etResId, @IdRes int tvResId) {
        // With attachToRoot true, inflate returns rootView, so the id lookups below search the
        // whole root, not only the new layout.
        View view = LayoutInflater.from(rootView.getContext()).inflate(layoutResId, rootView, true);
        mEtContent = (EditText) view.findViewById(etResId);
        mEtContent.addTextChangedListener(this);
        mTvHint = (TextView) view.findViewById(tvResId);
        mNormalHint = mTvHint.getText().toString();
        mNormalHintColor = mTvHint.getCurrentTextColor();
    }

    public EditTextController(ViewGroup rootView) {
        this(rootView, R.layout.simple_number_material_edittext,
                R.id.et_simpleEditText_content,
                R.id.tv_simpleEditText_hint);
    }

    public void setNormalHint(String normalHint) {
        mNormalHint = normalHint;
        if (mTvHint != null) {
            mTvHint.setText(mNormalHint);
        }
    }

    public void setNormalHintColor(int normalHintColor) {
        mNormalHintColor = normalHintColor;
        if (mTvHint != null) {
            mTvHint.setTextColor(mNormalHintColor);
        }
    }

    public void setErrorHintColor(int errorHintColor) {
        mErrorHintColor = errorHintColor;
        if (mTvHint != null && mShowingError) {
            // The colour is applied at once while an error is showing.
            mTvHint.setTextColor(mErrorHintColor);
        }
    }

    public void normal() {
        switchState(true, null);
    }

    public void error(String errorHint) {
        switchState(false, errorHint);
    }

    public EditText getEtContent() {
        return mEtContent;
    }

    public String getEditTextString() {
        return mEtContent.getText().toString();
    }

    /**
     * Replaces any filters already on the field with this single length limit.
     */
    public void setEditTextLength(int maxLength) {
        mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    private void switchState(boolean isNormal, String errorHint) {
        mShowingError = !isNormal;
        // An empty normal hint hides the label with INVISIBLE, which keeps its space, and leaves
        // its old text and colour in place. For example, setNormalHint("") then normal() hides it,
        // and a later error("x") shows "x" in the error colour.
        if (isNormal && TextUtils.isEmpty(mNormalHint)) {
            mTvHint.setVisibility(View.INVISIBLE);
        } else {
            mTvHint.setVisibility(View.VISIBLE);
            mTvHint.setText(isNormal ? mNormalHint : errorHint);
            mTvHint.setTextColor(isNormal ? mNormalHintColor : mErrorHintColor);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Fires for programmatic setText as well as typing, so error() must come after any text is
     * set, or the error is cleared at once.
     */
    @Override
    public void afterTextChanged(Editable s) {
        normal();
    }
}

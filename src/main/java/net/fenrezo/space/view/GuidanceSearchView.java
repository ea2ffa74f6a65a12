/*
 * Provides a search box that reports each text change and each keyboard search action to a
 * listener. Making the view visible clears the text, focuses the box and opens the keyboard;
 * making it GONE closes the keyboard, while INVISIBLE leaves the keyboard as it is.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.app.space.R;

public class GuidanceSearchView extends FrameLayout implements TextWatcher, TextView.OnEditorActionListener {

    private ClearEditText mEtSearchText;

    private SimpleSearchViewListener mSimpleSearchViewListener;

    public GuidanceSearchView(Context context) {
        super(context);
        init(context);
    }

    public GuidanceSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuidanceSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sp_view_search_guidance, this);
        mEtSearchText = (ClearEditText) findViewById(R.id.et_search_view);
        mEtSearchText.addTextChangedListener(this);
        mEtSearchText.setOnEditorActionListener(this);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // Clearing the text also fires afterTextChanged, so an attached listener receives an
            // empty key each time the view is shown.
            mEtSearchText.setText("");
            mEtSearchText.requestFocus();
            SoftKeyboardUtil.showKeyboard(mEtSearchText);
        } else if (visibility == GONE) {
            SoftKeyboardUtil.hideSoftKeyboard(getContext(), mEtSearchText);
        }
    }

    public void setSearchViewListener(SimpleSearchViewListener simpleSearchViewListener) {
        mSimpleSearchViewListener = simpleSearchViewListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reports the full current text after every edit, with no trimming or delay.
        if (mSimpleSearchViewListener != null) {
            mSimpleSearchViewListener.isSearchKeyChanged(s.toString());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled, and the text is trimmed before being passed on; the
        // keyboard is hidden only when a listener is set.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (mSimpleSearchViewListener != null) {
                mSimpleSearchViewListener.onSearch(mEtSearchText.getText().toString().trim());
                SoftKeyboardUtil.hideSoftKeyboard(getContext(), mEtSearchText);
            }
        }
        // Returning false leaves the editor's default action handling in place, and the listener's
        // return value is not used.
        return false;
    }

    public interface SimpleSearchViewListener<T> {

        /**
         * 搜索关键字改变时回调
         */
        boolean isSearchKeyChanged(String key);

        /**
         * 点击搜索时回调
         */
        boolean onSearch(String key);
    }
}

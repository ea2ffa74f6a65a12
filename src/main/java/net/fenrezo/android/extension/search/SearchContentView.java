/*
 * A search result area that starts hidden and is paired with an ISearchInput. Showing it activates
 * the input. Hiding it is handed to the input's inActive when an input is bound, and otherwise
 * happens at once. Text from the input reaches searchKey, which passes it as a String to a
 * SearchListener that can be set only once. That listener is asked to build its result view
 * lazily, once, on the first show or search.
 */
package net.fenrezo.android.extension.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.extension.R;

public class SearchContentView extends FrameLayout implements View.OnClickListener, ISearchContent {

    @Nullable
    private ISearchInput mSearchInput;
    @Nullable
    private SearchListener mSearchListener;

    /**
     * Set after the listener has built the result view, and never reset.
     */
    private boolean mHasInitResultView = false;

    public SearchContentView(Context context) {
        this(context, null);
    }

    public SearchContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Taps on the area itself go to onClick, which dismisses the search.
        setOnClickListener(this);
        // Starts GONE, so nothing shows until show is called.
        hideImmediate();
    }

    /**
     * Once a non-null listener is set, later calls are ignored in release builds and throw
     * IllegalArgumentException in debug builds; returns this for chaining.
     */
    public SearchContentView initSearchListener(SearchListener searchListener) {
        if (mSearchListener != null) {
            //只能设置一次
            if (XLLibCoreUtils.isAppDebug()) {
                throw new IllegalArgumentException("searchListener had set : " + mSearchListener);
            }
        } else {
            this.mSearchListener = searchListener;
        }
        return this;
    }


    /**
     * Searches the whole root view for ext_search_entry_input and binds it only if it implements
     * ISearchInput; otherwise nothing is bound.
     */
    public void bindDefaultInputView() {
        View rootView = getRootView();
        if (rootView != null) {
            View inputView = rootView.findViewById(R.id.ext_search_entry_input);
            if (inputView instanceof ISearchInput) {
                bindInputView(((ISearchInput) inputView));
            }
        }
    }

    /**
     * Binds both ways; with a SearchInputView, setSearchContent also sets this view's alpha to 0.
     */
    public void bindInputView(@NonNull ISearchInput searchInput) {
        mSearchInput = searchInput;
        searchInput.setSearchContent(this);
    }

    /**
     * Unlike bindInputView, this only stores the reference and does not register this view with
     * the input.
     */
    public void setSearchInput(@Nullable ISearchInput searchInput) {
        mSearchInput = searchInput;
    }


    /**
     * With a SearchInputView, emptying its text fires afterTextChanged, which sends one more empty
     * search here.
     */
    public void clear() {
        if (mSearchInput != null) {
            mSearchInput.clear();
        }
    }


    @Override
    public void onClick(View v) {
        //点击事件透传给 SearchInput
        hide();
    }


    @Override
    public void show() {
        setVisibility(VISIBLE);
        // The result view is built before the input activates, so the listener has it before the
        // first key arrives.
        initSearchResultView();

        if (mSearchInput != null) {
            mSearchInput.active();
        }
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    @Override
    public void hide() {
        // SearchInputView calls hideImmediate only after its closing animation ends.
        if (mSearchInput != null) {
            mSearchInput.inActive();
        } else {
            hideImmediate();
        }
    }

    @Override
    public void hideImmediate() {
        setVisibility(GONE);
    }

    @Override
    public void searchKey(@Nullable Editable charSequence, boolean submit) {
        if (mSearchListener != null) {
            // The lazy build here covers searches that arrive before any show.
            initSearchResultView();

            // A null Editable reaches the listener as a null key, not an empty string.
            String key = charSequence != null ? charSequence.toString() : null;
            mSearchListener.searchKey(key, submit);
        }
    }

    private void initSearchResultView() {
        if (!mHasInitResultView && mSearchListener != null) {
            mSearchListener.initSearchResultView(this);
            mHasInitResultView = true;
        }
    }

    @Nullable
    @Override
    public View getContentView() {
        return this;
    }
}

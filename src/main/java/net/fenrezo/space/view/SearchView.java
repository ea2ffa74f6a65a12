/*
 * A generic search box over a result list, where the listener chooses between local and server
 * search. In local mode, every text change filters `mSearchDstList` through `isSearchKeyContain`
 * into `mSearchResultList`. In server mode, a search starts only from the keyboard search action
 * or the button; it shows loading, installs the load-more listener, and the caller hands results
 * back through `onSearchFromServerResult`. The result adapter is built lazily by the listener from
 * `mSearchResultList`. That list is only cleared and refilled in place, never replaced, so the
 * adapter keeps seeing the same list object. Empty text switches the button to cancel behaviour,
 * drops load-more and asks the listener to show history.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.app.space.R;

public class SearchView<T> extends LinearLayout implements TextWatcher, View.OnClickListener
        , TextView.OnEditorActionListener, LoadingIndicatorView.IListener, EfficientAdapter.OnItemClickListener<T> {

    ClearEditText mEtSearchText;
    TextView mBtSearchCancel;
    XRecyclerView mRecyclerViewSearchResult;
    LoadingIndicatorView mLoadingIndicatorView;

    /**
     * The source list for local filtering, set by the two-argument `bindData` and left null by the
     * other overload.
     */
    List<T> mSearchDstList;
    /**
     * Refilled in place by local and server searches. It is the list object given to
     * `initSearchAdapter`.
     */
    List<T> mSearchResultList = new ArrayList<>();
    EfficientRecyclerAdapter<T> mEfficientAdapter;
    private SearchViewListener<T> mSearchViewListener;
    /**
     * Kept here and attached to the recycler only when a server search starts. Empty text detaches
     * it again.
     */
    private XRecyclerView.LoadMoreListener mLoadMoreListener;
    private boolean isBtnSearch = false;

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_base_search, this);
        initView();
    }

    private void initView() {
        mEtSearchText = (ClearEditText) findViewById(R.id.et_search_text);
        mBtSearchCancel = (TextView) findViewById(R.id.bt_search_cancel);
        mRecyclerViewSearchResult = (XRecyclerView) findViewById(R.id.recycler_view_search_result);
        mLoadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.loading_indicator_view);
        mEtSearchText.addTextChangedListener(this);
        mEtSearchText.setOnEditorActionListener(this);
        mBtSearchCancel.setOnClickListener(this);
        UIUtils.trySetRippleBg(mBtSearchCancel, R.drawable.transparent_gray_selector);

        mLoadingIndicatorView.setEmptyText("未搜索到结果");
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_no_one);
        mLoadingIndicatorView.readyForWork(this, mRecyclerViewSearchResult);
    }

    /**
     * The source list is stored before the text is cleared. Clearing fires `afterTextChanged`,
     * which shows history and, in local mode, runs an empty-key search that builds the adapter
     * with no results.
     */
    public void bindData(List<T> data, SearchViewListener<T> listener) {
        mSearchDstList = data;
        mSearchViewListener = listener;
        mEtSearchText.setText("");
    }

    /**
     * For callers without a local source list. It creates the adapter at once and refreshes it.
     */
    public void bindData(SearchViewListener<T> listener) {
        mSearchViewListener = listener;
        updateResultAdapter();
    }

    public void clear() {
        clearKey();
        clearData();
    }

    public void clearKey() {
        mEtSearchText.setText("");
    }

    /**
     * Needs the adapter to exist already, which means `updateResultAdapter` has run with a
     * listener bound.
     */
    public void clearData() {
        mEfficientAdapter.getObjects().clear();
        mEfficientAdapter.notifyDataSetChanged();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible resets the text (triggering history and an empty local search), focuses
        // the box and raises the keyboard.
        if (visibility == VISIBLE) {
            mEtSearchText.setText("");
            mEtSearchText.requestFocus();
            if (mEfficientAdapter != null) {
                mEfficientAdapter.notifyDataSetChanged();
            }
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEtSearchText, 0);
        } else if (visibility == GONE) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Searches with the current text. It needs a listener and hides the keyboard in both modes.
     */
    private void search() {
        if (mSearchViewListener == null) {
            return;
        }
        final String key = mEtSearchText.getText().toString();
        if (mSearchViewListener.isSearchFromLocal()) {
            searchKey(key);
        } else {
            // In server mode, the loading state stays until the caller reports results through
            // `onSearchFromServerResult`.
            mLoadingIndicatorView.loading();
            mRecyclerViewSearchResult.setLoadMoreListener(mLoadMoreListener);
            mSearchViewListener.searchFromServer(key);
        }
        //搜索之后隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * An empty key gives an empty result, not the whole list. When the source list is empty, the
     * results are cleared and an existing adapter is notified.
     */
    private void searchKey(String key) {
        if (mSearchResultList == null) {
            mSearchResultList = new ArrayList<>();
        } else {
            mSearchResultList.clear();
        }
        if (CommonUtil.isEmpty(mSearchDstList)) {
            if (mEfficientAdapter != null) {
                mEfficientAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (!TextUtils.isEmpty(key)) {
            for (T model : mSearchDstList) {
                if (mSearchViewListener != null && mSearchViewListener.isSearchKeyContain(model, key)) {
                    mSearchResultList.add(model);
                }
            }
        }
        updateResultAdapter();
    }

    /**
     * Each call replaces the shown results with `data` rather than appending, so a load-more call
     * shows only what `data` holds. The empty page appears only for a first page with no items; an
     * empty load-more keeps the success state.
     */
    public void onSearchFromServerResult(List<T> data, boolean isLoadMore) {
        // Ends any pending load-more first, so the list can ask for the next page again.
        mRecyclerViewSearchResult.loadMoreComplete();
        mSearchResultList.clear();
        //非加载更多且没有数据时显示空页面
        if (!isLoadMore && CommonUtil.isEmpty(data)) {
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
        }
        mSearchResultList.addAll(data);
        updateResultAdapter();
    }

    public void setLoadMoreListener(XRecyclerView.LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    /**
     * Does nothing until a listener is bound. The first call sets the layout manager, animator,
     * adapter and item click forwarding. Every call lets the listener adjust the adapter and then
     * notifies it.
     */
    private void updateResultAdapter() {
        if (mSearchViewListener == null) {
            return;
        }
        if (mEfficientAdapter == null) {
            mRecyclerViewSearchResult.setLayoutManager(new LinearLayoutManager(getContext()));

            if (mSearchResultList == null) {
                mSearchResultList = new ArrayList<>();
            }
            mEfficientAdapter = mSearchViewListener.initSearchAdapter(mSearchResultList);
            mRecyclerViewSearchResult.setItemAnimator(new DefaultItemAnimator());
            mRecyclerViewSearchResult.setAdapter(mEfficientAdapter);
            mEfficientAdapter.setOnItemClickListener(this);
        }
        mSearchViewListener.updateNotifyAdapter();
        mEfficientAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count
            , int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button label tracks the text: with text it runs a search, with empty text it acts as
        // cancel (see `onClick`).
        if (TextUtils.isEmpty(s.toString())) {
            mBtSearchCancel.setText("取消");
            if (mSearchViewListener != null) {
                // Load-more is removed while history is shown, so scrolling the history list does
                // not request more server results.
                mRecyclerViewSearchResult.setLoadMoreListener(null);
                mSearchViewListener.showHistory(s.toString());
            }
        } else {
            mBtSearchCancel.setText("搜索");
        }

        if (mSearchViewListener == null) {
            return;
        }
        // Local mode filters on every keystroke. Server mode waits for an explicit search.
        if (mSearchViewListener.isSearchFromLocal()) {
            searchKey(s.toString());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
        }
        // Returning `false` leaves the editor action unconsumed, so the default keyboard handling
        // still runs.
        return false;
    }

    public List<T> getSearchResultList() {
        return mSearchResultList;
    }


    @Override
    public void onErrorReLoadData() {

    }

    @Override
    public void onItemClick(EfficientAdapter<T> adapter, View v, T model, int position) {
        if (mSearchViewListener != null) {
            mSearchViewListener.onItemClick(adapter, v, model, position);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_search_cancel) {
            // With text, the same button starts a search; with empty text, it reports cancel to
            // the listener.
            if (!TextUtils.isEmpty(mEtSearchText.getText().toString())) {
                search();
            } else {
                if (mSearchViewListener != null) {
                    mSearchViewListener.onCancel(mBtSearchCancel);
                }
            }

        }
    }

    /**
     * The caller supplies the adapter, the matching rule, the server request, history display and
     * click and cancel handling.
     */
    public interface SearchViewListener<T> {
        EfficientRecyclerAdapter<T> initSearchAdapter(List<T> searchResultList);

        void onItemClick(EfficientAdapter<T> adapter, View v, T model, int position);

        void updateNotifyAdapter();

        boolean isSearchFromLocal();

        boolean isSearchKeyContain(T model, String key);

        void searchFromServer(String key);

        void onCancel(View view);

        void showHistory(String key);
    }
}

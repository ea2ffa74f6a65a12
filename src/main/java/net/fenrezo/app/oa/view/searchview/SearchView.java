/*
 * A search field above a result list that either filters a bound local list or hands the key to a
 * server through SearchViewListener. In local mode every text change filters the list again. In
 * server mode the search button or the keyboard search action shows loading, attaches load-more
 * and calls searchFromServer, and pages come back through onSearchFromServerResult. Both modes
 * fill the same mSearchResultList, which the listener's adapter is built around. That list is
 * changed in place and the adapter is then notified. The optional head view container is visible
 * only while the adapter has data.
 */
package net.fenrezo.app.oa.view.searchview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.app.oa.R;

public class SearchView<T> extends LinearLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, LoadingIndicatorView.IListener {
    ClearEditText mEtSearchText;
    TextView mBtSearch;
    XLBaseAdapter<T, XLBaseViewHolder> mAdapter;
    XLRecyclerView mRecyclerViewSearchResult;
    LoadingIndicatorView mLoadingIndicatorView;
    List<T> mSearchDstList;
    /**
     * This list is passed to initSearchAdapter. After that the code only clears and refills it. It
     * is replaced only if it is null.
     */
    List<T> mSearchResultList = new ArrayList<>();
    /**
     * Attached to the list only when a server search starts, and removed again when the search
     * text becomes empty.
     */
    private OnLoadmoreListener mLoadMoreListener;
    private SearchViewListener<T> mSearchViewListener;
    private FrameLayout mFrHeadContainer;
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

    /**
     * Inflation has to come before initView, because initView looks up the inflated children by
     * id.
     */
    private void init() {
        inflate(getContext(), R.layout.oa_view_base_search, this);
        initView();
    }

    private void initView() {

        mEtSearchText = (ClearEditText) findViewById(R.id.et_search_text);
        mBtSearch = (TextView) findViewById(R.id.bt_search_search);
        mRecyclerViewSearchResult = (XLRecyclerView) findViewById(R.id.recycler_view_search_result);
        mLoadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.loading_indicator_view);

        mEtSearchText.addTextChangedListener(this);
        mEtSearchText.setOnEditorActionListener(this);
        mBtSearch.setOnClickListener(this);
        UIUtils.trySetRippleBg(mBtSearch, R.drawable.transparent_gray_selector);
        mLoadingIndicatorView.setEmptyText("未搜索到结果");
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_no_one);
        mFrHeadContainer = (FrameLayout) findViewById(R.id.fr_headView_container);
        // Links the indicator to the result list, with this view as its reload callback
        // (onErrorReLoadData).
        mLoadingIndicatorView.readyForWork(this, mRecyclerViewSearchResult);

        ImageView ivSearchBack = (ImageView) findViewById(R.id.iv_search_back);

        ivSearchBack.setOnClickListener(this);

        UIUtils.trySetRippleBg(new View[]{ivSearchBack, mBtSearch});

    }

    /**
     * Clearing the text runs afterTextChanged with the new listener in place. That calls
     * showHistory(""), and in local mode it also runs searchKey(""), which empties the results.
     * The adapter is created on this path only if the source list is non-empty.
     */
    public void bindData(List<T> searchDstList, SearchViewListener<T> searchViewListener) {
        mSearchDstList = searchDstList;
        mSearchViewListener = searchViewListener;
        mEtSearchText.setText("");
    }


    /**
     * Server mode builds the adapter right away, around the still-empty result list.
     */
    public void bindData(SearchViewListener<T> searchViewListener) {
        mSearchViewListener = searchViewListener;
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
     * Does nothing until mAdapter exists, which is only after updateResultAdapter ran with a
     * listener set.
     */
    public void clearData() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
    }

    /**
     * VISIBLE clears the text, which runs the empty-key handling in afterTextChanged. It then
     * focuses the field, refreshes the list and shows the keyboard. GONE hides the keyboard.
     * INVISIBLE only changes visibility.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            mEtSearchText.setText("");
            mEtSearchText.requestFocus();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mEtSearchText, 0);
        } else if (visibility == GONE) {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Hides the head container first. The adapter observer shows it again only if the refreshed
     * data is non-empty. Without a listener, the method stops there and the keyboard stays open.
     */
    private void search() {
        mFrHeadContainer.setVisibility(GONE);
        if (mSearchViewListener == null) {
            return;
        }
        String key = mEtSearchText.getText().toString();
        if (mSearchViewListener.isSearchFromLocal()) {
            searchKey(key);
        } else {
            mLoadingIndicatorView.loading();
            // Load-more is attached only here. Clearing the text detaches it again.
            mRecyclerViewSearchResult.setOnLoadmoreListener(mLoadMoreListener);
            mSearchViewListener.searchFromServer(key);
        }
        //收起键盘
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Results are cleared first, so an empty key gives no matches. For example, a source list of 2
     * items and key "" gives 0 results. An empty source list notifies an existing adapter and
     * returns.
     */
    private void searchKey(String key) {
        if (mSearchResultList == null) {
            mSearchResultList = new ArrayList<>();

        } else {
            mSearchResultList.clear();
        }
        if (CommonUtil.isEmpty(mSearchDstList)) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (!TextUtils.isEmpty(key)) {
            for (T searchSubject : mSearchDstList) {
                if (mSearchViewListener != null && mSearchViewListener.isSearchKeyContain(searchSubject, key)) {
                    mSearchResultList.add(searchSubject);
                }
            }
        }
        updateResultAdapter();
    }

    /**
     * Ends any load-more in progress first. A new search (isLoadMore false) replaces the list, and
     * an empty first page shows the empty state. A load-more page is appended and shows success
     * even if it is empty. Example: a first page of 10 gives 10 rows and success; a following page
     * of 0 leaves 10 rows and still shows success. searchResult must not be null, because it is
     * passed to addAll.
     */
    public void onSearchFromServerResult(List<T> searchResult, boolean isLoadMore) {
        mRecyclerViewSearchResult.loadMoreComplete();
        if (!isLoadMore) {
            mSearchResultList.clear();

        }
        if (!isLoadMore && CommonUtil.isEmpty(searchResult)) {
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
        }
        mSearchResultList.addAll(searchResult);
        updateResultAdapter();
    }

    public void setLoadMoreListener(OnLoadmoreListener onLoadMoreListener) {
        mLoadMoreListener = onLoadMoreListener;
    }

    /**
     * On the first call with a listener, this sets the layout manager, gets the adapter from the
     * listener, registers the observer and adds the head view, so each of these happens only once.
     * Every call then runs updateNotifyAdapter and notifyDataSetChanged.
     */
    private void updateResultAdapter() {
        if (mSearchViewListener == null) {
            return;
        }
        if (mAdapter == null) {
            mRecyclerViewSearchResult.setLayoutManager(new LinearLayoutManager(getContext()));
            if (mSearchResultList == null) {
                mSearchResultList = new ArrayList<>();
            }
            mAdapter = mSearchViewListener.initSearchAdapter(mSearchResultList);
            mRecyclerViewSearchResult.setAdapter(mAdapter);
            // Only onChanged is overridden. Full data-set notifications toggle the head container,
            // but item-range notifications leave it as it was.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    if (mAdapter.getData().size() > 0) {
                        mFrHeadContainer.setVisibility(VISIBLE);
                    } else {
                        mFrHeadContainer.setVisibility(GONE);
                    }
                }
            });
            View headView = mSearchViewListener.initHeadView();
            if (headView != null) {
                mFrHeadContainer.addView(headView);
            }
        }
        mSearchViewListener.updateNotifyAdapter();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field detaches load-more and asks for history. In local mode every change,
        // empty or not, filters again, while server mode waits for an explicit search.
        if (TextUtils.isEmpty(s.toString()) && mSearchViewListener != null) {
            mRecyclerViewSearchResult.setOnLoadmoreListener(null);
            mSearchViewListener.showHistory(s.toString());
        }
        if (mSearchViewListener == null) {
            return;
        }
        if (mSearchViewListener.isSearchFromLocal()) {
            searchKey(s.toString());
        }

    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Returns false even after a search, so the action is reported as not consumed. Unlike the
        // button, this path also searches with an empty key.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return false;
        }
        return false;
    }

    public List<T> getSearchResultList() {
        return mSearchResultList;
    }

    @Override
    public void onClick(View v) {
        // The button searches only when there is text and otherwise shows a toast. The back icon
        // passes the search button view to onCancel.
        if (v.getId() == R.id.bt_search_search) {
            if (!TextUtils.isEmpty(mEtSearchText.getText().toString())) {
                search();
            } else {
                ToastUtil.xToast("请输入搜索文字");
            }
        }
        if (v.getId() == R.id.iv_search_back) {
            mSearchViewListener.onCancel(mBtSearch);
        }
    }

    @Override
    public void onErrorReLoadData() {

    }

    /**
     * Callbacks that supply the adapter, the matching rule, the server query and the head view.
     * The view calls them as it searches and refreshes.
     */
    public interface SearchViewListener<T> {
        /**
         * 初始化Adapter (已判空)
         *
         * @param searchResult 搜索结果填充data数据源
         */
        XLBaseAdapter<T, XLBaseViewHolder> initSearchAdapter(List<T> searchResult);

        /**
         * 判断T是否满足搜索条件
         */
        boolean isSearchKeyContain(T subject, String searchKey);


        /**
         * 展示搜索条目
         */
        void onItemClick(XLBaseAdapter adapter, View view, T subject, int pos);

        /**
         * 展示搜索历史
         */
        void showHistory(String searchKey);

        /**
         * 服务器搜索
         */
        void searchFromServer(String searchKey);

        /**
         * 搜索来源是否为本地
         */
        boolean isSearchFromLocal();

        /**
         * Called just before every notifyDataSetChanged in updateResultAdapter.
         */
        void updateNotifyAdapter();

        /**
         * Called once, when the adapter is first created. Returning null leaves the head container
         * empty.
         */
        View initHeadView();

        void onCancel(View view);
    }
}

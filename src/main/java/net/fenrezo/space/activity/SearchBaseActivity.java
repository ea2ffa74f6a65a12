/*
 * Generic base for search-and-select screens. Data loading, titles, selection and confirmation are
 * handed to the SearchViewBaseAdapter<T> in mSearchViewBaseAdapter. The activity registers itself
 * as that adapter's data-status listener. onResume starts a load when data is incomplete. The
 * adapter then reports back through onPrepared, onError, onDataEmpty, onCheckedChanged and
 * onSearchResult, and most of these refresh the title bar through updateUI. The search box and its
 * cancel button toggle showSearch, which controls whether the SearchView is visible.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.util.SearchViewBaseAdapter;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;
import net.fenrezo.space.view.SearchView;

public abstract class SearchBaseActivity<T> extends XLBaseActivity implements LoadingIndicatorView.IListener, SearchViewBaseAdapterImp.OnDataStatusListener<T> {

    XLActionbarLayout mActionBarContactUser;
    RecyclerView mXRvSelectedUser;
    RelativeLayout mRLSearch;
    LinearLayout mLlUserList;
    protected SearchView<T> mSearchView;
    LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Flipped on each tap of the search box or its cancel button, and forced to false by
     * onSearchViewCancel. It is protected so subclasses can read it.
     */
    protected boolean showSearch;
    /**
     * A subclass must assign this before initViews and onResume run, because both dereference it
     * immediately.
     */
    protected SearchViewBaseAdapter<T> mSearchViewBaseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_search);
    }

    @Override
    protected void initParams() {

    }

    /**
     * Private overload of the base class's bindView(int). It looks up every view and routes taps
     * on the search box to onClick.
     */
    private void bindView() {
        mActionBarContactUser = (XLActionbarLayout) bindView(R.id.action_bar_contact_user);
        mXRvSelectedUser = (RecyclerView) bindView(R.id.xRv_selected_user);
        mRLSearch = (RelativeLayout) bindView(R.id.search);
        mLlUserList = (LinearLayout) bindView(R.id.ll_user_list);
        mSearchView = (SearchView) bindView(R.id.f_space_view_search);
        mRLSearch.setOnClickListener(this);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        mActionBarContactUser.getTitleRightImageView().setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        bindView();
        mLlUserList.addView(mSearchViewBaseAdapter.initContentView());
        // The activity is passed as the indicator's listener, so a retry from the error state
        // arrives in onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(SearchBaseActivity.this, mRLSearch, mXRvSelectedUser);
        mLoadingIndicatorView.setLoadingText("数据加载中..");
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_no_one);
        mLoadingIndicatorView.setEmptyText("暂无数据");
        // The right title text stays hidden until onPrepared makes it visible, so nothing can be
        // confirmed before data arrives.
        mActionBarContactUser.getTitleRightTextView().setVisibility(View.GONE);
        mActionBarContactUser.getTitleRightImageView().setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSearchViewBaseAdapter.onResume();
        // The load only starts while the adapter reports incomplete data, so returning to the
        // screen does not reload. The title bar is still refreshed on every resume.
        if (!mSearchViewBaseAdapter.isDataInitCompleted()) {
            mLoadingIndicatorView.loading();
            mSearchViewBaseAdapter.initData();
        }
        updateUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSearchViewBaseAdapter.onPause();
    }

    private void updateUI() {
        mActionBarContactUser.setTitle(mSearchViewBaseAdapter.getTitle());
        mActionBarContactUser.setRightText(mSearchViewBaseAdapter.getTitleRightText(), this);
        // The confirm text is enabled only while at least one item is checked; a count of 0
        // disables it.
        mActionBarContactUser.getTitleRightTextView().setEnabled(mSearchViewBaseAdapter.getCheckCount() != 0);
        // The adapter supplies a color resource id, which is resolved once for the status bar and
        // once for the action bar.
        setStatusBarColor(ContextCompat.getColor(this, mSearchViewBaseAdapter.getTitleColor()));
        mActionBarContactUser.setBackgroundColor(ContextCompat.getColor(this, mSearchViewBaseAdapter.getTitleColor()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The search box and its cancel button share the toggle branch. Any other id is checked
        // for back (finish) or confirm.
        if (id != R.id.search && id != R.id.bt_search_cancel) {
            if (id == R.id.title_left_image) {
                finish();
            } else if (id == R.id.title_right_text) {
                onTitleRightClicked();
            }
        } else {
            showSearch = !showSearch;
            mSearchViewBaseAdapter.notifyDataSetChanged();
            if (showSearch) {
                mSearchView.setVisibility(View.VISIBLE);
            } else {
                mSearchView.setVisibility(View.GONE);
            }
        }
    }

    protected void onTitleRightClicked() {
        Intent intent = getIntent();
        // The activity's own launching Intent is handed to the adapter, which may fill it. A false
        // return keeps the screen open.
        if (!mSearchViewBaseAdapter.onConfirm(intent)) {
            return;
        }
        // RESULT_CANCELED is the default, so the activity finishes without calling setResult.
        if (mSearchViewBaseAdapter.getResultCode() != RESULT_CANCELED) {
            // The same Intent that launched the activity is returned to the caller as the result
            // data.
            setResult(mSearchViewBaseAdapter.getResultCode(), intent);
        }
        finish();
    }

    @Override
    public void onPrepared() {
        mActionBarContactUser.getTitleRightTextView().setVisibility(View.VISIBLE);
        mLoadingIndicatorView.success();
        // The steps run in this order: the indicator switches to content, the adapter builds its
        // list, and the search view is bound. A local search gets the full model list, while a
        // server search gets only the adapter. The selected-items view and the load-more listener
        // follow.
        mSearchViewBaseAdapter.initAdapter();
        if (mSearchViewBaseAdapter.isSearchFromLocal()) {
            mSearchView.bindData(mSearchViewBaseAdapter.getAllModel(), mSearchViewBaseAdapter);
        } else {
            mSearchView.bindData(mSearchViewBaseAdapter);
        }
        mSearchViewBaseAdapter.initCheckView(mXRvSelectedUser);
        mSearchView.setLoadMoreListener(mSearchViewBaseAdapter.getLoadMoreListener());
        updateUI();
    }

    @Override
    public void onCheckedChanged(T model) {
        // The selected-items RecyclerView is updated for the one toggled model, and the title bar
        // is refreshed so the confirm state follows the check count.
        mSearchViewBaseAdapter.notifyCheckedDataSetChanged(mXRvSelectedUser, model);
        updateUI();
    }

    @Override
    public void onError() {
        mLoadingIndicatorView.error("加载数据失败", null);
    }

    @Override
    public void OnUpdateUI() {
        this.updateUI();
    }

    @Override
    public void onSearchResult(List<T> modelList, boolean canLoadMore) {
        // Server search results are forwarded with a flag telling the search view whether more
        // pages can be loaded.
        mSearchView.onSearchFromServerResult(modelList, canLoadMore);
    }

    @Override
    public void onErrorReLoadData() {
        // A retry repeats the first load that onResume starts.
        mLoadingIndicatorView.loading();
        mSearchViewBaseAdapter.initData();
    }

    @Override
    public void onSearchViewCancel() {
        // The search view is closed outright rather than toggled, and its contents are cleared.
        showSearch = false;
        mSearchView.setVisibility(View.GONE);
        mSearchView.clear();
    }

    @Override
    public void onDataEmpty(String errorMsg) {
        // The adapter's message replaces the default empty text before the empty state is shown.
        mLoadingIndicatorView.setEmptyText(errorMsg);
        mLoadingIndicatorView.empty();
    }
}

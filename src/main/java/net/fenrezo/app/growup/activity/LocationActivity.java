/*
 * Lets the user pick a place name and returns it in the NAME extra. The screen shows either the
 * address passed in through SELECT_ADD or a search area; a search toggle switches between nearby
 * places and keyword search. LocationManger receives the queries and reports back through
 * onSuccess or onFail. updateData then either replaces or appends rows, depending on mPage.
 * Tapping a row returns that row's name. Tapping the delete icon returns an empty name. Both use
 * Activity.RESULT_CANCELED as the result code.
 */
package net.fenrezo.app.growup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.adapter.LocationDetailAdapter;
import net.fenrezo.app.growup.model.LocationDetail;
import net.fenrezo.app.growup.util.LocationManger;

/**
 * OnItemClickListener is registered as the adapter item-click listener and OnLoadmoreListener as
 * the load-more listener in initViews.
 */
public class LocationActivity extends XLBaseActivity implements TextWatcher,
        TextView.OnEditorActionListener,
        BaseQuickAdapter.OnItemClickListener,
        OnLoadmoreListener, LoadingIndicatorView.IListener, LocationManger.OnLocationListener {

    /**
     * Intent extra key for the address shown on entry. A null or empty value hides the
     * selected-address row and shows the search area.
     */
    public static final String SELECT_ADD = "SELECT_ADD";
    TextView mBtSearchCancel;
    ClearEditText mEtSearchText;
    LinearLayout mLlEtSearchContainer;
    RelativeLayout mSearch;
    TextView mTvSelectLocationName;

    ImageView mIvDeleteLocation;
    RelativeLayout mRlSelectLocationContainer;
    XLRecyclerView mLocationRecycleView;
    TextView mTvSearch;
    private LocationDetailAdapter mAdapter;
    private String selectedAdd;
    private boolean isShowSearch;
    /**
     * Result extra key that carries the chosen name back to the caller.
     */
    public static final String NAME = "name";
    /**
     * 1-based page of the current query. Pull-to-refresh, text edits and the IME done action reset
     * it to 1; load-more increments it. updateData reads it when a response arrives, so it must
     * still hold the page that was requested.
     */
    private int mPage = 1;

    private LocationManger mLocationManger;

    public static void start(Activity context, String address, int requestCode) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra(SELECT_ADD, address);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_detail);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initParams() {
        mLocationManger = new LocationManger(this);
        mLocationManger.setOnLocationListener(this);
        selectedAdd = getIntent().getStringExtra(SELECT_ADD);
    }


    @Override
    protected void initViews() {
        mBtSearchCancel = (TextView) bindViewWithClick(R.id.bt_search_cancel);
        mEtSearchText = (ClearEditText) bindView(R.id.et_search_text);
        mLlEtSearchContainer = (LinearLayout) bindView(R.id.ll_et_search_container);
        mSearch = (RelativeLayout) bindView(R.id.search);
        mTvSelectLocationName = (TextView) bindView(R.id.tv_select_location_name);
        mIvDeleteLocation = (ImageView) bindViewWithClick(R.id.iv_delete_location);
        mRlSelectLocationContainer = (RelativeLayout) bindView(R.id.rl_select_location_container);
        mLocationRecycleView = (XLRecyclerView) bindView(R.id.location_recycle_view);
        mTvSearch = (TextView) bindViewWithClick(R.id.tv_search);
        mEtSearchText.setOnEditorActionListener(this);
        mEtSearchText.addTextChangedListener(this);
        // Refresh restarts from page 1, and updateData treats page 1 as a full replacement of the
        // list.
        mLocationRecycleView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 1;
                loadData();
            }
        });
        mLocationRecycleView.setOnLoadmoreListener(this);
        mTvSelectLocationName.setText(selectedAdd);
        mAdapter = new LocationDetailAdapter();
        mAdapter.setOnItemClickListener(this);
        mLocationRecycleView.setAdapter(mAdapter);
        updateUI();
        // The loading indicator stays until the first location result reaches updateData or
        // onFail. The permission callback starts locating whatever isAllow says.
        mLocationRecycleView.indicatorLoading();
        XLPermissionHelper.requestLocationPermission(rootView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isAllow) {
                mLocationManger.startLocation();
            }
        });
    }

    private void updateUI() {
        // Two independent toggles. An empty selectedAdd swaps the selected-address row for the
        // search area, and isShowSearch swaps the search trigger for the cancel button and input
        // box.
        if (TextUtils.isEmpty(selectedAdd)) {
            mRlSelectLocationContainer.setVisibility(View.GONE);
            mSearch.setVisibility(View.VISIBLE);
        } else {
            mRlSelectLocationContainer.setVisibility(View.VISIBLE);
            mSearch.setVisibility(View.GONE);
        }
        if (isShowSearch) {
            mBtSearchCancel.setVisibility(View.VISIBLE);
            mLlEtSearchContainer.setVisibility(View.VISIBLE);
            mTvSearch.setVisibility(View.GONE);
        } else {
            mBtSearchCancel.setVisibility(View.GONE);
            mLlEtSearchContainer.setVisibility(View.GONE);
            mTvSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v == mIvDeleteLocation) {
            onFinish("");
        } else if (v == mTvSearch || v == mBtSearchCancel) {
            // The search trigger and the cancel button share one toggle, so a tap on either flips
            // the search mode.
            isShowSearch = !isShowSearch;
            updateUI();
            changeEditTextInput();
        }
    }

    private void changeEditTextInput() {
        if (isShowSearch) {
            mEtSearchText.requestFocus();
            SoftKeyboardUtil.showKeyboard(this, mEtSearchText);
        } else {
            // Clearing the text fires afterTextChanged. isShowSearch is already false at that
            // point, so page 1 of nearby places is reloaded rather than a keyword search.
            mEtSearchText.setText("");
            SoftKeyboardUtil.hideSoftKeyboard(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including a deleted character, reloads from page 1.
        mPage=1;
        loadData();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            mPage = 1;
            loadData();
        }
        // Returning false leaves the editor action unconsumed, so the default IME handling still
        // runs after the reload.
        return false;
    }

    @Override
    public void onSuccess(List<PoiItem> data) {
        updateData(data);
    }

    private void updateData(List<PoiItem> data) {
        // Page 1 ends the loading, refresh and load-more states and replaces the list. Load-more
        // is only switched on when this first page has rows.
        if (mPage == 1) {
            mLocationRecycleView.indicatorSuccess();
            mLocationRecycleView.refreshComplete();
            mLocationRecycleView.loadMoreComplete();
            mAdapter.clear();
            if (CommonUtil.isEmpty(data)) {
                mLocationRecycleView.indicatorEmpty();
            } else {
                mAdapter.addAll(translatePoiToDetail(data));
                mLocationRecycleView.switchLoadMore(true);
            }
        } else {
            // On later pages an empty result ends paging through noMoreLoading, while rows are
            // appended to the existing list.
            mLocationRecycleView.loadMoreComplete();
            if (CommonUtil.isEmpty(data)) {
                mLocationRecycleView.noMoreLoading();
            } else {
                mAdapter.addAll(translatePoiToDetail(data));
            }
        }
    }


    public List<LocationDetail> translatePoiToDetail(List<PoiItem> data) {
        List<LocationDetail> locationDetails = new ArrayList<>();
        for (PoiItem item : data) {
            // With no keyword, the first element of the first page gets two extra rows ahead of
            // it. indexOf uses equals, so later elements equal to the first get them too.
            if (mPage == 1 && data.indexOf(item) == 0 && TextUtils.isEmpty(mEtSearchText.getText().toString())) {
                locationDetails.add(new LocationDetail(item.getCityName(), ""));
                locationDetails.add(new LocationDetail(item.getAdName(), ""));
            }
            // The subtitle joins city name, ad name and snippet with no separator. With three POIs
            // on page 1 and no keyword, this method yields five rows: two header rows, then one
            // row per POI.
            locationDetails.add(new LocationDetail(item.getTitle(), item.getCityName() + item.getAdName() + item.getSnippet()));
        }
        return locationDetails;
    }


    @Override
    public void onFail() {
        // Only the error indicator is set here; onErrorReLoadData retries with the current mPage.
        mLocationRecycleView.indicatorError();
    }

    private void loadData() {
        // A keyword search runs only while the search box is open and not empty; otherwise the
        // query is for nearby places.
        if (isShowSearch && !TextUtils.isEmpty(mEtSearchText.getText().toString())) {
            mLocationManger.search(mEtSearchText.getText().toString(), mPage);
        } else {
            mLocationManger.search(mPage);
        }

    }

    private void onFinish(String name) {

        Intent intent = new Intent();
        intent.putExtra(NAME, name);
        // The chosen name travels in the NAME extra under RESULT_CANCELED. The delete icon sends
        // an empty string through the same path.
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationManger.clear();
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The name returned is the row's display name, which for the two header rows is just the
        // city name or ad name.
        onFinish(mAdapter.getItem(position).getName());
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The page is incremented before loading, so a failed load leaves mPage advanced; a retry
        // then asks for that same page.
        mPage++;
        loadData();
    }
}

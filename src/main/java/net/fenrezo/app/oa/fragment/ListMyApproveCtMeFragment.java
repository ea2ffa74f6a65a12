/*
 * Shows approvals copied to the user as a paged list with a filter screen, an unread-only toggle
 * and server search inherited from BaseSearchFragment. The main list works like the
 * submitted-applications list: fetchData is the single loading path, and the filter ids plus
 * mOnlyShowUnRead shape each request. Search runs separately through searchFromServerImpl, keeps
 * its own page counter, and hands results to mSearchViewHelper. The main adapter and every search
 * adapter share onItemClick. That handler opens the detail screen and marks a row read in place.
 */
package net.fenrezo.app.oa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.ApproveDetailActivity;
import net.fenrezo.app.oa.activity.ApproveListFilterActivity;
import net.fenrezo.app.oa.adapter.ApproveListAdapter;
import net.fenrezo.app.oa.model.ApproveCommonEntity;
import net.fenrezo.app.oa.model.IdNameModel;
import net.fenrezo.app.oa.model.RE_ApproveCommonList;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.ApproveListHelper;

/**
 * 抄送我的页面，支持搜索
 */
public class ListMyApproveCtMeFragment extends BaseSearchFragment<ApproveCommonEntity> implements BaseQuickAdapter.OnItemClickListener {


    private XLRecyclerView mRecyclerView;

    private ApproveListAdapter mAdapter;
    private XLRecyclerViewHelper mViewHelper;
    private List<IdNameModel> mFilterList;

    private int mCurApplyType;
    private int mCurStatus;

    /**
     * Page for the next search request, separate from the main list's paging; reset to 1 for a new
     * search and advanced only after a successful page.
     */
    private int mSearchPageIndex = 1;//默认为第一页
    /**
     * When true, list requests pass 2 as the last argument instead of 0; toggled by the unread
     * view.
     */
    private boolean mOnlyShowUnRead = false;
    private View mViewOnlyShowUnRead;

    public static ListMyApproveCtMeFragment newInstance() {
        return new ListMyApproveCtMeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_list_ctme;
    }

    @Override
    protected void initViews() {
        // The base search setup runs before the list views are bound here.
        super.initViews();

        mRecyclerView = bindView(R.id.xlrv_oaApprove_ctMe);
        mAdapter = new ApproveListAdapter(3);
        mViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mAdapter.setOnItemClickListener(this);

        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });

        mRecyclerView.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                fetchData(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                fetchData(false);
            }
        });
        // Replaces the default empty-state icon and text; skipped if the list has no empty view.
        setIndicatorEmpty();
        mRecyclerView.setAdapter(mAdapter);

        mCurApplyType = 0;
        mCurStatus = 0;

        //初始化筛选条件列表
        mFilterList = ApproveListHelper.getApproveTypeFilterList();

        mViewOnlyShowUnRead = bindViewWithClick(R.id.tv_oaApprove_ctMeUnRead);
        UIUtils.trySetRippleBg(mViewOnlyShowUnRead);
    }

    private void setIndicatorEmpty() {
        View emptyView = mRecyclerView.getEmptyView();
        if (emptyView != null) {
            ((ImageView) emptyView.findViewById(R.id.recycler_icon)).setImageResource(R.mipmap.oa_icon_approvelist_ctme_empty);
            ((TextView) emptyView.findViewById(R.id.recycler_empty)).setText("尚无记录");
        }
    }

    @Override
    protected XLBaseAdapter<ApproveCommonEntity, XLBaseViewHolder> initSearchAdapter(List<ApproveCommonEntity> dataList) {
        // A new adapter is built for each call, registered with the same click handler so search
        // hits open details like list rows.
        ApproveListAdapter adapter = new ApproveListAdapter(3);
        adapter.setOnItemClickListener(this);
        adapter.setNewData(dataList);
        return adapter;
    }

    @Override
    protected void searchFromServerImpl(String key, final boolean isLoadMore) {
        // Worked example: the first search asks for page 1 and a success moves the counter to 2. A
        // load-more then asks for page 2 and moves it to 3. A new keyword resets it to 1.
        if (!isLoadMore) {
            //是加载更多的话 页数自增，非加载更多 页数恢复为第一页
            this.mSearchPageIndex = 1;
        }
        //抄送给我的 type 是 3
        Api.ready.getCommonSearchList(0, 20, this.mSearchPageIndex, 3, 0, key).requestV2(this, new ReqCallBackV2<RE_ApproveCommonList>() {
            @Override
            public void onReqSuccess(RE_ApproveCommonList result) {
                // A response with no wrapper is routed through onReqFailed with empty codes, so
                // the user sees the same toast and the search view gets an empty page.
                if (result.getWrapper() == null) {
                    //无数据时按失败处理
                    onReqFailed("", "");
                    return;
                }
                mSearchViewHelper.onSearchFromServerResult(ApproveListHelper.doProcessData(result), isLoadMore);
                // Incremented only after success, so a failed load-more retries the same page.
                mSearchPageIndex++;
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // An empty list is still passed on so the search view can end its loading state.
                ToastUtil.xToast(errorCode, "搜索失败");
                mSearchViewHelper.onSearchFromServerResult(Collections.<ApproveCommonEntity>emptyList(), isLoadMore);
            }
        });
    }

    @Override
    public void bindDatas() {
        fetchData(false);
    }

    private void fetchData(boolean isLoadMore) {
        mViewHelper.setIsRefresh(!isLoadMore);
        // Unread-only adds 2 to the request; otherwise 0 leaves read state unfiltered.
        int unReadType = mOnlyShowUnRead ? 2 : 0;
        // The same 3 that marks this list's searches and adapters is used here, so both paths ask
        // for the same kind of items.
        mViewHelper.query(Api.ready.getApproveCommonList(mCurApplyType, 20, mViewHelper.getPageIndex(), 3, mCurStatus, unReadType),
                new ReqCallBackV2<RE_ApproveCommonList>() {
                    @Override
                    public void onReqSuccess(RE_ApproveCommonList result) {
                        mViewHelper.handleDataSuccess(ApproveListHelper.doProcessData(result));
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public boolean doAction(String type, Object param) {
        if (CommonUtil.equals("ACTION_DO_FILTER", type)) {
            ApproveListFilterActivity.startListFilter(this, mFilterList);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK changes anything here; the checked items are parsed
        // as in the submitted-applications list, resetting both ids to 0 first.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            mFilterList = (List<IdNameModel>) data.getSerializableExtra("PARAM_LIST");
            mCurApplyType = 0;
            mCurStatus = 0;
            for (int i = 0; i < mFilterList.size(); i++) {
                IdNameModel item = mFilterList.get(i);
                if (item.isCheck()) {
                    if (CommonUtil.equals(item.getTitle(), "审批类型")) {
                        mCurApplyType = Integer.parseInt(item.getId());
                    } else if (CommonUtil.equals(item.getTitle(), "审批状态")) {
                        mCurStatus = Integer.parseInt(item.getId());
                    }
                }
            }
            bindDatas();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter argument is used because this handler serves both the main list and search
        // adapters; the instanceof check skips items of any other type.
        Object item = adapter.getItem(position);
        if (item instanceof ApproveCommonEntity) {
            ApproveCommonEntity ceItem = (ApproveCommonEntity) item;
            ApproveDetailActivity.actionStart(this, ceItem.getApplyId(), 3);
            // A row whose read state is "2" is changed to "1" locally and redrawn, so the list
            // updates without a refetch.
            if (CommonUtil.equals(ceItem.getReadState(), "2")) {
                ceItem.setReadState("1");
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_oaApprove_ctMeUnRead) {
            // The selected state mirrors the flag so the view shows the current mode.
            mOnlyShowUnRead = !mOnlyShowUnRead;
            mViewOnlyShowUnRead.setSelected(mOnlyShowUnRead);
            // Old rows are cleared and the loading indicator is shown before reloading from the
            // first page, so rows of the previous mode never mix with the new ones.
            mAdapter.clear();
            mRecyclerView.indicatorLoading();
            bindDatas();
            return;
        }
        // Every other click goes to the base class, which handles its own search views.
        super.onClick(v);
    }
}

/*
 * Shows the user's own submitted applications as a paged list with pull-to-refresh, load-more,
 * reload-after-error and a filter screen. initViews must run first: it builds the adapter, the
 * XLRecyclerViewHelper and the listeners. Every load then goes through fetchData, whose result
 * passes through ApproveListHelper.doProcessData into the helper. The filter state in
 * mCurApplyType and mCurStatus is shared between the request and the filter result. doAction opens
 * the filter screen, onActivityResult rebuilds that state from the returned list and reloads, and
 * a row tap opens the detail screen.
 */
package net.fenrezo.app.oa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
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

public class ListMyApplyFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private XLRecyclerView mRecyclerView;
    private ApproveListAdapter mAdapter;
    private XLRecyclerViewHelper mViewHelper;
    /**
     * Filter items last passed to or returned by the filter screen; they are sent back on the next
     * open so earlier choices stay checked.
     */
    private List<IdNameModel> mFilterList;

    /**
     * Approval-type and status ids sent with every list request; 0 until a checked filter item
     * sets them.
     */
    private int mCurApplyType;
    private int mCurStatus;

    public static ListMyApplyFragment newInstance() {
        return new ListMyApplyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_list_myapply;
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.xlRv_oaApprove_list);
        mAdapter = new ApproveListAdapter(1);
        // The helper owns paging and empty/error display; fetchData only passes it the request and
        // the result.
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
        mRecyclerView.setAdapter(mAdapter);

        // Starts unfiltered, matching the reset that onActivityResult does before it reads the
        // checked items.
        mCurApplyType = 0;
        mCurStatus = 0;

        //初始化筛选条件列表
        mFilterList = ApproveListHelper.getApplyPageFilterList();
    }


    @Override
    public void bindDatas() {
        fetchData(false);
    }

    /**
     * isLoadMore false reloads from the helper's first page; true asks for the next page. The page
     * size is 20.
     */
    private void fetchData(boolean isLoadMore) {
        // The refresh flag is set before getPageIndex is read, so the requested page matches the
        // mode.
        mViewHelper.setIsRefresh(!isLoadMore);
        mViewHelper.query(Api.ready.getApproveCommonList(mCurApplyType, 20, mViewHelper.getPageIndex(), 1, mCurStatus, 0),
                new ReqCallBackV2<RE_ApproveCommonList>() {
                    @Override
                    public void onReqSuccess(RE_ApproveCommonList result) {
                        // Raw response is converted by ApproveListHelper before the helper appends
                        // it or replaces the list with it.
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
        // Results other than RESULT_OK are ignored, so a cancelled filter keeps the current
        // filter.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                mFilterList = (List<IdNameModel>) data.getSerializableExtra("PARAM_LIST");
                // Both ids are reset first, so a group with nothing checked falls back to 0 rather
                // than keeping its old value.
                mCurApplyType = 0;
                mCurStatus = 0;
                // Items are matched by title: a checked "审批类型" item sets the type and a checked
                // "审批状态" item sets the status. For example, checked ids "4" and "2" give type 4
                // and status 2. If several items in one group are checked, the last one wins, and
                // an id that is not a decimal integer makes parseInt throw.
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
            } else if (requestCode == 2) {
                bindDatas();
            }
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // mAdapter is the only adapter that uses this listener here, so its items can be read
        // directly.
        ApproveCommonEntity item = mAdapter.getItem(position);
        ApproveDetailActivity.actionStart(this, item.getApplyId(), 1);
    }
}

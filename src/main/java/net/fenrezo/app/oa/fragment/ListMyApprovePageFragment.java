/*
 * Shows a paged list of approval records fetched through Api.ready.getApproveCommonList, with
 * pull-to-refresh, load-more, error reload, a filter screen and a detail screen. The type argument
 * sets the starting state: 0 starts at status 1 with the approve-type filter list, and any other
 * value starts at status 6 with the finished-page filter list. initViews has to run before
 * bindDatas, because fetchData reads mViewHelper and mCurStatus. A filter result rewrites
 * mCurApplyType and mCurStatus from the checked entries and reloads. OaApproveOperateCompleteEvent
 * makes an instance of type 1 scroll to the top and refresh.
 */
package net.fenrezo.app.oa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.ApproveDetailActivity;
import net.fenrezo.app.oa.activity.ApproveListFilterActivity;
import net.fenrezo.app.oa.adapter.ApproveListAdapter;
import net.fenrezo.app.oa.event.OaApproveOperateCompleteEvent;
import net.fenrezo.app.oa.model.IdNameModel;
import net.fenrezo.app.oa.model.RE_ApproveCommonList;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.ApproveListHelper;

import org.greenrobot.eventbus.Subscribe;

public class ListMyApprovePageFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener {
    private static final String PARAM_TYPE = "PARAM_TYPE";

    /**
     * The type travels in the arguments Bundle under PARAM_TYPE, and initParams reads it back with
     * 0 as the default.
     */
    public static ListMyApprovePageFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_TYPE, type);
        ListMyApprovePageFragment fragment = new ListMyApprovePageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private XLRecyclerView mXLRecyclerView;
    private ApproveListAdapter mAdapter;
    private XLRecyclerViewHelper mViewHelper;

    /**
     * Entries shown by the filter screen; onActivityResult replaces this list with the one the
     * screen returns.
     */
    private List<IdNameModel> mFilterList;

    /**
     * Both values are sent as query parameters, and both go back to their type-dependent defaults
     * on every filter result before the checked entries are applied.
     */
    private int mCurApplyType;
    private int mCurStatus;

    /**
     * Selects the defaults in initViews and onActivityResult; onApproveOperateEvent acts only when
     * this is 1.
     */
    private int mApproveType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_approvelistpage;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        if (bundle != null) {
            mApproveType = bundle.getInt(PARAM_TYPE, 0);
        }
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.xlRv_oaApprove_list);
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.tv_oaApprove_listFilter));
        mAdapter = new ApproveListAdapter(2);
        mViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        // Reloading after an error goes through bindDatas, so the loading indicator is shown again
        // before the first page is requested.
        mXLRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });
        // Load-more passes true and refresh passes false; fetchData turns this into the helper's
        // refresh flag by negating it.
        mXLRecyclerView.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                fetchData(true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData(false);
            }
        });

        mAdapter.setOnItemClickListener(this);
        setIndicatorEmpty();
        mXLRecyclerView.setAdapter(mAdapter);

        // Example: newInstance(0) gives apply type 0 and status 1; newInstance(1) gives apply type
        // 0 and status 6.
        mCurApplyType = 0;
        if (mApproveType == 0) {
            mFilterList = ApproveListHelper.getApproveTypeFilterList();
            mCurStatus = 1;
        } else {
            mFilterList = ApproveListHelper.getMyApproveFinPageFilter();
            mCurStatus = 6;
        }
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    /**
     * The empty view may be absent, in which case nothing is changed; otherwise its icon and text
     * are replaced with this list's own.
     */
    private void setIndicatorEmpty() {
        View emptyView = mXLRecyclerView.getEmptyView();
        if (emptyView != null) {
            ImageView ivIcon = (ImageView) emptyView.findViewById(R.id.recycler_icon);
            ivIcon.setImageResource(R.mipmap.oa_icon_approvelist_myapprove_empty);
            TextView tvDesc = (TextView) emptyView.findViewById(R.id.recycler_empty);
            tvDesc.setText("尚无审批记录");
        }
    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.indicatorLoading();
        fetchData(false);
    }

    /**
     * The refresh flag is set on the helper before getPageIndex is read, so the page index and the
     * later success or failure handling run under the same mode; each request asks for 20 records.
     */
    private void fetchData(boolean pIsLoadMore) {
        mViewHelper.setIsRefresh(!pIsLoadMore);
        mViewHelper.query(Api.ready.getApproveCommonList(mCurApplyType,
                20,
                mViewHelper.getPageIndex(),
                2,
                mCurStatus, 0),
                new ReqCallBackV2<RE_ApproveCommonList>() {
                    @Override
                    public void onReqSuccess(RE_ApproveCommonList result) {
                        // The raw response goes through ApproveListHelper.doProcessData before the
                        // helper adds it to the list.
                        mViewHelper.handleDataSuccess(ApproveListHelper.doProcessData(result));
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        mViewHelper.handleDataFail(errorMsg, errorCode);
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail screen for the tapped record's apply id.
        ApproveDetailActivity.actionStart(this, mAdapter.getItem(position).getApplyId(), 2);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_oaApprove_listFilter) {
            // The current filter list is handed to the filter screen; onActivityResult reads the
            // list it returns under request code 1.
            ApproveListFilterActivity.startListFilter(this, mFilterList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed returns from any screen leave the filters and the list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1) {
            // Defaults are restored before the scan, so a filter group with nothing checked falls
            // back to its default. Example: for type 0, if only the 审批类型 entry with id "3" is
            // checked, the result is apply type 3 and status 1. When several checked entries share
            // a title, the last one wins. A non-numeric id makes parseInt throw.
            mFilterList = (List<IdNameModel>) data.getSerializableExtra("PARAM_LIST");
            mCurApplyType = 0;
            if (mApproveType == 0) {
                mCurStatus = 1;
            } else {
                mCurStatus = 6;
            }

            for (int i = 0; i < mFilterList.size(); i++) {
                IdNameModel model = mFilterList.get(i);
                if (model.isCheck()) {
                    if (CommonUtil.equals(model.getTitle(), "审批类型")) {
                        mCurApplyType = Integer.parseInt(model.getId());
                    } else if (CommonUtil.equals(model.getTitle(), "审批状态")) {
                        mCurStatus = Integer.parseInt(model.getId());
                    }
                }
            }
            bindDatas();
        } else if (requestCode == 2) {
            // Reloads this list, then posts the completion event so that instances of type 1 also
            // refresh.
            bindDatas();
            EventBusManager.post(new OaApproveOperateCompleteEvent());

        }
    }

    @Subscribe
    public void onApproveOperateEvent(OaApproveOperateCompleteEvent event) {
        // The null check skips the event when it arrives before initViews has bound the recycler
        // view.
        if (mApproveType == 1 && mXLRecyclerView != null) {
            mXLRecyclerView.scrollToTop(1);
            mXLRecyclerView.refresh();
        }
    }


    @Override
    public boolean doAction(String pAction, Object pViewData) {
        return false;
    }
}

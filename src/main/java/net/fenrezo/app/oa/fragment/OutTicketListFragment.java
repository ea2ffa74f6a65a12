/*
 * Lists out tickets from OAApi.ready.getTeacherOutTicketList in pages, through an
 * XLRecyclerViewHelper. The list can be filtered by a status chosen from a popup menu, and the
 * screen opens create and detail screens. The fragment itself handles refresh, load-more, error
 * reload and item clicks, and each of these ends in fetchData. mCurrentFilterStatus is set by the
 * popup and read by every query. An OK result from a screen launched with
 * REQUEST_EDIT_DETAIL_FROM_LIST reloads the list.
 */
package net.fenrezo.app.oa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.OutTicketDetailActivity;
import net.fenrezo.app.oa.activity.OutTicketEditActivity;
import net.fenrezo.app.oa.adapter.OutTicketAdapter;
import net.fenrezo.app.oa.model.RE_GetOutTicketList;
import net.fenrezo.app.oa.util.OAApi;

public class OutTicketListFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    /**
     * Not final and never assigned here, so it holds 0. Both the create and detail launches use
     * it, and onActivityResult matches on it.
     */
    public static int REQUEST_EDIT_DETAIL_FROM_LIST;

    private XLRecyclerView mXLRecyclerView;
    private TextView mTvCreate;
    private TextView mTvFilter;
    private OutTicketAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;

    private ArrayList<KeyValuePair> mFilterPairs;

    /**
     * -1 is sent when the "全部" option with its null key is chosen, and it is also the starting
     * value.
     */
    private Integer mCurrentFilterStatus = -1;

    public static OutTicketListFragment newInstance() {
        return new OutTicketListFragment();
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // Four menu options: a null key for all records, plus the keys "0", "1" and "2", each with
        // its display name.
        mFilterPairs = new ArrayList<KeyValuePair>(4);
        mFilterPairs.add(new KeyValuePair(null, "全部"));
        mFilterPairs.add(new KeyValuePair(String.valueOf(0), "未出校"));
        mFilterPairs.add(new KeyValuePair(String.valueOf(1), "已出校"));
        mFilterPairs.add(new KeyValuePair(String.valueOf(2), "已撤回"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_fragment_out_ticket_list;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_out_ticket_list);
        mTvCreate = (TextView) bindViewWithClick(R.id.tv_out_ticket_create);
        mTvFilter = (TextView) bindViewWithClick(R.id.tv_out_ticket_filter);

        UIUtils.trySetRippleBg(mTvCreate, mTvFilter);
        mAdapter = new OutTicketAdapter();

        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);

        mAdapter.setOnItemClickListener(this);

        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
    }

    @Override
    public void bindDatas() {
        // The first load runs as a refresh.
        fetchData(true);
    }

    /**
     * The refresh flag is set on the helper before getPageIndex is read for the query. The other
     * filter arguments are passed as null.
     */
    private void fetchData(boolean isRefresh) {
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(OAApi.ready.getTeacherOutTicketList(mCurrentFilterStatus, null, mHelper.getPageIndex(), null), new ReqCallBackV2<RE_GetOutTicketList>() {

            @Override
            public void onReqSuccess(RE_GetOutTicketList result) {
                // The response's wrapper list goes to the helper unchanged.
                mHelper.handleDataSuccess(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mHelper.handleDataFail(errorMsg, errorCode);

            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        fetchData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        fetchData(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_out_ticket_create) {
            OutTicketEditActivity.start(getContext(), this, REQUEST_EDIT_DETAIL_FROM_LIST);
        } else if (view.getId() == R.id.tv_out_ticket_filter) {

            new XLMenuPopup.Builder(getContext(), mTvFilter)
                    .setOptionList(mFilterPairs)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {

                        @Override
                        public void onMenuClick(String menuOption, String optionName) {
                            // An empty or null key means "all" and maps to -1; any other key is
                            // parsed as a number. Example: choosing "已出校" gives key "1", so the
                            // status becomes 1 and the filter button's label becomes 已出校.
                            if (TextUtils.isEmpty(menuOption)) {
                                mCurrentFilterStatus = -1;
                            } else {
                                mCurrentFilterStatus = Integer.valueOf(menuOption);
                            }

                            mTvFilter.setText(optionName);

                            mXLRecyclerView.refresh();
                        }
                    })
                    .build()
                    .show();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The tapped ticket's bachId identifies it to the detail screen, which is launched with
        // the shared request code.
        RE_GetOutTicketList.WrapperDTO ticket = mAdapter.getItem(position);

        OutTicketDetailActivity.start(getContext(), this, ticket.bachId, REQUEST_EDIT_DETAIL_FROM_LIST, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK return with the shared request code reloads the list from the first page.
        if (requestCode == REQUEST_EDIT_DETAIL_FROM_LIST) {
            if (resultCode == Activity.RESULT_OK) {
                //编辑条目返回 刷新
                fetchData(true);
            }
        }
    }

    @Override
    public boolean doAction(String action, Object viewData) {
        return false;
    }

}

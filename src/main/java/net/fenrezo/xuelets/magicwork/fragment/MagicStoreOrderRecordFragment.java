/*
 * Lists the apps bought by the logged-in user (or their child student) and keeps that list
 * current. The fragment is its own refresh, error-reload and item-click listener. Each refresh
 * lands in onRefresh, which fetches the bought-app list, and a payment event from the Rx bus
 * triggers the same refresh for as long as the fragment lives. Tapping a row opens the app-detail
 * dialog, and tapping the row's challenge icon starts a lesson screen with that item's ids and
 * names.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.MagicLessonActivity;
import net.fenrezo.xuelets.magicwork.adapter.MagicStoreOrderRecordAdapter;
import net.fenrezo.xuelets.magicwork.event.PayRefreshEvent;
import net.fenrezo.xuelets.magicwork.model.RE_GetBuyAppList;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

import rx.Observable;

public class MagicStoreOrderRecordFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener {

    private XLRecyclerView mRecyclerView;
    private MagicStoreOrderRecordAdapter mAdapter;
    /**
     * Bus stream for payment events; it is registered in onCreate and must be handed back to the
     * bus in onDestroy.
     */
    private Observable<PayRefreshEvent> mPayRefreshEventObservable;

    public static MagicStoreOrderRecordFragment newInstance() {
        MagicStoreOrderRecordFragment fragment = new MagicStoreOrderRecordFragment();
        // Marks the fragment to refresh on its own when shown, through the base fragment.
        fragment.setAutoRefresh(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate keeps the bus listener alive across view recreation until
        // onDestroy.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy; the null check covers a destroy with no completed
        // registration.
        unRegisterObservable();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_magic_store_order_record;
    }

    @Override
    protected void initViews() {
        mAdapter = new MagicStoreOrderRecordAdapter(R.layout.item_magic_store_order_record);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView = bindView(R.id.rv_magicStore_appInfo);
        mRecyclerView.setAdapter(mAdapter);
        // Both the error-reload button and pull-to-refresh come back to this fragment, and each
        // ends in a server fetch.
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshListener(this);
    }

    @Override
    public void bindDatas() {
        mRecyclerView.refresh();
    }

    private void getDataFromServer() {
        // Queries by the logged-in child student's id or, failing that, the user id, as the login
        // manager decides.
        MagicApi.ready.getBuyAppList(LoginManager.getInstance().getChildrenStudentIdOrUserId()).requestV2(new ReqCallBackV2<RE_GetBuyAppList>() {
            @Override
            public void onReqSuccess(RE_GetBuyAppList result) {

                // Ends the refresh animation first, whatever the outcome, so the list never stays
                // in the loading state.
                mRecyclerView.refreshComplete();
                // An empty or missing list shows the empty indicator and leaves the adapter's
                // previous rows in place; a non-empty one replaces every row.
                if (CommonUtil.isEmpty(result.buyAppDTOList)) {
                    mRecyclerView.indicatorEmpty();
                } else {
                    mAdapter.clearAndAddAll(result.buyAppDTOList);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerView.refreshComplete();
                mRecyclerView.indicatorError(errorCode, errorMessage);
            }
        });
    }

    private void registerObservable() {
        mPayRefreshEventObservable = RxBusManager.getInstance().register(PayRefreshEvent.class);
        // Events are observed on the main thread because the handler touches the list view.
        mPayRefreshEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<PayRefreshEvent>() {
            @Override
            public void call(PayRefreshEvent payRefreshEvent) {
                mRecyclerView.refresh();
            }
        });
    }

    private void unRegisterObservable() {
        if (mPayRefreshEventObservable != null) {
            RxBusManager.getInstance().unregister(PayRefreshEvent.class, mPayRefreshEventObservable);
        }
    }

    @Override
    public boolean doAction(String action, Object arg) {
        // No actions are handled here; every action gets false.
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        mRecyclerView.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getDataFromServer();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item (for example an out-of-range position) just means no dialog opens.
        RE_GetBuyAppList.BuyAppListItem magicStoreAppInfo = (RE_GetBuyAppList.BuyAppListItem) adapter.getItem(position);
        if (magicStoreAppInfo != null) {
            // Uses DialogFragment's standard two-argument show on the child manager, tagged with
            // the dialog's class name.
            MagicStoreAppDetailDialogFragment.newInstance(magicStoreAppInfo).show(getChildFragmentManager(), MagicStoreAppDetailDialogFragment.className);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int i = view.getId();
        // Only the challenge icon reacts; clicks on other child views of a row are ignored.
        if (i == R.id.iv_magicStore_challenge) {
            RE_GetBuyAppList.BuyAppListItem magicStoreAppInfo = (RE_GetBuyAppList.BuyAppListItem) adapter.getItem(position);
            if (magicStoreAppInfo != null) {
                MagicLessonActivity.start(getContext(), magicStoreAppInfo.appId, magicStoreAppInfo.bookId, magicStoreAppInfo.appType, magicStoreAppInfo.subjectId, magicStoreAppInfo.subjectName,magicStoreAppInfo.productionName,magicStoreAppInfo.appTypeName);
            }
        }
    }
}

/*
 * Lists the people registered for one circle activity post in a four-column grid, under a header
 * that shows the registered count and, for admins, an entry to pending approvals. Pages are
 * fetched by a cursor: a refresh clears mLastTime, and loading more sets it to the updateTime of
 * the last loaded item. Each successful page also refreshes the admin flag and the header count,
 * posts a CircleActJoinEvent, and then queries the pending-approval count. Admins can delete
 * another user through a menu, a confirmation and an API call, and the list and count are then
 * updated locally. The fragment subscribes to the event bus in onCreate and unsubscribes in
 * onDestroy, reloading when other senders report a change.
 */
package net.fenrezo.space.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActAuditActivity;
import net.fenrezo.space.adapter.CircleActJoinerAdapter;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.CircleActJoinEvent;
import net.fenrezo.space.model.M_CircleRegisterDetail;
import net.fenrezo.space.model.re.RE_CircleActCount;
import net.fenrezo.space.model.re.RE_CircleRegisterDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

import rx.Observable;

public class CircleActStatusFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemChildClickListener,
        OnLoadmoreListener,
        OnRefreshListener,
        ILoadingIndicatorImp.IListener {

    /**
     * Holds this class's fully qualified name as a string.
     */
    public static final String className = "net.fenrezo.space.fragment.CircleActStatusFragment";

    /**
     * Request code passed to CircleActAuditActivity.show and matched again in onActivityResult.
     */
    public static final int REQUEST_APPROVE = 1;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String PARAM_POST_ID = "PARAM_POST_ID";
    private static final String PARAM_SCHOOL_ID = "XL_PARAM_SCHOOL_ID";
    private static final int PAGE_SIZE = 20;


    /**
     * The circleId given to newInstance; it stays null if the fragment was created without
     * arguments.
     */
    private String mPostId;
    private String mSchoolId;

    XLRecyclerView mRecyclerView;
    private CircleActJoinerAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;

    /**
     * Filled in initViews with one entry whose id "1" is the only id that showItemOptionMenu acts
     * on.
     */
    private List<KeyValuePair> mMenuOptionList = new ArrayList<>(1);

    /**
     * Stays false until the first successful page sets it from the response, so the adapter is
     * built as non-admin.
     */
    private boolean mIsAdmin;

    /**
     * Paging cursor sent with each list request; null asks for the first page.
     */
    private String mLastTime;


    //头部view
    View mRvToApprove;
    TextView mTvToApprove;

    TextView mTvRegistered;
    /**
     * Taken from the server on each successful page and decremented locally after each delete.
     */
    private int mRegisteredCount;
    /**
     * Kept so that onDestroy can unregister the same observable from the bus.
     */
    private Observable<CircleActJoinEvent> mJoinObservable;

    public static CircleActStatusFragment newInstance(String circleId, String schoolId) {
        CircleActStatusFragment fragment = new CircleActStatusFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_POST_ID, circleId);
        args.putString(PARAM_SCHOOL_ID, schoolId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_act_status;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPostId = bundle.getString(PARAM_POST_ID);
            mSchoolId = bundle.getString(PARAM_SCHOOL_ID);
        }

        // Subscribing here and unsubscribing in onDestroy ties the bus subscription to the
        // fragment's lifetime rather than to its view.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rc_circle_act_status);

        mMenuOptionList.add(new KeyValuePair("1", "删除"));

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setOnLoadmoreListener(this);
        // The fragment itself receives error-page retries through onErrorReLoadData.
        mRecyclerView.setErrorReloadListener(this);

        mAdapter = new CircleActJoinerAdapter(mIsAdmin);
        mAdapter.setOnItemChildClickListener(this);
        // The header (registered count, pending entry) stays over an empty list too.
        mAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mAdapter);

        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        initHeaderView();
    }

    private void initHeaderView() {
        // Inflated against the recycler view with attachToRoot false, so its layout params resolve
        // while the adapter attaches it as a header.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_circle_act_status_approve, mRecyclerView, false);
        headerView.setTag(R.layout.header_circle_act_status_approve);
        mAdapter.addHeaderView(headerView);
        mRvToApprove = headerView.findViewById(R.id.rl_to_approve_circle_act_status);
        mTvToApprove = headerView.findViewById(R.id.tv_to_approve_circle_act_status);
        mTvRegistered = headerView.findViewById(R.id.tv_registered_circle_act_status);
        // Opens the audit screen for a result, and onActivityResult reloads the list only when it
        // returns RESULT_OK.
        headerView.findViewById(R.id.tv_show_approve_circle_act_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleActAuditActivity.show(CircleActStatusFragment.this, REQUEST_APPROVE, mPostId, mSchoolId);
            }
        });
    }

    @Override
    public void bindDatas() {
        // Audit results, error retries and bus events all reload through this single entry point.
        mRecyclerView.refresh();
    }

    /**
     * Loads one page through mHelper, which is told beforehand whether the page replaces the list
     * or is appended to it.
     */
    public void getRegisteredList(final boolean isRefresh) {
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(Api.ready.getCircleRegisterDetail(mPostId, "1", mLastTime),
                new ReqCallBackV2<RE_CircleRegisterDetail>() {
                    @Override
                    public void onReqSuccess(RE_CircleRegisterDetail result) {
                        // A missing wrapper is passed on as an empty page, and the count, the
                        // header and the admin flag keep their previous values.
                        if (result.wrapper != null) {
                            List<M_CircleRegisterDetail.CheckBean> items = result.wrapper.items;
                            // Stored before bindViewData, which formats this count into the
                            // header.
                            mRegisteredCount = result.wrapper.registerCount;
                            mHelper.handleDataSuccess(items);
                            bindViewData(result.wrapper);
                            // Runs after bindViewData, so the pending row is decided with the
                            // admin flag from this response.
                            getToApproveCount();
                        } else {
                            mHelper.handleDataSuccess(null);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        mHelper.handleDataFail(errorMsg, errorCode);
                        // A failed refresh only updates the helper's state, while a failed
                        // load-more also re-queries the pending count and shows the error as a
                        // toast.
                        if (!isRefresh) {
                            getToApproveCount();
                            showOpenApiErrorToast(errorMsg);
                        }
                    }
                });
    }

    private void getToApproveCount() {
        // Runs through mHelper as well, so a failure here is reported through handleDataFail like
        // a failed page.
        mHelper.query(Api.ready.getCircleActCount(mPostId, mSchoolId, "2"), new ReqCallBackV2<RE_CircleActCount>() {
            @Override
            public void onReqSuccess(RE_CircleActCount result) {
                int countToApprove = ConvertUtil.toInt(result.wrapper);
                // The row appears only for admins with a positive count; for example, an admin
                // with 3 pending sees "待审核 3人", while a non-admin or a count of 0 hides it.
                if (mIsAdmin && countToApprove > 0) {
                    mRvToApprove.setVisibility(View.VISIBLE);
                    mTvToApprove.setText(
                            String.format(Locale.getDefault(), "待审核 %d人", countToApprove)
                    );
                } else {
                    mRvToApprove.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mHelper.handleDataFail(errorMsg, errorCode);
            }
        });
    }

    private void bindViewData(M_CircleRegisterDetail wrapper) {
        // The admin flag is re-read on every page and pushed into the adapter so that item
        // rendering matches it.
        mIsAdmin = wrapper.isAdmin;
        mAdapter.setAdmin(mIsAdmin);
        mTvRegistered.setText(
                String.format(Locale.getDefault(), "已报名 %d人", mRegisteredCount)
        );
        // Marked TYPE_TRIGGER_BY_SELF so that this fragment's own bus handler ignores it and does
        // not reload in a loop.
        RxBusManager.getInstance().post(new CircleActJoinEvent((ArrayList) mAdapter.getData(), CircleActJoinEvent.TYPE_TRIGGER_BY_SELF, mRegisteredCount));
        // Redraws all items because a change in the admin flag can affect every cell, not only the
        // new page.
        mAdapter.notifyDataSetChanged();
    }

    private void showItemOptionMenu(final View anchor, final int position) {
        new XLMenuPopup.Builder(getActivity(), anchor)
                .setOptionList(mMenuOptionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String id, String text) {
                        if ("1".equals(id)) {
                            showDeleteAlert(anchor, position);
                        }
                    }
                })
                .build()
                .show();

    }

    private void showDeleteAlert(View anchor, final int position) {
        // The item is read when the dialog is built only to put the registrant's name in the
        // title.
        M_CircleRegisterDetail.CheckBean registerInfo = mAdapter.getItem(position);
        String title = String.format(Locale.getDefault(), "是否确认删除%s", registerInfo.realName);
        new XLAlertPopup.Builder(getActivity(), anchor)
                .setTitle(title)
                .setNegativeText("取消")
                .setPositiveText("删除")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View dialogView, boolean confirmed) {
                        if (confirmed) {
                            // Uses the position captured when the menu opened, not a fresh lookup.
                            deleteRegisteredUser(position);
                        }
                    }
                })
                .build()
                .show();
    }

    private void deleteRegisteredUser(final int position) {
        // The loading dialog is dismissed in both the success and the failure callback.
        displayLoadingDlg("加载中");
        M_CircleRegisterDetail.CheckBean registerInfo = mAdapter.getItem(position);
        Api.ready
                .circleDeleteRegister(registerInfo.userId, mPostId, mSchoolId)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.shortShow(getContext(), "删除成功");
                        // The list is updated locally without a reload; for example, a count of 12
                        // becomes 11 and the header shows "已报名 11人".
                        mAdapter.remove(position);
                        mRegisteredCount --;
                        // Tells other listeners about the deletion with the remaining list and the
                        // new count, and also posts an ActRefreshEvent.
                        RxBusManager.getInstance()
                                .post(new CircleActJoinEvent((ArrayList) mAdapter.getData(), CircleActJoinEvent.TYPE_DELETE, mRegisteredCount));
                        RxBusManager.getInstance().post(new ActRefreshEvent(1006));
                        mTvRegistered.setText(
                                String.format(Locale.getDefault(), "已报名 %d人", mRegisteredCount)
                        );
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        // Falls back to a fixed message when the server gives no error text.
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "删除失败";
                        }
                        ToastUtil.shortShow(getContext(), errorMsg);
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CircleActStatusFragment.REQUEST_APPROVE && resultCode == Activity.RESULT_OK) {
            bindDatas();
        }
    }

    @Override
    public void onErrorReLoadData() {
        //错误页面重新加载数据
        bindDatas();
    }

    private void registerObservable() {
        mJoinObservable = RxBusManager.getInstance().register(CircleActJoinEvent.class);
        // Events are handled on the main thread because the handler ends up touching views.
        mJoinObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<CircleActJoinEvent>() {
                    @Override
                    public void call(CircleActJoinEvent circleActJoinEvent) {
                        // Reloads only for events with an empty pass list that were not sent by
                        // this fragment's own bindViewData.
                        if (CommonUtil.isEmpty(circleActJoinEvent.mPassPeopleList) && circleActJoinEvent.type != CircleActJoinEvent.TYPE_TRIGGER_BY_SELF) {
                            bindDatas();
                        }
                    }
                });
    }

    private void unRegisterObservable() {
        if (mJoinObservable != null) {
            RxBusManager.getInstance().unregister(CircleActJoinEvent.class, mJoinObservable);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clearing the cursor makes the request start again from the first page.
        mLastTime = null;
        getRegisteredList(true);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap on the avatar opens that user's space page.
        if (view.getId() == R.id.iv_icon_circle_act_status_checked) {
            CircleUtils.turnToSpaceActivityFromPhoto(
                    getContext(),
                    mAdapter.getItem(position).userId,
                    false
            );
            return;
        }

        if (view.getId() == R.id.rv_circle_act_status_checked) {
            // The option menu appears only for admins, and never on the logged-in user's own
            // entry.
            boolean showOptionMenu = mAdapter.isAdmin()
                    && !LoginManager.getInstance().getUserId().equals(
                    mAdapter.getItem(position).userId
            );
            if (showOptionMenu) {
                showItemOptionMenu(view, position);
            }
            return;
        }

    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // With an empty list the cursor is null as on a refresh, but the result is still handled
        // as a load-more because isRefresh is false.
        if (CommonUtil.isEmpty(mAdapter.getData())) {
            mLastTime = null;
        } else {
            mLastTime = mAdapter.getItem(mAdapter.getDataSize() - 1).updateTime;
        }
        getRegisteredList(false);
    }

    /**
     * Handles no actions and always reports that none was handled.
     */
    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}

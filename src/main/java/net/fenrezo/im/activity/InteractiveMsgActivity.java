/*
 * Shows a paged list of one message type fetched from the server. Pull-to-refresh, load-more and
 * error-reload all call getInteractiveMessage, which asks for the next page using the send time
 * and sort index of the last item received. Tapping an item marks it read, both locally and on the
 * server, then routes by its function type and id, unless a space or social restriction blocks
 * circle or space routes. Long-press deletes one message through a popup. The title-bar right
 * action clears all messages of the type after confirmation and then closes the screen.
 */
package net.fenrezo.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouterCreator;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.MessageAllAdapter;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.IMConstant;

public class InteractiveMsgActivity extends XLBaseSwipeBackActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    public static final String PARAM_MESSAGE_TYPE = "PARAM_MESSAGE_TYPE";

    /**
     * Launches for a result from a fragment; initParams later reads messageType back from
     * PARAM_MESSAGE_TYPE.
     */
    public static void start(XLBaseFragment fragment, int requestCode, @NonNull String messageType) {
        Intent intent = new Intent(fragment.getActivity(), InteractiveMsgActivity.class);
        intent.putExtra(PARAM_MESSAGE_TYPE, messageType);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts as "2", but initParams replaces it with the intent extra whenever an intent exists,
     * so it becomes null if the extra was not supplied. The title, the clear-confirm text and
     * every list, read and delete request use this value.
     */
    private String mMessageType = "2";

    private XLRecyclerView mRecyclerView;
    private MessageAllAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Paging cursor, copied from the last item of each non-empty page and sent with the next
     * request; both null means the first page is requested.
     */
    private String mSendTime, mSortIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_interactive_msg);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mMessageType = getIntent().getStringExtra(PARAM_MESSAGE_TYPE);
        }
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_interactive);

        TextView tvTitle = (TextView) bindView(R.id.title_text);
        // Only type "11" gets the first title; any other value, null included, gets the second.
        tvTitle.setText(CommonUtil.equals(mMessageType, "11") ? "考勤消息" : "互动消息");

        // initAdapter has to run before the first load, because getInteractiveMessage uses the
        // mRecyclerViewHelper created there.
        initAdapter();
        getInteractiveMessage(true);
    }

    private void initAdapter() {
        mAdapter = new MessageAllAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        // The helper wraps this recycler view and adapter, and every query result below is handed
        // to it.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                getInteractiveMessage(true);
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getInteractiveMessage(true);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more passes false so the cursor from the previous page is kept and the
                // request continues after it.
                getInteractiveMessage(false);
            }
        });
    }

    /**
     * Returns true, after a toast, only when the user limit keyed "400010" is on and the item's
     * function type maps to a route path starting with "circle/" or "space/". A null message, or a
     * type with no mapped path, returns false.
     */
    private boolean isSpaceLimit(MessageList message) {
        if (message != null && UserLimitManager.getInstance().isUserLimit("400010")) {
            String path = XLRouteConfig.getPath(message.getFunctionType());
            if (!TextUtils.isEmpty(path) && (path.startsWith("circle/") || path.startsWith("space/"))) {
                ToastUtil.xToast("学校已关闭空间功能");
                return true;
            }
        }
        return false;
    }

    /**
     * A refresh clears the cursor so the server starts from the top; load-more reuses it. For
     * example, if the previous page ended with sendTime T and sortIndex S, the next load-more
     * sends (T, S).
     */
    public void getInteractiveMessage(boolean isRefresh) {
        if (isRefresh) {
            mSendTime = null;
            mSortIndex = null;
        }
        // Set before querying so the helper knows whether this response belongs to a refresh or a
        // load-more.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(Api.ready.getMessageList(mMessageType, mSendTime, mSortIndex, null, null, null, null),
                new ReqCallBackV2<GetMessageList>() {
                    @Override
                    public void onReqSuccess(GetMessageList messageList) {
                        ArrayList<MessageList> list = messageList.getMessageList();
                        // An empty or null page leaves the cursor unchanged, but the list is still
                        // passed to handleDataSuccess.
                        if (!CommonUtil.isEmpty(list)) {
                            int size = list.size();
                            // The last element (index size - 1) supplies the cursor. For a 20-item
                            // page that is index 19.
                            mSortIndex = list.get(size - 1).getSortIndex();
                            mSendTime = list.get(size - 1).getSendTime();
                        }
                        mRecyclerViewHelper.handleDataSuccess(list);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // Nothing happens when the adapter has no data, so no confirmation popup appears for
            // an empty list.
            if (CommonUtil.isEmpty(mAdapter.getData())) {
                return;
            }
            // Only type "2" gets the first confirmation text; every other type gets the second.
            String message = CommonUtil.equals(mMessageType, "2") ? "请确认清空互动消息" : "请确认清空考勤消息";
            new XLAlertPopup.Builder(this, v)
                    .setTitle("提示")
                    .setContent(message)
                    .setPositiveText("确定")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean isPositive) {
                            if (isPositive) {
                                // A null message id with isCleanAll 1 asks the server to clear
                                // every message of the current type.
                                deleteMessage(null, mMessageType, 1, null);
                            }
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Shows a loading dialog and dismisses it on both outcomes. On success with isCleanAll 1 it
     * empties the adapter and closes the screen; any other value removes only the given
     * messageList item. On failure the list is left as it was and a short toast is shown.
     */
    public void deleteMessage(String messageId, String messageType, final int isCleanAll, final MessageList messageList) {
        displayLoadingDlg();
        Api.ready.deleteMessage(messageId, messageType, isCleanAll).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                if (isCleanAll == 1) {
                    mAdapter.clear();
                    finish();
                } else {
                    mAdapter.removeItem(messageList);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.shortShow(InteractiveMsgActivity.this, "删除失败");
            }
        });
    }

    @Override
    public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
        MessageList item = (MessageList) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // The item is marked read locally and the whole list is redrawn before markRead is sent
        // with a null callback, so that request's outcome is not observed. Items already read skip
        // the request.
        if (!CommonUtil.isOne(item.getIsRead())) {
            item.setIsRead("1");
            mAdapter.notifyDataSetChanged();
            Api.ready.markRead(item.getInboxId(), mMessageType).requestV2(this, null);
        }

        // For type "256" the id is taken from the "resourceId" parameter, overwriting functionId.
        // Because this runs before the empty-id check, a missing resourceId stops the navigation
        // there.
        if (CommonUtil.equals(item.getFunctionType(), "256") && !CommonUtil.isEmpty(item.getParameters())) {
            item.setFunctionId(item.getParameters().get("resourceId"));

        }

        // An item without a function id cannot be routed. Its function message, if any, is shown
        // instead.
        if (TextUtils.isEmpty(item.getFunctionId())) {
            if (!TextUtils.isEmpty(item.getFunctionMessage())) {
                ToastUtil.xToast(item.getFunctionMessage());
            }
            return;
        }

        // App type "3" counts as teacher here. Type "610" routes only for non-teachers, so for
        // teachers it falls through to the remaining checks.
        boolean isTeacher = CommonUtil.equals(ConfigManager.getAppType(), "3");
        if (CommonUtil.equals(item.getFunctionType(), "610") && !isTeacher) {
            XLRouteHelper.want("oa/checkOnManageNew").go(this);
        } else if (CommonUtil.equals(item.getFunctionType(), "612")) {
            if (TextUtils.isEmpty(item.getFunctionId())) {
                return;
            }
            XLRouteHelper.want("oa/checkOnFaceDetail").param("PARAM_COMMON_ID", item.getFunctionId()).go(this);
        } else if (CommonUtil.equals(item.getFunctionType(), "611")) {
            XLRouteHelper.want("oa/outTicketDetail").param("PARAM_COMMON_ID", item.getFunctionId()).go(this);
        } else if (isSpaceLimit(item)) {
            return;
        } else if (isSocialLimit(item)) {
            //说明被禁用，直接返回，不做之后的跳转
            return;
        } else if (CommonUtil.equals(item.getFunctionType(), "256")) {
            // Type "256" routes by type and id only, without the parameters map.
            XLRouteHelper.want(item.getFunctionType(), item.getFunctionId()).go(this);
        } else {
            // The general route passes the item's parameters. For "301" and "251" the whole item
            // is also sent as JSON under "invitationBean".
            XLRouterCreator routeCreator = XLRouteHelper.want(item.getFunctionType(), item.getFunctionId()).param(item.getParameters());
            if ("301".equals(item.getFunctionType()) || "251".equals(item.getFunctionType())) {
                routeCreator.param("invitationBean", JsonUtil.objectToJson(item));
            }
            routeCreator.go(this);
        }
    }

    /**
     * Uses the same circle/space path test as isSpaceLimit, but it is gated by XLInfoSyncManager's
     * social flag. Its toast includes the limit start and end times from UserLimitManager.
     */
    private boolean isSocialLimit(MessageList item) {
        String path = XLRouteConfig.getPath(item.getFunctionType());
        boolean jump = false;
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("circle/") || path.startsWith("space/")) {
                jump = true;
            }
        }
        //空间相关页面，检查是否被禁用
        if (jump) {
            if (XLInfoSyncManager.getInstance().isSocialLimit()) {
                ToastUtil.xToast(String.format("学校在%s至%s关闭空间功能", UserLimitManager.getInstance().getLimitStartTime(), UserLimitManager.getInstance().getLimitEndTime()));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        final MessageList message = (MessageList) adapter.getItem(position);
        if (message == null) {
            // Returning false leaves the long click unconsumed when there is no item at that
            // position.
            return false;
        }
        // The long click is consumed, so no tap follows it. Deleting happens only when the popup's
        // delete action is chosen.
        IMConstant.showMsgDeleteWindow(view, new IMConstant.IMsgDeletePopWindow() {
            @Override
            public void onDeleteMsg() {
                // isCleanAll 0 deletes just this message id. The item is passed along so a
                // successful delete removes it from the adapter.
                deleteMessage(message.getMessageId(), mMessageType, 0, message);
            }
        });
        return true;
    }
}

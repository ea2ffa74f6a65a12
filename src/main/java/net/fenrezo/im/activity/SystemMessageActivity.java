/*
 * Shows a paged list of system messages and lets the user open one, mark it read, delete one or
 * clear them all. initViews wires the adapter and the refresh, load-more and error-reload
 * listeners, and each of them calls getSystemMessage. That method pages with a cursor taken from
 * the last item of the previous response. Item clicks pass parent/student checks and function-type
 * rules before routing through XLRouteHelper and marking the message read on the server. Long
 * clicks and the title-right button both go through deleteMessage, which removes one item or
 * clears the list and closes the screen.
 */
package net.fenrezo.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.constant.OAConstant;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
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

/**
 * Description 系统消息
 */
public class SystemMessageActivity extends XLBaseSwipeBackActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {

    /**
     * Compared with the message's function type: when it matches and the workSubmited parameter is
     * zero, the type is rewritten to PARAM_STUDENT_DO_HOMEWORK before routing.
     */
    private static final String PARAM_STUDENT_COMMUCATE = "120";
    private static final String PARAM_STUDENT_DO_HOMEWORK = "1201";
    private static final String PARAM_WORK_SUBMITED = "workSubmited";

    /**
     * Read once in initParams; when true, item clicks are routed only for the currently selected
     * child.
     */
    private boolean isParent;

    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private MessageAllAdapter mAdapter;

    /**
     * Paging cursor holding the sort index and send time of the last item loaded so far. Both are
     * reset to null on refresh, so the request starts from the first page.
     */
    private String mSortIndex;
    private String mSendTime;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SystemMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Launched for a result, so the fragment gets onActivityResult with reqCode when this screen
     * finishes.
     */
    public static void start(XLBaseFragment fragment, int reqCode) {
        Intent intent = new Intent(fragment.getActivity(), SystemMessageActivity.class);
        fragment.startActivityForResult(intent, reqCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_system_message);

        setStatusBarColor();

    }

    @Override
    protected void initParams() {
        isParent = LoginManager.getInstance().isParent();
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_system_message);

        // Order matters: the adapter and mRecyclerViewHelper are created in initAdapter, and
        // getSystemMessage uses both.
        initAdapter();

        getSystemMessage(true);
    }


    private void initAdapter() {
        mAdapter = new MessageAllAdapter();
        mRecyclerView.setAdapter(mAdapter);
        //设置点击事件
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);

        // The helper receives both the view and the adapter; getSystemMessage drives it through
        // setIsRefresh, query, handleDataSuccess and handleDataFail.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        // Error reload and pull-to-refresh both restart from the first page; only load-more passes
        // false to keep the cursor.
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                getSystemMessage(true);
            }
        });
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getSystemMessage(true);
            }
        });
        mRecyclerView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getSystemMessage(false);

            }
        });
    }

    /**
     * isRef true clears the cursor to fetch the first page; false continues after the last loaded
     * item. The mode is set on the helper before the query is issued.
     */
    private void getSystemMessage(final boolean isRef) {
        if (isRef) {
            mSendTime = null;
            mSortIndex = null;
        }
        mRecyclerViewHelper.setIsRefresh(isRef);
        mRecyclerViewHelper.query(Api.ready.getMessageList("1", mSendTime, mSortIndex,
                null, null, null, null),
                new ReqCallBackV2<GetMessageList>() {
                    @Override
                    public void onReqSuccess(GetMessageList result) {
                        ArrayList<MessageList> messageLists = result.getMessageList();
                        // The cursor only advances on a non-empty page. For example, a page of 20
                        // items stores the index and time from item 19, while an empty page leaves
                        // the previous cursor, so a further load-more repeats the same request.
                        if (!CommonUtil.isEmpty(messageLists)) {
                            int lastPosition = messageLists.size() - 1;
                            mSortIndex = messageLists.get(lastPosition).getSortIndex();
                            mSendTime = messageLists.get(lastPosition).getSendTime();
                        }
                        // The list is passed to the helper even when it is empty or null.
                        mRecyclerViewHelper.handleDataSuccess(messageLists);
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        mRecyclerViewHelper.handleDataFail(errorMsg, errorCode);
                    }
                });
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.title_right_text) {
            // With nothing to clear, no confirmation popup is shown.
            if (CommonUtil.isEmpty(mAdapter.getData())) {
                return;
            }
            new XLAlertPopup.Builder(this, v).setTitle("提示")
                    .setContent("请确认清空系统消息")
                    .setPositiveText("确定")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositive) {
                            if (isPositive) {
                                // Passes no message id and isCleanAll 1, which on success empties
                                // the adapter and finishes the screen.
                                deleteMessage(null, "1", 1, null);
                            }
                        }
                    })
                    .build().show();
        }
    }

    /**
     * Shows a loading dialog and dismisses it on both success and failure. isCleanAll 1 empties
     * the adapter and closes the activity; any other value removes only messageList, which should
     * be the item taken from the adapter.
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
            public void onReqFailed(String errorMsg, String errorCode) {
                dismissLoadingDlg();
                ToastUtil.shortShow(SystemMessageActivity.this,"删除失败");
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item means there is nothing to open.
        final MessageList messageList = (MessageList) adapter.getItem(position);
        if (messageList == null) {
            return;
        }
        // Without a function id there is no route target; the message's function text, if any, is
        // shown as a toast instead.
        if (TextUtils.isEmpty(messageList.getFunctionId())) {
            if (!TextUtils.isEmpty(messageList.getFunctionMessage())) {
                ToastUtil.xToast(messageList.getFunctionMessage());
            }
            return;
        }

        Map<String, String> param = messageList.getParameters();
        // Parents may only open messages about the currently selected child. A missing studentId
        // ignores the click silently, and a different one shows a toast naming the student.
        if (isParent) {
            if (CommonUtil.isEmpty(param)
                    || TextUtils.isEmpty(param.get("studentId"))) {
                return;
            }
            if (!LoginManager.getInstance().getChildrenStudentId().equals(param.get("studentId"))) {
                ToastUtil.xToast(String.format("请选择%s后查看该消息详情", param.get("studentName")));
                return;
            }
        }

        // For function types other than "501" and "621", parameters are required and two
        // adjustments apply; those two types route even with empty parameters.
        if (!CommonUtil.equals(messageList.getFunctionType(), "501") && !CommonUtil.equals(messageList.getFunctionType(), "621")) {
            if (CommonUtil.isEmpty(param)) {
                return;
            }
            // The type is changed on the list item itself, so the rewritten type stays for later
            // clicks on the same item.
            if (PARAM_STUDENT_COMMUCATE.equals(messageList.getFunctionType()) && CommonUtil.isZero(param.get(PARAM_WORK_SUBMITED))) {
                messageList.setFunctionType(PARAM_STUDENT_DO_HOMEWORK);
            }
            // Type "601" is routed only when OAConstant supports the applyType parameter;
            // otherwise an upgrade toast is shown and nothing opens.
            if (CommonUtil.equals(messageList.getFunctionType(), "601") && !OAConstant.supportOaApplyType(param.get("applyType"))) {
                ToastUtil.toastBottom(this, "当前版本不支持查看此消息，请至“我”栏目升级新版本");
                return;
            }
        }
        XLRouteHelper.want(messageList.getFunctionType(), messageList.getFunctionId())
                .param(param)
                .go(this);

        // The message is marked read locally first so the list updates at once; the server call
        // passes a null callback, so its result is not observed.
        if (!CommonUtil.isOne(messageList.getIsRead())) {
            messageList.setIsRead("1");
            mAdapter.notifyDataSetChanged();
            Api.ready.markRead(messageList.getInboxId(), "1")
                    .requestV2(this, null);
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        final MessageList messageList = (MessageList) adapter.getItem(position);
        if (messageList == null) {
            return false;
        }
        // Deletion is confirmed through the popup; only its delete action reaches deleteMessage,
        // with isCleanAll 0 and the clicked item.
        IMConstant.showMsgDeleteWindow(view, new IMConstant.IMsgDeletePopWindow() {
            @Override
            public void onDeleteMsg() {
                deleteMessage(messageList.getMessageId(), "1", 0, messageList);
            }
        });

        // Returning true consumes the long click.
        return true;
    }
}

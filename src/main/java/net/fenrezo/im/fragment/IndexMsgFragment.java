/*
 * Shows one list that merges chat conversations from RongIM with system messages fetched from the
 * server, sorted by time. Each refresh starts two independent loads: the server query fills
 * mArrayListSystem and the RongIM load fills mArrayListChat. Each load, when it finishes, rebuilds
 * the combined list through sortMixData and hands it to mRecyclerViewHelper, so the last load to
 * finish decides what is shown. Before any request, bindDatas shows a cached server response.
 * Tapping an item routes by message type, and long-pressing a chat item deletes it. Returning from
 * some of the opened screens marks that category read and posts RedPointEvent(false).
 */
package net.fenrezo.im.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.event.RedPointEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLErrorReporter;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.ContactListActivity;
import net.fenrezo.im.activity.InteractiveMsgActivity;
import net.fenrezo.im.activity.NotificationSendActivity;
import net.fenrezo.im.activity.SystemMessageActivity;
import net.fenrezo.im.adapter.IndexMsgAdapter;
import net.fenrezo.im.event.MessageEvent;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.IMConstant;
import net.fenrezo.im.util.helper.XLUnReadMessageHelper;
import net.fenrezo.im.util.push.XLRongYunHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;
import rx.Observable;

public class IndexMsgFragment extends BaseMainFragment implements IMConstant.IDirtyMessageCallBack {

    /**
     * onActivityResult maps these request codes to a markAllRead category: 10 to "2", 11 to "11"
     * and 12 to "1".
     */
    public static final int REQUEST_CODE_INTERACTIVE_MSG = 10;
    public static final int REQUEST_CODE_CHECK_ON_MSG = 11;
    public static final int REQUEST_CODE_SYSTEM_MESSAGE = 12;
    /**
     * Matched in onFabClicked against the id that FabUtil.getFabMenuId extracts from the
     * ACTION_ON_FAB_CLICK data.
     */
    public static final int FAB_MENU_ID_MSG_CONTACT = 1;
    public static final int FAB_MENU_ID_MSG_NOTIFY_COLLEAGUE = 2;
    public static final int FAB_MENU_ID_MSG_NOTIFY_STUDENT = 3;
    public static final int FAB_MENU_ID_MSG_GROUP_CHAT = 4;
    public static final int FAB_MENU_ID_MSG_NOTIFY_SCHOOL = 5;

    /**
     * Converted private and group conversations. Loads replace the whole list; deleteMessage
     * removes single entries from it.
     */
    private ArrayList<MessageList> mArrayListChat = new ArrayList<>();
    /**
     * Server-side system messages, replaced wholesale by each successful query or cache load.
     */
    private ArrayList<MessageList> mArrayListSystem = new ArrayList<>();
    /**
     * Passed to IMConstant.convertLocalConversations on every conversation load, and cleared on
     * ChangeChildEvent before refetching.
     */
    private HashMap<String, Object> mCacheContactMap = new HashMap<>();
    /**
     * Used inside anonymous listeners, where this would refer to the listener rather than the
     * fragment.
     */
    private IndexMsgFragment mThis = this;
    private Observable<ChangeChildEvent> mChangeChildEventObservable;

    private IndexMsgAdapter mAdapter;
    private XLRecyclerView mXRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    public static IndexMsgFragment newInstance() {
        return new IndexMsgFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_msg;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity host is registered with XLUnReadMessageHelper for red-point and message
        // events. Its class is passed, not the instance.
        if (context instanceof Activity) {
            Class cls = ((Activity) context).getClass();
            XLUnReadMessageHelper.getInstance().registerRedPointEventTopActivity(cls);
            XLUnReadMessageHelper.getInstance().registerMessageEventTopActivity(cls);
        }
    }

    @Override
    protected void initViews() {
        mXRecyclerView = (XLRecyclerView) bindView(R.id.rv_message);
        mAdapter = new IndexMsgAdapter();
        mXRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                IndexMsgFragment.this.fetchData();
            }
        });
        //点击跳转
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageList messageList = mAdapter.getItem(position);
                if (messageList == null) {
                    return;
                }
                // The item is marked read and redrawn before the type check, so an item with an
                // empty type still loses its unread state.
                messageList.setIsRead("1");
                mAdapter.notifyDataSetChanged();
                if (TextUtils.isEmpty(messageList.getMessageType())) {
                    return;
                }

                // Types not listed here do nothing beyond being marked read. For example, type "5"
                // opens a private chat that uses messageId as the target id and messageTitle as
                // the title.
                switch (messageList.getMessageType()) {
                    case "0":
                        XLRouteHelper.want("im/notificationManage")
                                .param("FROM_TYPE", "已收通知")
                                .go(IndexMsgFragment.this);
                        break;
                    case "1":
                        // The request codes passed here let onActivityResult know which category
                        // to mark read on return.
                        SystemMessageActivity.start(mThis, REQUEST_CODE_SYSTEM_MESSAGE);
                        break;
                    case "2":
                        InteractiveMsgActivity.start(mThis, REQUEST_CODE_INTERACTIVE_MSG, "2");
                        break;
                    case "11":
                        InteractiveMsgActivity.start(mThis, REQUEST_CODE_CHECK_ON_MSG, "11");
                        break;
                    case "5":
                        XLRongYunHelper.startPrivateChat(getActivity(), messageList.getMessageId(), messageList.getMessageTitle());
                        break;
                    case "6":
                    case "7":
                        XLRongYunHelper.startGroupChat(getActivity(), messageList.getMessageId(), messageList.getMessageTitle());
                        break;

                }
            }
        });
        //长按删除
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                final MessageList object = mAdapter.getItem(position);
                if (object == null) {
                    return true;
                }
                // Only chat types "5", "6" and "7" offer deletion. The method still returns true
                // for every item, consuming the long press.
                if ("5".equals(object.getMessageType())
                        || "6".equals(object.getMessageType())
                        || "7".equals(object.getMessageType())) {
                    IMConstant.showMsgDeleteWindow(view, new IMConstant.IMsgDeletePopWindow() {
                        @Override
                        public void onDeleteMsg() {
                            IndexMsgFragment.this.deleteMessage(object.getMessageId(), object.getMessageType(), object);
                        }
                    });
                }
                return true;
            }
        });
        mXRecyclerView.setAdapter(mAdapter);

        EventBusManager.register(this);
        registerObservableChangeChild();
        mRecyclerViewHelper = new XLRecyclerViewHelper(mXRecyclerView, mAdapter, this);
        // The cache key includes the current student or user id, so each account or selected child
        // keeps its own cached list.
        String cacheKey = "message2/getMessageList_" + LoginManager.getInstance().getChildrenStudentIdOrUserId();
        mRecyclerViewHelper.openCache(cacheKey);
    }

    @Override
    public void bindDatas() {
        mRecyclerViewHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<GetMessageList>() {
            @Override
            public List getRenderList(GetMessageList data) {
                // Cached data fills only the system list. The chat list keeps whatever it already
                // holds, which is empty on first load.
                mArrayListSystem = data.getMessageList();
                return sortMixData();
            }
        });
    }

    @Override
    public boolean doAction(String action, Object data) {
        switch (action) {
            case "ACTION_REFRESH":
                fetchData();
                break;
            case "ACTION_ON_FAB_CLICK":
                onFabClicked(FabUtil.getFabMenuId(data));
                break;
        }
        // Returns false even for actions it handled.
        return false;
    }

    private void onFabClicked(int fabMenuId) {
        switch (fabMenuId) {
            case FAB_MENU_ID_MSG_CONTACT:
                ContactListActivity.showContactList(getActivity());
                break;
            case FAB_MENU_ID_MSG_NOTIFY_STUDENT:
                NotificationSendActivity.show(getActivity(), "1");
                break;
            case FAB_MENU_ID_MSG_NOTIFY_COLLEAGUE:
                NotificationSendActivity.show(getActivity(), "4");
                break;
            case FAB_MENU_ID_MSG_GROUP_CHAT:
                ContactListActivity.showGroupChat(getActivity());
                break;
            case FAB_MENU_ID_MSG_NOTIFY_SCHOOL:
                NotificationSendActivity.show(getActivity(), "5");
                break;
        }
    }

    public void getSystemMessageList() {
        // Sends "4" as the first argument and null for the other six.
        mRecyclerViewHelper.query(Api.ready.getMessageList("4", null, null, null, null, null, null), new ReqCallBackV2<GetMessageList>() {
            @Override
            public void onReqSuccess(GetMessageList result) {
                mArrayListSystem = result.getMessageList();
                mRecyclerViewHelper.handleDataSuccess(sortMixData());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure only the refresh animation stops. The previous system list and the
                // shown data stay as they were.
                mRecyclerViewHelper.completeAnim();
            }
        });
    }

    private void getConversationListFormRongIm(RongIMClient.ResultCallback<List<Conversation>> callBack) {
        // For education or school managers the callback is never invoked, so mArrayListChat stays
        // empty and only system messages appear.
        boolean isMgr = LoginManager.getInstance().isEducationManager() || LoginManager.getInstance().isSchoolManager();
        if (isMgr) {
            //管理层不请求融云会话
            return;
        }
        IMConstant.getConversationsFormRongIm(callBack, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
    }

    private void fitConversation(List<Conversation> conversations) {
        // A null or empty result clears the chat list and re-renders, leaving only system messages
        // shown.
        if (CommonUtil.isEmpty(conversations)) {
            mArrayListChat.clear();
            mRecyclerViewHelper.handleDataSuccess(sortMixData());
            return;
        }
        // Passing this as the dirty-message callback lets the conversion report entries that reach
        // onDirtyMessageFound. The emitted list replaces mArrayListChat.
        IMConstant.convertLocalConversations(conversations, mCacheContactMap, this)
                .subscribe(new Action1<ArrayList<MessageList>>() {
            @Override
            public void call(ArrayList<MessageList> arrayList) {
                mArrayListChat = arrayList;
                mRecyclerViewHelper.handleDataSuccess(sortMixData());
            }
        });
    }

    @NonNull
    private List<MessageList> sortMixData() {
        // Builds a fresh list so sorting never reorders the two source lists. Chat [A] and system
        // [B, C] become [A, B, C] before the time sort.
        ArrayList<MessageList> list = new ArrayList<>();
        list.addAll(mArrayListChat);
        list.addAll(mArrayListSystem);
        IMConstant.sortMessageListTimeRank(list);
        return list;
    }

    /**
     * 列表滚动到顶部
     */
    @Override
    public void scrollToTop() {
        mXRecyclerView.scrollToTop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus and RxBus registrations made in initViews.
        EventBusManager.unregister(this);
        unregisterObservableChangeChild();
    }


    private void registerObservableChangeChild() {
        mChangeChildEventObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChangeChildEvent>() {
                    @Override
                    public void call(ChangeChildEvent changeChildEvent) {
                        mCacheContactMap.clear();
                        fetchData();
                    }
                });
    }

    private void unregisterObservableChangeChild() {
        // The observable is null if initViews never ran.
        if (mChangeChildEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildEventObservable);
        }
    }

    /**
     * The adapter holds the merged copy built by sortMixData, not mArrayListChat itself. The item
     * is therefore removed from both lists, so a later re-merge cannot bring it back. Types
     * outside "5", "6" and "7" skip the RongIM removal but are still dropped locally.
     */
    public void deleteMessage(String messageId, String msgType, MessageList msg) {
        switch (msgType) {
            case "5":
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, messageId, null);
                break;
            case "6":
            case "7":
                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, messageId, null);
                break;
        }
        mArrayListChat.remove(msg);
        mAdapter.getData().remove(msg);
        mAdapter.notifyDataSetChanged();
        // Removing the last item switches the view to its empty indicator.
        if (CommonUtil.isEmpty(mAdapter.getData())) {
            mXRecyclerView.indicatorEmpty();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including return from the screens opened by item clicks.
        fetchData();
    }

    private void fetchData() {
        // Skips loading while mRecyclerViewHelper has not been created yet.
        if (mRecyclerViewHelper == null) {
            return;
        }
        getSystemMessageList();
        getConversationListFormRongIm(mCallMsgBack);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent e) {
        // A new IM message reloads only the conversations, not the server list.
        getConversationListFormRongIm(mCallMsgBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // One callback is shared by all three categories. Success clears the home red point, and
        // failure is ignored.
        ReqCallBackV2<RE_Result> reqCallBackV2 = new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                //告诉主页，红点消失
                EventBusManager.post(new RedPointEvent(false));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
            }
        };
        // resultCode and data are not checked, so any return carrying these request codes marks
        // the category read.
        if (requestCode == REQUEST_CODE_INTERACTIVE_MSG) {
            Api.ready.markAllRead("2").requestV2(this, reqCallBackV2);
        } else if (requestCode == REQUEST_CODE_SYSTEM_MESSAGE) {
            Api.ready.markAllRead("1").requestV2(this, reqCallBackV2);
        } else if (requestCode == REQUEST_CODE_CHECK_ON_MSG) {
            Api.ready.markAllRead("11").requestV2(this, reqCallBackV2);
        }
    }

    /**
     * Feeds each successful conversation load into fitConversation.
     */
    private RongIMClient.ResultCallback<List<Conversation>> mCallMsgBack = new RongIMClient.ResultCallback<List<Conversation>>() {
        @Override
        public void onSuccess(List<Conversation> conversations) {
            fitConversation(conversations);
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {

        }
    };

    @Override
    protected void initParams(@Nullable Bundle arg) {

    }

    @Override
    public void onDirtyMessageFound(ArrayList<MessageList> dirtyMessages) {
        // Any throwable from the loop is passed to XLErrorReporter instead of propagating.
        try {
            boolean allRead = true;
            for (MessageList msg : dirtyMessages) {
                if (!RongIM.getInstance().clearMessagesUnreadStatus(msg.getConversationType(), msg.getMessageId())) {
                    allRead = false;
                }
            }
            // The red point is cleared only if every clearMessagesUnreadStatus call returned true.
            // An empty list leaves allRead true and also posts the event.
            if (allRead) {
                EventBusManager.post(new RedPointEvent(false));
            }
        } catch (Throwable throwable) {
            XLErrorReporter.get().handle(throwable);
        }

    }
}

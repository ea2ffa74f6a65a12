/*
 * Presenter for the received-notification list, which uses list type "0" and no filters. The main
 * list and search each page with a cursor taken from the last item of the previous non-empty page.
 * The two cursors are kept in separate fields, so one never moves the other, and a refresh clears
 * only its own cursor. Opening an unread item asks the server to mark it read. On success, a
 * NotificationMarkReadEvent comes back here and flips the matching rows in both the main and
 * search adapters. That update only arrives between registerEvent and unRegisterEvent.
 */
package net.fenrezo.im.util.notification;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.adapter.NotificationListAdapter;
import net.fenrezo.im.event.NotificationMarkReadEvent;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.im.model.NotificationListConverts;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.Api;

import org.greenrobot.eventbus.Subscribe;

public class NotificationReceivePresenter extends BasePresenter {

    /**
     * Cursor pairs for the main list and for search. A null value means the request starts from
     * the first page.
     */
    private String mSortIndex, mSearchSortIndex;
    private String mSendTime, mSearchSendTime;

    @Override
    public void setView(@NonNull Contract.View view) {
        super.setView(view);
        view.setSearchEntryVisible(true);
    }

    @Override
    public void registerEvent() {
        EventBusManager.register(this);
    }

    @Override
    public void unRegisterEvent() {
        EventBusManager.unregister(this);
    }

    @Override
    public void loadData(boolean isRefresh) {
        if (isRefresh) {
            mSortIndex = null;
            mSendTime = null;
        }
        mRecyclerViewHelper.setIsRefresh(isRefresh);

        mRecyclerViewHelper.query(Api.ready.getMessageList("0", mSendTime, mSortIndex, null, null, null, null)
                , new ReqCallBackV2<GetMessageList>() {
                    @Override
                    public void onReqSuccess(GetMessageList result) {
                        ArrayList<MessageList> messageLists = result.getMessageList();
                        if (!CommonUtil.isEmpty(messageLists)) {
                            MessageList messageList = messageLists.get(messageLists.size() - 1);
                            mSendTime = messageList.getSendTime();
                            mSortIndex = messageList.getSortIndex();
                        }
                        mRecyclerViewHelper.handleDataSuccess(messageLists);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    @Override
    protected void searchActionImpl(@NonNull String searchKey, @NonNull final XLRecyclerViewHelper searchViewHelper) {
        // This method gets no isRefresh flag, so a search refresh is detected from the search
        // helper itself before the search cursor is cleared.
        if (searchViewHelper.isRefreshing()) {
            mSearchSortIndex = null;
            mSearchSendTime = null;
        }
        searchViewHelper.query(Api.ready.getMessageList("0", mSearchSendTime, mSearchSortIndex,
                null, null, null, searchKey)
                , new ReqCallBackV2<GetMessageList>() {
                    @Override
                    public void onReqSuccess(GetMessageList result) {

                        ArrayList<MessageList> messageLists = result.getMessageList();
                        if (!CommonUtil.isEmpty(messageLists)) {
                            MessageList messageList = messageLists.get(messageLists.size() - 1);
                            mSearchSendTime = messageList.getSendTime();
                            mSearchSortIndex = messageList.getSortIndex();
                        }

                        searchViewHelper.handleDataSuccess(messageLists);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {

                        searchViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void onItemClickImpl(@NonNull MessageList messageList) {
        // Only unread items, where isRead is zero, send the mark-read request. The base class's
        // click handling runs in either case.
        if (CommonUtil.isZero(messageList.getIsRead())) {
            NotificationUtil.markRead(messageList.getInboxId());
        }

        super.onItemClickImpl(messageList);
    }

    @Subscribe
    public void onNotificationMarkRead(NotificationMarkReadEvent event) {
        // Both adapters are checked because the same inbox item can appear in the main list and in
        // the search results. Either adapter may be null, and markRead skips it.
        markRead(event.inBoxId, mAdapter);
        markRead(event.inBoxId, mSearchAdapter);

    }

    /**
     * Scans every row and skips those that are not MessageList. Each unread row whose inbox id
     * matches is set to "1" and redrawn at its index, so duplicate matches are all updated and
     * rows already read are left alone.
     */
    private void markRead(String inBoxId, NotificationListAdapter adapter) {
        if (adapter == null) {
            return;
        }

        List<NotificationListConverts.NotificationListTarget> data = adapter.getData();

        for (int i = 0; i < data.size(); i++) {
            NotificationListConverts.NotificationListTarget target = data.get(i);
            if (target instanceof MessageList) {
                MessageList messageList = (MessageList) target;
                if (CommonUtil.equals(inBoxId, messageList.getInboxId()) && CommonUtil.isZero(messageList.getIsRead())) {
                    messageList.setIsRead("1");
                    adapter.notifyActualItemChanged(i);
                }
            }
        }
    }
}

/*
 * Presenter for the published-notification list. It hides the search entry, creates a filter
 * helper, and loads messages with list type "3" plus the current type, grade and class filters.
 * Paging uses a cursor: the send time and sort index of the last item of each non-empty page are
 * kept and sent with the next request. A refresh clears them so the next request starts from the
 * top.
 */
package net.fenrezo.im.util.notification;

import android.support.annotation.NonNull;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.Api;

public class NotificationPublishPresenter extends BasePresenter {
    private FilterHelper mFilterHelper;
    private String mSortIndex;
    private String mSendTime;


    @Override
    public void setView(@NonNull Contract.View view) {
        super.setView(view);
        view.setSearchEntryVisible(false);
        mFilterHelper = new FilterHelper();
    }

    @Override
    public void loadData(boolean isRefresh) {
        // Clearing both cursor fields makes the request start from the first page.
        // checkFilterPrepared runs next and needs the helper created in setView.
        if (isRefresh) {
            mSortIndex = null;
            mSendTime = null;
        }
        mFilterHelper.checkFilterPrepared();
        mRecyclerViewHelper.setIsRefresh(isRefresh);

        mRecyclerViewHelper.query(Api.ready.getMessageList("3", mSendTime, mSortIndex, mFilterHelper.curType(),
                mFilterHelper.curGrade(), mFilterHelper.curClass(), null)
                , new ReqCallBackV2<GetMessageList>() {
                    @Override
                    public void onReqSuccess(GetMessageList result) {
                        ArrayList<MessageList> messageLists = result.getMessageList();
                        // An empty page leaves the cursor unchanged, so a later load-more sends
                        // the same cursor again.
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
}

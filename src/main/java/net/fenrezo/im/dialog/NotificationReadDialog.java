package net.fenrezo.im.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.dialog.XLListDialog;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.im.adapter.NotificationDetailReadAdapter;
import net.fenrezo.im.model.ReadUserList;
import net.fenrezo.im.util.Api;

public class NotificationReadDialog extends XLListDialog {
    private String mMessageId;
    private String mReadType;
    private int mSendType;

    public NotificationReadDialog(@NonNull Context context, @NonNull String readType, int sendType, @NonNull String messageId) {
        // A read type of "1" opens the read-user list titled "已读". Any other value opens the
        // unread list titled "未读".
        super(context, CommonUtil.equalsIgnoreCase(readType, "1") ? "已读" : "未读");

        mReadType = readType;
        mSendType = sendType;
        mMessageId = messageId;
    }

    @Override
    protected XLBaseAdapter generateAdapter() {
        // The send type is passed on so the adapter can pick the school-wide row layout.
        return new NotificationDetailReadAdapter(mSendType);
    }

    @Override
    protected void fetchData(boolean isRefresh) {
        // The refresh flag is set before the query so the helper can tell a refresh from loading
        // the next page.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // The same read type that chose the title also chooses which user list the server returns.
        // The page index is sent as a string.
        mRecyclerViewHelper.query(Api.ready.getReadOrUnReadUser(mMessageId, mReadType, null, mRecyclerViewHelper.getPageIndex()), new ReqCallBackV2<ReadUserList>() {
            @Override
            public void onReqSuccess(ReadUserList result) {
                mRecyclerViewHelper.handleDataSuccess(result.getUserList());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }
}

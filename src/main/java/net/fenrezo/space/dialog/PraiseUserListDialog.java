/*
 * Shows the users who praised a post, or a comment on it, in an XLListDialog, loading rows through
 * Api.ready.praiseUser. Paging is keyed by time rather than by page index. When the logged-in user
 * is a parent, each request also carries the id from getIdByRole.
 */
package net.fenrezo.space.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.dialog.XLListDialog;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.space.adapter.PraiseUserAdapter;
import net.fenrezo.space.model.re.RE_PraiseUserList;
import net.fenrezo.space.util.Api;

public class PraiseUserListDialog extends XLListDialog {

    private String mPostId;
    private String mCommentId;

    public PraiseUserListDialog(@NonNull Context context, @NonNull String postId, @NonNull String commentId) {
        super(context, "点赞用户");
        mPostId = postId;
        mCommentId = commentId;
    }

    @Override
    protected XLBaseAdapter generateAdapter() {
        return new PraiseUserAdapter();
    }

    /**
     * A load-more (isReload false) reads the adapter's last row at index getDataSize() - 1 and
     * casts it to UserListBean, so at least one row must already be loaded. For example, with 20
     * rows the cursor is row 19's createTime. A reload sends null instead.
     */
    @Override
    protected void fetchData(boolean isReload) {
        //家长端 需要传childId
        String currentChildId = LoginManager.getInstance().isParent() ?
                LoginManager.getInstance().getIdByRole() : null;

        //上拉加载更多 需要传createTime
        String lastCreateTime = !isReload ?
                ((RE_PraiseUserList.UserListBean) mXLBaseAdapter.getData()
                        .get(mXLBaseAdapter.getDataSize() - 1)).getCreateTime() : null;

        mRecyclerViewHelper.setIsRefresh(isReload);

        mRecyclerViewHelper.query(Api.ready.praiseUser(mPostId, mCommentId, lastCreateTime, currentChildId), new ReqCallBackV2<RE_PraiseUserList>() {
            @Override
            public void onReqSuccess(RE_PraiseUserList result) {
                mRecyclerViewHelper.handleDataSuccess(result.getUserList());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }


}

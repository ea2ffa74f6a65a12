/*
 * Shows the users who liked a guidance resource in an XLListDialog, supplying rows through
 * GuidanceLikeUserListAdapter. fetchData asks Api.ready.guidancePraiseList for the page index held
 * by mRecyclerViewHelper. It then hands either the rows or the failure back to that same helper.
 */
package net.fenrezo.space.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.dialog.XLListDialog;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.space.adapter.GuidanceLikeUserListAdapter;
import net.fenrezo.space.model.re.RE_GuidancePraiseList;
import net.fenrezo.space.util.Api;

public class GuidanceLikeUserListDialog extends XLListDialog {
    private String mResourceId;

    public GuidanceLikeUserListDialog(@NonNull Context context,String resourceId) {
        super(context, "点赞用户");
        mResourceId = resourceId;
    }

    @Override
    protected XLBaseAdapter generateAdapter() {
        return new GuidanceLikeUserListAdapter();
    }

    @Override
    protected void fetchData(boolean isReload) {

        mRecyclerViewHelper.setIsRefresh(isReload);
        // Pages are requested 20 at a time by a literal, not by SpaceConstant.PAGE_SIZE (10).
        mRecyclerViewHelper.query(Api.ready.guidancePraiseList(mResourceId, mRecyclerViewHelper.getPageIndex(), 20), new ReqCallBackV2<RE_GuidancePraiseList>() {
            @Override
            public void onReqSuccess(RE_GuidancePraiseList result) {
                // A success with no wrapper is routed into the failure path with empty code and
                // message, so reading wrapper.rows never meets null.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                mRecyclerViewHelper.handleDataSuccess(result.wrapper.rows);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

}

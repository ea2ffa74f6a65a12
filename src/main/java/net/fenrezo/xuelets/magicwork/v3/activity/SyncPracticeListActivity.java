/*
 * Shows the sync-practice list page: it sets the page title, selects the sync item type for the
 * current role, and loads items from the teacher or student sync endpoint. Everything else is
 * inherited from SubCenterBaseActivityV3.
 */
package net.fenrezo.xuelets.magicwork.v3.activity;

import android.content.Context;
import android.content.Intent;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.v3.adapter.AppCenterAdapter;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;

@XLRouteAnno("cloudLearn/syncTrainHome")
public class SyncPracticeListActivity extends SubCenterBaseActivityV3 {

    public static void start(Context context) {
        Intent starter = new Intent(context, SyncPracticeListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Assigned after super and before the base initViews uses it for the title and header
        // text.
        mProductTypeStr = "同步训练";
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Has to follow super.initViews, which creates mAdapter; sync types force each item's
        // appType to "C", so taps go to the book-change screen.
        mAdapter.setAppType(LoginManager.getInstance().isTeacher() ? AppCenterAdapter.TYPE_TEACHER_SYNC : AppCenterAdapter.TYPE_STUDENT_SYNC);
    }

    @Override
    protected void fetchData() {
        super.fetchData();
        // The role is read again on every fetch, so refresh and reload follow the current login.
        XLCall<RE_GetSubCenterList> call = LoginManager.getInstance().isTeacher() ? MagicApi.ready.getSyncPracticeListTeacher() : MagicApi.ready.getSyncPracticeListStu();
        mXLRecyclerViewHelper.query(call, new ReqCallBackV2<RE_GetSubCenterList>() {
            @Override
            public void onReqSuccess(RE_GetSubCenterList re_getSubCenterList) {
                // Only the wrapper list is passed on; the response's H5 link is not used on this
                // page.
                mXLRecyclerViewHelper.handleDataSuccess(re_getSubCenterList.wrapper);
            }

            @Override
            public void onReqFailed(String errorMessage, String responseId) {
                mXLRecyclerViewHelper.handleDataFail(errorMessage, responseId);
            }
        });
    }
}

/*
 * Shows the after-class list page: it sets the page title, picks the magic item type for the
 * current role, and loads items from the matching teacher or student endpoint. Unlike the sibling
 * pages, it also passes the response's H5 link to the adapter for every item view.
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

@XLRouteAnno("cloudLearn/magicWorkHome")
public class ImproveListActivity extends SubCenterBaseActivityV3 {

    public static void start(Context context) {
        Intent starter = new Intent(context, ImproveListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Assigned before the base initViews reads it for the title and header description.
        mProductTypeStr = "课后堂堂清";
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs after super.initViews has built mAdapter; for magic types the adapter keeps each
        // item's own appType and only fills in "T" when it is empty.
        mAdapter.setAppType(LoginManager.getInstance().isTeacher() ? AppCenterAdapter.TYPE_TEACHER_MAGIC : AppCenterAdapter.TYPE_STUDENT_MAGIC);
    }

    @Override
    protected void fetchData() {
        super.fetchData();
        // The role decides the endpoint on every call, including refresh and error reload.
        XLCall<RE_GetSubCenterList> call = LoginManager.getInstance().isTeacher() ? MagicApi.ready.getMagicWorkListTeacher() : MagicApi.ready.getMagicWorkListStu();
        mXLRecyclerViewHelper.query(call, new ReqCallBackV2<RE_GetSubCenterList>() {
            @Override
            public void onReqSuccess(RE_GetSubCenterList re_getSubCenterList) {
                // Set before the list is handed over, so items bound from this response carry the
                // same link; a later response replaces it for all items.
                mAdapter.setH5Url(re_getSubCenterList.h5Url);
                mXLRecyclerViewHelper.handleDataSuccess(re_getSubCenterList.wrapper);
            }

            @Override
            public void onReqFailed(String errorMessage, String responseId) {
                mXLRecyclerViewHelper.handleDataFail(errorMessage, responseId);
            }
        });
    }
}

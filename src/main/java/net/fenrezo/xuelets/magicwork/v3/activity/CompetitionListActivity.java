/*
 * Shows the competition list page: it sets the page title, makes the shared adapter use the
 * competition item type for the current role, and loads items from the teacher or student
 * competition endpoint. Refresh, retry, back and tap handling come from SubCenterBaseActivityV3.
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

@XLRouteAnno("cloudLearn/goldRankHome")
public class CompetitionListActivity extends SubCenterBaseActivityV3 {

    public static void start(Context context) {
        Intent starter = new Intent(context, CompetitionListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Set after super so the base initViews, which reads this for the title and header text,
        // finds it filled in.
        mProductTypeStr = "金榜题名";
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Must come after super.initViews, which creates mAdapter; competition items get their
        // appType forced to "TO", so taps lead to the rank pages in goChallenge.
        mAdapter.setAppType(LoginManager.getInstance().isTeacher() ? AppCenterAdapter.TYPE_TEACHER_COMPETITION : AppCenterAdapter.TYPE_STUDENT_COMPETITION);
    }

    @Override
    protected void fetchData() {
        super.fetchData();
        // The role is checked on every fetch, so refreshes and retries also pick the endpoint for
        // the current login.
        XLCall<RE_GetSubCenterList> call = LoginManager.getInstance().isTeacher() ? MagicApi.ready.getCompetitionListTeacher() : MagicApi.ready.getCompetitionListStu();
        mXLRecyclerViewHelper.query(call, new ReqCallBackV2<RE_GetSubCenterList>() {
            @Override
            public void onReqSuccess(RE_GetSubCenterList re_getSubCenterList) {
                // Only the wrapper list is handed to the helper; nothing else from the response is
                // kept.
                mXLRecyclerViewHelper.handleDataSuccess(re_getSubCenterList.wrapper);
            }

            @Override
            public void onReqFailed(String errorMessage, String responseId) {
                mXLRecyclerViewHelper.handleDataFail(errorMessage, responseId);
            }
        });
    }
}

/*
 * Shows how one piece of work was completed, using a summary layout and a horizontal two-bar chart
 * that compares the student's overview with the whole work's. The work id comes from the launch
 * intent, and one request fills both views. A loading indicator shows progress, success or an
 * error, and its reload repeats the same request. When a parent is logged in, the child's student
 * and school ids are sent and the child's name labels the chart; otherwise both ids are null and a
 * fixed label is used.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.chart.HorizontalDoublePillarChart;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.RE_V3GetWorkState;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.StudentCheckSituationLayout;

public class CheckStudentSituationActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    private StudentCheckSituationLayout mStudentCheckSituationLayout;
    private HorizontalDoublePillarChart mHorizontalDoublePillarChart;
    private LoadingIndicatorView mLoadingIndicatorView;
    private String mWorkId;

    public static void show(Context context, String workId) {
        Intent intent = new Intent();
        intent.putExtra("PARAM_WORK_ID", workId);
        intent.setClass(context, CheckStudentSituationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_student_situation);
        StatusBarUtil.setTransparent(CheckStudentSituationActivity.this, true);
    }


    @Override
    protected void initParams() {
        if (getIntent() != null) {
            // If the extra is missing, mWorkId stays null and is sent as is.
            mWorkId = getIntent().getStringExtra("PARAM_WORK_ID");
        }
    }

    @Override
    protected void initViews() {
        mStudentCheckSituationLayout = (StudentCheckSituationLayout) bindView(R.id.view_studentSituation_summary);
        mLoadingIndicatorView = bindView(R.id.loading_studentSituation);
        // The indicator wraps the scroll container and reports reload taps to this activity
        // through onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.sv_student_container));
        mHorizontalDoublePillarChart = (HorizontalDoublePillarChart) bindView(R.id.view_studentSituation_summaryChart);
        bindData();
    }

    private void bindData() {
        mLoadingIndicatorView.loading();
        // isParent() is checked once per id here and again in the callback to choose the chart
        // label.
        final String currentChildrenStudentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null; //如果是家长登录需要传 孩子id
        final String currentChildrenSchoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : null; //如果是家长登录需要传  学校ID
        Api.ready.v3_getWorkStat(mWorkId, "", currentChildrenStudentId, currentChildrenSchoolId).requestV2(this, new ReqCallBackV2<RE_V3GetWorkState>() {
            @Override
            public void onReqSuccess(RE_V3GetWorkState result) {
                mLoadingIndicatorView.success();
                mStudentCheckSituationLayout.bindData(result);
                // The chart is built from the student's overview and the whole work's overview,
                // labelled with the child's name or the fixed text.
                mHorizontalDoublePillarChart.bindData(HomeWorkHelper.generateChartData(result.wrapper.stuWorkOverview, result.wrapper.workOverview, LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentName() : "我的"));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so base handling is kept; only the title's back image is
        // handled here.
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The chart is released when the screen goes away; the null check covers a destroy before
        // initViews has bound it.
        if (mHorizontalDoublePillarChart != null) {
            mHorizontalDoublePillarChart.release();
        }
    }
}

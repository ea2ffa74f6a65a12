/*
 * Shows the entry page of a quality report for one evaluation and routes from it to the report's
 * three detail screens. The evaluation id comes either from notification parameters or from the
 * launching intent, and initViews starts the first load once the views are bound. fetchData drives
 * the loading indicator into error, empty or success, and on success it fills the text view with
 * the evaluation name and keeps the report page list. onClick later passes that list to the
 * composite report, while the detail and weight screens get only the evaluation id.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;

import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_DataReportPage;
import net.fenrezo.xuelets.qualitywork.util.Api;

/**
 * 质量报告入口页面
 */
@XLRouteAnno("homeWork/qualitySummaryEnter")
public class QualitySummaryEnterActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {

    public static final String PARAM_EVAID = "PARAM_EVAID";

    /**
     * Builds the intent with the evaluation id under PARAM_EVAID, which initParams reads back when
     * the page is not opened from a notification.
     */
    public static void start(Context context, String evaId) {
        Intent intent = new Intent(context, QualitySummaryEnterActivity.class);
        intent.putExtra(PARAM_EVAID, evaId);
        context.startActivity(intent);
    }

    private TextView mTvText;
    private View mVwCenterImage, mVwBtnContainer;
    private LoadingIndicatorView mLoadingIndicatorView;
    private String mEvaId;
    /**
     * Stays null until a load returns a non-null wrapper with a non-empty list.
     */
    private ArrayList<RE_DataReportPage.ReportPageDTO> mReportPageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quality_summary_enter_activity);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification launch carries the id under the "evalId" notify parameter rather than the
        // intent extra.
        if (mIsFromNotification) {
            mEvaId = getNotifyParam("evalId");
        }else {
            mEvaId = getIntent().getStringExtra(PARAM_EVAID);
        }
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.iv_qualitySummaryEnter_go);
        bindViewWithClick(R.id.tv_qualitySummaryEnter_analyzeDetail);
        bindViewWithClick(R.id.tv_qualitySummaryEnter_analyzeWeight);

        mVwCenterImage = bindView(R.id.iv_qualitySummaryEnter_image);
        mVwBtnContainer = bindView(R.id.ll_qualitySummaryEnter_buttonContainer);
        mLoadingIndicatorView = bindView(R.id.ll_qualitySummaryEnter_loading);
        mTvText = bindView(R.id.tv_qualitySummaryEnter_text);

        // Registers this activity as the retry listener and hands over the views whose display
        // depends on the load state.
        mLoadingIndicatorView.readyForWork(this, mVwCenterImage, mVwBtnContainer, mTvText);

        fetchData();
    }

    private void fetchData() {
        mLoadingIndicatorView.loading();
        Api.ready.getDataReportPage(mEvaId).requestV2(this, new ReqCallBackV2<RE_DataReportPage>() {
            @Override
            public void onReqSuccess(RE_DataReportPage result) {
                // A null wrapper counts as an error, while a wrapper with an empty list counts as
                // empty; only the remaining case shows content.
                if (result.wrapper == null) {
                    mLoadingIndicatorView.error();
                    return;
                }
                if (CommonUtil.isEmpty(result.wrapper.list)) {
                    mLoadingIndicatorView.empty();
                    return;
                }
                mLoadingIndicatorView.success();

                mTvText.setText(result.wrapper.evaName);
                mReportPageList = result.wrapper.list;
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.iv_qualitySummaryEnter_go) {
            // Passes the page list kept by the last successful load, or null if none has succeeded
            // yet.
            QualitySummaryCompositeReportActivity.start(this, mEvaId,
                    mReportPageList);
        } else if (id == R.id.tv_qualitySummaryEnter_analyzeDetail) {
            QualitySummaryEvalDetailActivity.actionStart(this, mEvaId);
        } else if (id == R.id.tv_qualitySummaryEnter_analyzeWeight) {
            QualitySummaryWeightActivity.actionStart(this, mEvaId);
        }
    }

    /**
     * Called by the loading indicator's retry action, and repeats the same request with the same
     * evaluation id.
     */
    @Override
    public void onErrorReLoadData() {
        fetchData();
    }
}

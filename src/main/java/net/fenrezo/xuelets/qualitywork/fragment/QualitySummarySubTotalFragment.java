/*
 * Shows a subtotal analysis for one evaluation item: a half pie chart of overall statistics, a
 * teacher comment card, and a two-column flow of small pie charts, one per level-count item. One
 * data-analysis request feeds all three parts; a loading indicator covers the content while it
 * runs and retries via onErrorReLoadData after a failure. Each render method handles its own empty
 * case, so a response missing some parts still renders the rest.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.android.ui.widget.chart.IndicatorPieChartView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_DataAnalysisReport;
import net.fenrezo.xuelets.qualitywork.util.Api;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;
import net.fenrezo.xuelets.qualitywork.view.CommentCardView;
import net.fenrezo.xuelets.qualitywork.view.IndicatorPieChartWrapperLayout;

public class QualitySummarySubTotalFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    public static final String PARAM_EVAID = "PARAM_EVAID";
    public static final String PARAM_ITEM_ID = "PARAM_ITEM_ID";
    private String mEvaId;
    private String mItemId;

    private LoadingIndicatorView mIndicatorView;
    private CommentCardView mLlComment;
    private FlowLayoutV2 mFlPieContainer;
    private IndicatorPieChartView mHalfPieAnalyze;
    private TextView mTvAnalyze;
    private TextView mTvEmpty;

    public static QualitySummarySubTotalFragment newInstance(String evaId, String itemId) {
        Bundle args = new Bundle();
        args.putString(PARAM_EVAID, evaId);
        args.putString(PARAM_ITEM_ID, itemId);
        QualitySummarySubTotalFragment fragment = new QualitySummarySubTotalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // Reads the ids from the arguments; the bundle is used without a null check.
        mEvaId = bundle.getString(PARAM_EVAID);
        mItemId = bundle.getString(PARAM_ITEM_ID);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.quality_summary_sub_total_fragment;
    }

    @Override
    protected void initViews() {
        mIndicatorView = (LoadingIndicatorView) bindView(R.id.ll_qualitySummarySubTotal_loading);
        mHalfPieAnalyze = (IndicatorPieChartView) bindView(R.id.vw_qualitySummarySubTotal_analyze);
        mTvEmpty = (TextView) bindView(R.id.tv_qualitySummarySubTotal_emptyText);
        mTvAnalyze = (TextView) bindView(R.id.tv_qualitySummarySubTotal_analyzeText);

        mLlComment = (CommentCardView) bindView(R.id.ll_qualitySummarySubTotal_comment);

        mFlPieContainer = (FlowLayoutV2) bindView(R.id.fl_qualitySummarySubTotal_pieContainer);

        // Registers this fragment for retry and hands over the content container that the
        // indicator hides and shows.
        mIndicatorView.readyForWork(this, bindView(R.id.ll_qualitySummarySubTotal_subTotalContent));
    }

    @Override
    public void bindDatas() {
        mIndicatorView.loading();
        Api.ready.getDataAnalysisReport(mEvaId, mItemId).requestV2(this, new ReqCallBackV2<RE_DataAnalysisReport>() {
            @Override
            public void onReqSuccess(RE_DataAnalysisReport result) {
                // The indicator switches to the content before rendering, so the render methods
                // draw into a visible container.
                mIndicatorView.success();


                // A missing wrapper is replaced by an empty one, so each render method receives
                // null and shows its own empty state.
                if (result.wrapper == null) {
                    result.wrapper = new RE_DataAnalysisReport.DataAnalysisReportWrapper();
                }

                renderSummaryHalfPie(result.wrapper.evaSta);

                renderComment(result.wrapper.tchInfo);


                renderPieList(result.wrapper.levelsCountItemsList);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mIndicatorView.error(errorMsg, errorCode);
            }
        });
    }

    /**
     * 统计分析 饼图
     */
    private void renderSummaryHalfPie(RE_DataAnalysisReport.DataAnalysisEvaSta evaSta) {
        // With no statistics or no levels, the chart and its caption are hidden and only the empty
        // text is shown.
        if (evaSta == null || CommonUtil.isEmpty(evaSta.levelsDTOS)) {
            mHalfPieAnalyze.setVisibility(View.GONE);
            mTvAnalyze.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            mHalfPieAnalyze.setVisibility(View.VISIBLE);
            mHalfPieAnalyze.bindData(QualityWorkUtils.translateToChartModel(evaSta.levelsDTOS));

            mTvAnalyze.setVisibility(View.VISIBLE);
            // The number shown is totalStudentsCount, drawn twice enlarged above the caption, e.g.
            // 30 gives a big "30" followed by "项", then a line break and the label.
            mTvAnalyze.setText(Html.fromHtml(String.format("<big><big>%d</big></big>项<br/>评价指标", evaSta.totalStudentsCount)));
            mTvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * 教师评语
     */
    private void renderComment(RE_DataAnalysisReport.ReportCommentDTO tchInfo) {
        // Without teacher info the card shows its empty rendering; otherwise it gets the icon,
        // name, comment and date.
        if (tchInfo == null) {
            mLlComment.renderEmpty();
        } else {
            mLlComment.bindData(tchInfo.icon, tchInfo.tchName, tchInfo.comment, tchInfo.date);
        }
    }

    private void renderPieList(List<RE_DataAnalysisReport.LevelsItemDetail> levelsCountItemsList) {
        // Existing charts are removed first, so a reload replaces them instead of adding a second
        // set; an empty list leaves the container empty.
        mFlPieContainer.removeAllViews();

        if (CommonUtil.isEmpty(levelsCountItemsList)) {
            return;
        }

        int gap = DisplayUtil.dip2px(10);
        // Two columns share the screen width minus 20dp and one 10dp gap; if dip2px maps 10dp to
        // 30px and 20dp to 60px, a 1080px screen gives (1080 - 60 - 30) / 2 = 495px.
        int width = (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(20) - gap) / 2;
        // One LayoutParams instance is shared by every chart, so all of them get the same width
        // and wrap their height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < levelsCountItemsList.size(); i++) {
            IndicatorPieChartWrapperLayout wrapperLayout = new IndicatorPieChartWrapperLayout(getContext());
            wrapperLayout.bindData(levelsCountItemsList.get(i));
            wrapperLayout.setLayoutParams(layoutParams);
            mFlPieContainer.addView(wrapperLayout);
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retrying repeats the whole request, and all three parts are redrawn from the new
        // response.
        bindDatas();
    }

    @Override
    public boolean doAction(String action, Object data) {
        // This fragment handles no actions, so it reports every one as not consumed.
        return false;
    }
}

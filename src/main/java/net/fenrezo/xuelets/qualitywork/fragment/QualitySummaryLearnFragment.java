/*
 * Shows a learning summary for one evaluation item: a radar chart of tendencies and a pie chart of
 * overall statistics, both filled from a single summary request. Arguments packed by newInstance
 * are read back in initParams, views are bound in initViews, and bindDatas then runs the request
 * while the loading indicator covers the content container. On success the callback fills both
 * charts; on failure the indicator shows the error and its retry calls bindDatas again. Tapping
 * the more icon opens the detail activity with the stored sub-tab list, and tapping the trend
 * title shows a tip chosen by item id.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.chart.IndicatorPieChartView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.activity.QualitySummaryDetailActivity;
import net.fenrezo.xuelets.qualitywork.model.RE_DataReportPage;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryDetail;
import net.fenrezo.xuelets.qualitywork.util.Api;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;
import net.fenrezo.xuelets.qualitywork.view.RadarChartWrapperLayout;

public class QualitySummaryLearnFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    private static final String PARAM_EVAID = "PARAM_EVAID";
    private static final String PARAM_ITEM_ID = "PARAM_ITEM_ID";
    private static final String PARAM_TITLE = "PARAM_TITLE";
    /**
     * Public key for the sub-tab list; the list is only stored here and passed on unchanged to the
     * detail activity.
     */
    public static final String PARAM_SUB_TAB_LIST = "PARAM_SUB_TAB_LIST";
    private String mEvaId;
    private String mItemId;

    private RadarChartWrapperLayout mRadarWrapperLayout;
    private IndicatorPieChartView mSummaryPieChartView;
    private LoadingIndicatorView mLoadingIndicatorView;
    private String mTitle;
    private TextView mTvSummaryInfo;
    private TextView mTvSummaryEmpty;
    private ArrayList<RE_DataReportPage.ReportPageTabDTO> mSubTabList;

    /**
     * The list is typed as ArrayList so it can be stored with putSerializable, and initParams
     * casts it back to the same type.
     */
    public static QualitySummaryLearnFragment newInstance(String evaId, String itemId, String title, ArrayList<RE_DataReportPage.ReportPageTabDTO> subTabList) {
        Bundle args = new Bundle();
        args.putString(PARAM_EVAID, evaId);
        args.putString(PARAM_ITEM_ID, itemId);
        args.putString(PARAM_TITLE, title);
        args.putSerializable(PARAM_SUB_TAB_LIST, subTabList);
        QualitySummaryLearnFragment fragment = new QualitySummaryLearnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // With no arguments every field stays null, and the later steps run with those nulls.
        if (bundle == null) {
            return;
        }
        mEvaId = bundle.getString(PARAM_EVAID);
        mItemId = bundle.getString(PARAM_ITEM_ID);
        mTitle = bundle.getString(PARAM_TITLE);
        // An unchecked cast of the serialized list; a missing key yields null, which is then
        // passed on as is.
        mSubTabList = (ArrayList<RE_DataReportPage.ReportPageTabDTO>) bundle.getSerializable(PARAM_SUB_TAB_LIST);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quality_summary_learn_fragment;
    }

    @Override
    protected void initViews() {
        TextView tvTrend = (TextView) bindViewWithClick(R.id.tv_qualitySummary_trend);
        TextView tvSummary = (TextView) bindView(R.id.tv_qualitySummary_summary);
        // Both headings are the title plus a fixed suffix, so a title "X" gives "X倾向" and "X综合统计".
        tvTrend.setText(String.format("%s倾向", mTitle));
        tvSummary.setText(String.format("%s综合统计", mTitle));

        mRadarWrapperLayout = (RadarChartWrapperLayout) bindView(R.id.fl_qualitySummary_radar);
        mSummaryPieChartView = (IndicatorPieChartView) bindView(R.id.vw_qualitySummary_summaryChart);
        mTvSummaryInfo = (TextView) bindView(R.id.tv_qualitySummary_summaryText);
        mTvSummaryEmpty = (TextView) bindView(R.id.tv_qualitySummary_summaryEmptyText);
        bindViewWithClick(R.id.iv_qualitySummary_more);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.ll_qualitySummary_loading);
        // Registers this fragment as the listener, so a retry calls onErrorReLoadData, and hands
        // over the container that the indicator hides and shows.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.ll_qualitySummary_learnContainer));
    }

    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();

        // Passes 1 as the third argument, where the physical detail fragment passes 2 to the same
        // endpoint.
        Api.ready.getQualitySumDetailList(mEvaId, mItemId, 1).requestV2(this, new ReqCallBackV2<RE_QualitySummaryDetail>() {
            @Override
            public void onReqSuccess(RE_QualitySummaryDetail result) {
                // A missing wrapper is replaced by an empty one, so the render calls below get
                // null lists and show their empty states instead of dereferencing null.
                if (result.wrapper == null) {
                    result.wrapper = new RE_QualitySummaryDetail.WrapperBean();
                }
                mLoadingIndicatorView.success();

                renderTrend(result.wrapper.itemsSourcesChangeList);//倾向 雷达图
                // Only the first entry of itemsSourcesList feeds the pie chart; a null or empty
                // list passes null, which shows the empty text.
                if (CommonUtil.isEmpty(result.wrapper.itemsSourcesList)) {
                    renderSummary(null);
                } else {
                    renderSummary(result.wrapper.itemsSourcesList.get(0));//综合统计 饼图
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mLoadingIndicatorView.error(errorMsg, errorCode);
            }
        });


    }

    /**
     * 倾向 雷达图
     */
    private void renderTrend(List<RE_QualitySummaryDetail.WrapperBean.ClassEvaScoreItemsListBean> itemsSourcesChangeList) {
        mRadarWrapperLayout.bindData(QualityWorkUtils.translateToRadarModel(itemsSourcesChangeList));
    }


    /**
     * 综合统计 饼图
     */
    private void renderSummary(RE_QualitySummaryDetail.WrapperBean.AcademicSummaryDTO dto) {
        // The data counts as empty when there is no DTO or it has no levels; either way exactly
        // one of the two states is visible.
        boolean emptyData = dto == null
                || CommonUtil.isEmpty(dto.levels);

        if (emptyData) {
            mSummaryPieChartView.setVisibility(View.GONE);
            mTvSummaryInfo.setVisibility(View.GONE);
            mTvSummaryEmpty.setVisibility(View.VISIBLE);
        } else {
            mSummaryPieChartView.setVisibility(View.VISIBLE);
            mTvSummaryInfo.setVisibility(View.VISIBLE);
            mTvSummaryEmpty.setVisibility(View.GONE);

            // The count is drawn twice enlarged above the label, e.g. count 5 gives a big "5"
            // followed by "项", then a line break and the caption.
            mTvSummaryInfo.setText(Html.fromHtml(String.format("<big><big>%d</big></big>项<br/>细项评价指标", dto.count)));

            mSummaryPieChartView.bindData(QualityWorkUtils.translateToChartModel(dto.levels));
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retrying repeats the whole load, including the loading state, and both charts are
        // redrawn from the new response.
        bindDatas();
    }

    @Override
    public boolean doAction(String action, Object data) {
        // This fragment handles no actions, so it reports every one as not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_qualitySummary_more) {
            QualitySummaryDetailActivity.actionStart(getContext(), mTitle, mEvaId, mSubTabList);
        } else if (id == R.id.tv_qualitySummary_trend) {
            String tip = null;
            // Exactly four item ids have a tip; for any other id tip stays null and the check
            // below shows no popup.
            switch (mItemId) {
                case "1100":
                    tip = "各学科综合评价结果的对比结果";
                    break;
                case "1500":
                    tip = "各项兴趣特长评价结果的对比结果";
                    break;
                case "1400":
                    tip = "各项品德素质评价结果的对比结果";
                    break;
                case "1600":
                    tip = "各项身心素质评价结果的对比结果";
                    break;
            }
            if (!TextUtils.isEmpty(tip)) {
                new XLAlertPopup.Builder(getContext(), v)
                        .setContent(tip)
                        .setTitle("说明")
                        .setPositiveText("我知道了")
                        .build()
                        .show();
            }
        }
    }
}

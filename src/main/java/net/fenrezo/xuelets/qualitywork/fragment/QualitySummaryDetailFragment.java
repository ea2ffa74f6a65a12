/*
 * Loads the quality summary detail for one item and evaluation and shows it as a list under a
 * built header. The header holds the comprehensive evaluation, a 细项指标 section with a radar chart
 * of class item scores, and a 参考数据 title. One row follows for each academicDevelopment entry. The
 * layout, recycler and helper come from BaseQualitySummaryDetailFragment. bindDatas queries
 * through the helper, and doUpdateUI rebuilds the header and returns the rows to the helper.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.adapter.QualitySummaryDetailAdapter;
import net.fenrezo.xuelets.qualitywork.model.QualitySumDetailEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryDetail;
import net.fenrezo.xuelets.qualitywork.util.Api;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;
import net.fenrezo.xuelets.qualitywork.view.OverallValueLayout;
import net.fenrezo.xuelets.qualitywork.view.RadarChartWrapperLayout;

public class QualitySummaryDetailFragment extends BaseQualitySummaryDetailFragment {

    private static final String PARAM_ITEMID = "PARAM_ITEMID";
    private static final String PARAM_EVAID = "PARAM_EVAID";

    /**
     * 创建实例
     */
    public static QualitySummaryDetailFragment newInstance(String itemId, String evaId){
        Bundle args = new Bundle();
        args.putString(PARAM_ITEMID, itemId);
        args.putString(PARAM_EVAID, evaId);
        QualitySummaryDetailFragment fragment = new QualitySummaryDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String mItemId;
    private String mEvaId;

    /**
     * One header container is reused across loads. doUpdateUI clears and refills it each time.
     */
    private LinearLayout mHeaderView;

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        mItemId = savedInstanceState.getString(PARAM_ITEMID);
        mEvaId = savedInstanceState.getString(PARAM_EVAID);
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    protected void initViews() {
        // The adapter is assigned before super.initViews(), the same order the sibling detail
        // fragment uses.
        mAdapter = new QualitySummaryDetailAdapter(getContext());
        super.initViews();

        // The container is built in code with full width, wrapped height and vertical orientation,
        // so the sections stack.
        mHeaderView = new LinearLayout(getContext());
        mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void bindDatas() {
        mRecyclerViewHelper.query(Api.ready.getQualitySumDetailList(mEvaId, mItemId, 2),
                new ReqCallBackV2<RE_QualitySummaryDetail>() {
                    @Override
                    public void onReqSuccess(RE_QualitySummaryDetail result) {
                        // Success does not go straight to the helper. doUpdateUI first rebuilds
                        // the header, then passes the rows to the helper.
                        doUpdateUI(result);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    private void doUpdateUI(RE_QualitySummaryDetail result) {
        // Clearing first keeps a repeated load from stacking a second set of sections inside the
        // header.
        mHeaderView.removeAllViews();

        // 综合评价
        RE_QualitySummaryDetail.WrapperBean.ComprehensiveSummaryListBean comprehensiveSummaryListBean = result.wrapper.comprehensiveSummary;
        OverallValueLayout overallValueLayout = new OverallValueLayout(getContext());
        overallValueLayout.bindData(comprehensiveSummaryListBean);
        mHeaderView.addView(overallValueLayout);

        // 细项指标
        View sectionLayout = LayoutInflater.from(getContext()).inflate(R.layout.hw_quality_sum_section_layout, mHeaderView, false);
        TextView textView = (TextView) sectionLayout.findViewById(R.id.tv_section_title);
        textView.setText("细项指标");

        RadarChartWrapperLayout radarChartWrapperLayout = new RadarChartWrapperLayout(getContext());
        radarChartWrapperLayout.bindData(
                QualityWorkUtils
                        .translateToRadarModel(
                                result.wrapper.classEvaScoreItemsList
                        )
        );
        mHeaderView.addView(sectionLayout);
        mHeaderView.addView(radarChartWrapperLayout);

        // 参考数据
        View referenceSectionLayout = LayoutInflater.from(getContext()).inflate(R.layout.hw_quality_sum_section_layout, mHeaderView, false);
        TextView referenceSectionTextView = (TextView) referenceSectionLayout.findViewById(R.id.tv_section_title);
        referenceSectionTextView.setText("参考数据");
        mHeaderView.addView(referenceSectionLayout);

        mAdapter.addHeaderView(mHeaderView);
        // With header-and-empty enabled, the header stays visible even when no rows follow.
        mAdapter.setHeaderAndEmpty(true);

        RE_QualitySummaryDetail.WrapperBean.ReferenceDataBean referenceDataBean = result.wrapper.referenceData;
        List<QualitySumDetailEntity> data = new ArrayList<>();
        // Rows are built only when referenceData, stuReferenceData and a non-empty
        // academicDevelopment are all present. For example, three entries give three entities,
        // each wrapping one bean in order. Otherwise an empty list is delivered.
        if (referenceDataBean != null
                && referenceDataBean.stuReferenceData != null
                && !CommonUtil.isEmpty(referenceDataBean.stuReferenceData.academicDevelopment)) {
            for (int i = 0; i < referenceDataBean.stuReferenceData.academicDevelopment.size(); i++) {
                QualitySumDetailEntity qualitySumDetailEntity = new QualitySumDetailEntity();
                qualitySumDetailEntity.academicDevelopmentBean = referenceDataBean.stuReferenceData.academicDevelopment.get(i);
                data.add( qualitySumDetailEntity );
            }
        }
        mRecyclerViewHelper.handleDataSuccess(data);
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }



}

/*
 * Shows a titled pie chart for one indicator, or a text placeholder when there is nothing to
 * chart. The item overload sets and shows the title and converts the item's levels to chart models
 * with QualityWorkUtils.translateToChartModel. It then passes them to the list overload, which
 * alone decides between chart and placeholder.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.chart.IndicatorPieChartView;
import net.fenrezo.commons.widget.chart.model.BaseChartDataModel;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_DataAnalysisReport;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;

public class IndicatorPieChartWrapperLayout extends LinearLayout {

    private TextView mTvTitle;
    private IndicatorPieChartView mPieChartView;
    private FrameLayout mFlTextContainer;

    public IndicatorPieChartWrapperLayout(Context context) {
        super(context);
        initViews(context);
    }

    public IndicatorPieChartWrapperLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IndicatorPieChartWrapperLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.item_quality_sub_total, this, true);

        mTvTitle = (TextView) findViewById(R.id.vw_qualitySummarySubTotal_itemTitle);
        mPieChartView = (IndicatorPieChartView) findViewById(R.id.vw_qualitySummarySubTotal_itemChart);
        mFlTextContainer = (FrameLayout) findViewById(R.id.fl_qualitySummarySubTotal_textContainer);
    }

    public void bindData(RE_DataAnalysisReport.LevelsItemDetail itemDetail) {
        mTvTitle.setText(itemDetail.itemName);
        // The title is made visible only here; binding a chart list directly leaves the title's
        // visibility as the inflated layout set it.
        mTvTitle.setVisibility(VISIBLE);
        bindData(QualityWorkUtils.translateToChartModel(itemDetail.levels));
    }

    public void bindData(List<BaseChartDataModel> chartData) {
        // When CommonUtil.isEmpty reports the list empty, the text container is shown and the
        // chart hidden with GONE. Otherwise the reverse happens, and only then does the chart get
        // data, so a hidden chart keeps whatever it last drew.
        if (CommonUtil.isEmpty(chartData)) {
            mFlTextContainer.setVisibility(VISIBLE);
            mPieChartView.setVisibility(GONE);
        } else {
            mFlTextContainer.setVisibility(GONE);
            mPieChartView.setVisibility(VISIBLE);
            mPieChartView.bindData(chartData);
        }
    }

}

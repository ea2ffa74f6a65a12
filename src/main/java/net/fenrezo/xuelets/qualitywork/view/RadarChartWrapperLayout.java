/*
 * Shows radar chart data in one of three mutually exclusive forms: an empty placeholder, a
 * highlight panel for one or two entries, or the full radar chart for three or more. bindData
 * picks the form from the list size, and turnOffExclude makes only that child visible. Each call
 * therefore fully replaces what the previous call showed.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.chart.RadarChartView;
import net.fenrezo.android.ui.widget.chart.model.RadarChartDataModel;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;

public class RadarChartWrapperLayout extends FrameLayout {
    private RadarChartView mRadarChartView;
    private FrameLayout mFlEmptyContainer;
    private LinearLayout mLlHilTotalContainer;
    private TextView mTvFirstText;
    private ImageView mIvFirstHil;
    private TextView mTvFirstDescription;
    /**
     * Second highlight row, hidden when only one entry is bound.
     */
    private LinearLayout mLlSecondHilContainer;
    private TextView mTvSecondText;
    private ImageView mIvSecondHil;
    private TextView mTvSecondDescription;

    public RadarChartWrapperLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public RadarChartWrapperLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RadarChartWrapperLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.radar_chart_wrapper_layout, this, true);
        mRadarChartView = (RadarChartView) findViewById(R.id.vw_radarWrapper_radar);
        mFlEmptyContainer = (FrameLayout) findViewById(R.id.fl_radarWrapper_emptyContainer);
        mLlHilTotalContainer = (LinearLayout) findViewById(R.id.ll_radarWrapper_hilTotalContainer);
        mTvFirstText = (TextView) findViewById(R.id.tv_radarWrapper_firstTitle);
        mIvFirstHil = (ImageView) findViewById(R.id.iv_radarWrapper_firstHil);
        mTvFirstDescription = (TextView) findViewById(R.id.tv_radarWrapper_firstDescription);
        mLlSecondHilContainer = (LinearLayout) findViewById(R.id.ll_radarWrapper_secondContainer);
        mTvSecondText = (TextView) findViewById(R.id.tv_radarWrapper_secondTitle);
        mIvSecondHil = (ImageView) findViewById(R.id.iv_radarWrapper_secondHil);
        mTvSecondDescription = (TextView) findViewById(R.id.tv_radarWrapper_secondDescription);
    }

    public void bindData(List<RadarChartDataModel> datum) {
        // Null or empty data shows only the empty placeholder.
        if (CommonUtil.isEmpty(datum)) {
            turnOffExclude(mFlEmptyContainer);
            return;
        }
        int size = datum.size();
        // One or two entries go to the highlight panel instead of the chart. Two entries fill both
        // rows, while a single entry hides the second row.
        if (size <= 2) {
            turnOffExclude(mLlHilTotalContainer);
            RadarChartDataModel first = datum.get(0);
            mTvFirstText.setText(first.getText());
            mTvFirstDescription.setText(first.getDescription());
            // The entry's extra value selects which level icon is shown.
            mIvFirstHil.setImageResource(QualityWorkUtils.getLevelIcon(first.getExtraValue()));
            if (size == 2) {
                mLlSecondHilContainer.setVisibility(VISIBLE);
                RadarChartDataModel second = datum.get(1);
                mTvSecondText.setText(second.getText());
                mTvSecondDescription.setText(second.getDescription());
                mIvSecondHil.setImageResource(QualityWorkUtils.getLevelIcon(second.getExtraValue()));
            } else {
                mLlSecondHilContainer.setVisibility(GONE);
            }
        } else {
            // Three or more entries are drawn as the radar chart.
            turnOffExclude(mRadarChartView);
            mRadarChartView.bindData(datum);
        }
    }

    /**
     * Shows the given child and hides the other two; passing any view other than these three hides
     * all of them.
     */
    private void turnOffExclude(View viewToShow) {
        mFlEmptyContainer.setVisibility(mFlEmptyContainer == viewToShow ? VISIBLE : GONE);
        mLlHilTotalContainer.setVisibility(mLlHilTotalContainer == viewToShow ? VISIBLE : GONE);
        mRadarChartView.setVisibility(mRadarChartView == viewToShow ? VISIBLE : GONE);
    }
}

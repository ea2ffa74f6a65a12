/*
 * Card that inflates a polygon chart and fills it from a LearnAllRightRate model. Callers pass the
 * model to bindData, which stores it and calls updateUI to push the model list into the chart.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.fenrezo.android.ui.widget.chart.PolygonChartView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.imp.LearnRecordIndexViewImp;
import net.fenrezo.app.learnrecord.model.local.LearnAllRightRate;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class LearnAllRightRateView extends LinearLayout implements LearnRecordIndexViewImp {

    PolygonChartView mPolygonChartView;
    LearnAllRightRate mLearnAllRightRate;

    public LearnAllRightRateView(Context context) {
        super(context);
        init();
    }

    private void init() {

        // Fills the parent's width, and its height follows the inflated content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View.inflate(getContext(), R.layout.view_learn_all_right_rate, this);

        mPolygonChartView = (PolygonChartView) findViewById(R.id.polygon_chart_view);

    }

    @Override
    public void bindData(LearnRecordBaseModel learnIndexModel) {
        // The cast expects a LearnAllRightRate; any other LearnRecordBaseModel subtype throws
        // ClassCastException.
        mLearnAllRightRate = (LearnAllRightRate) learnIndexModel;

        updateUI();
    }

    @Override
    public void updateUI() {
        // Needs bindData to have run first, because mLearnAllRightRate starts out null.
        mPolygonChartView.bindData(mLearnAllRightRate.getModels());
    }

}

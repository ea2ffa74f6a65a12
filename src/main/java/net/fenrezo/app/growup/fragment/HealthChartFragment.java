/*
 * Shows one growth record's health history as a chart. The arguments carry the record, a range and
 * a value, and view setup picks a tag color from the record's health type. Each data binding shows
 * the loading state and requests the detail from GrownUpApi. A successful response becomes one
 * chart entry per data point bound to the chart view, while an empty list or a failed request
 * switches the loading indicator to its empty or error state.
 */
package net.fenrezo.app.growup.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.chart.VerticalLineChartView;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownHealthDetailDTO;
import net.fenrezo.app.growup.util.GrownUpApi;

public class HealthChartFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    private static final String PARAM_RANGE = "PARAM_RANGE";
    private static final String PARAM_VALUE = "PARAM_VALUE";
    private static final String PARAM_DATA = "PARAM_DATA";

    private static final int COLOR_HEIGHT = Color.parseColor("#0ee0b3");
    private static final int COLOR_WEIGHT = Color.parseColor("#3ca1fe");
    private static final int COLOR_SLEEP = Color.parseColor("#674cc5");

    private static final int COLOR_LINE = Color.parseColor("#ffffff");
    private static final int COLOR_LINE_HORIZONTAL = Color.parseColor("#99ffffff");

    private GrowRecordDTO mGrowRecordDTO;
    private int mHealthType;
    private int mRange;
    private String mValue;

    private LoadingIndicatorView mLoadingIndicatorView;
    private VerticalLineChartView mVerticalLineChartView;

    private int mTagColor;

    /**
     * Packs the record, range and value into the arguments that initParams reads back; the record
     * goes in as a Serializable, so it and its contentDTO must be serializable.
     */
    public static Fragment newInstance(GrowRecordDTO growRecordDTO, int range, String value) {
        HealthChartFragment fragment = new HealthChartFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_DATA, growRecordDTO);
        bundle.putInt(PARAM_RANGE, range);
        bundle.putString(PARAM_VALUE, value);
        fragment.setAutoRefresh(true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // The record must be present with a non-null contentDTO, since the health type is read
        // from it here and its id and type are sent with every request.
        mGrowRecordDTO = (GrowRecordDTO) bundle.getSerializable(PARAM_DATA);
        mRange = bundle.getInt(PARAM_RANGE);
        mValue = bundle.getString(PARAM_VALUE);
        mHealthType = mGrowRecordDTO.contentDTO.healthType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_chart_view;
    }

    @Override
    protected void initViews() {
        mVerticalLineChartView = bindView(R.id.chart_grownHealth);
        mLoadingIndicatorView = bindView(R.id.load_grownHealth_chart);

        mLoadingIndicatorView.refreshErrorBtnVisible(false);
        // The indicator gets this fragment as its listener, so a reload from the error state comes
        // back through onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mVerticalLineChartView);

        // Needs mHealthType, so initParams must have run first; bindChartData later reads the
        // color chosen here.
        handleUIByType();
    }

    @Override
    public void bindDatas() {
        // Set before each request, reloads included, so the chart area shows the loading state
        // until one of the callbacks resolves it.
        mLoadingIndicatorView.loading();
        getData(mRange, mValue);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    public void getData(int range, String value) {
        // Queries by record id, the logged-in child's student id and the record's health type,
        // plus the chart range and value; success feeds bindChartData and failure passes the
        // server's message and code to the indicator.
        GrownUpApi.ready.getUserHealthDteail(mGrowRecordDTO.id, LoginManager.getInstance().getChildrenStudentId(), mGrowRecordDTO.contentDTO.healthType, range, value, 1).requestV2(
                this,
                new ReqCallBackV2<GrownHealthDetailDTO>() {
                    @Override
                    public void onReqSuccess(GrownHealthDetailDTO result) {
                        bindChartData(result, mVerticalLineChartView);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mLoadingIndicatorView.error(errorMessage, errorCode);
                    }
                });
    }

    private void bindChartData(GrownHealthDetailDTO result, VerticalLineChartView verticalLineChartView) {
        // The chart's top value starts at twice the standard and only grows: with a standard of 50
        // and points of 40 and 120 it ends at 120, while with points of 40 and 60 it stays at 100.
        float maxValue = 2 * result.standard;
        verticalLineChartView.setTagBackgroundColor(mTagColor);
        verticalLineChartView.setHorizontalExtraText(result.standard + "");
        List<ArrayChartDataModel> dataModelList = new ArrayList<>();
        // Tag color and standard text are set before this check, so they apply even when the
        // response has no points and the empty state is shown.
        if (CommonUtil.isEmpty(result.data)) {
            mLoadingIndicatorView.empty();
            return;
        }
        GrownHealthDetailDTO.DataBean dataBean;
        for (int i = 0, size = result.data.size(); i < size; i++) {
            dataBean = result.data.get(i);
            // Each x label becomes one entry with two values, the standard in the horizontal color
            // and the point's own value in the line color.
            dataModelList.add(generateData(dataBean.xAxis, result.standard, dataBean.yAxis));
            maxValue = Math.max(maxValue, dataBean.yAxis);
        }
        verticalLineChartView.setMaxValue(maxValue);
        verticalLineChartView.bindData(dataModelList);
        mLoadingIndicatorView.success();
    }

    private ArrayChartDataModel generateData(String xAxis, float standard, float yAxis) {
        return generateDataModel(xAxis, standard, yAxis, COLOR_LINE_HORIZONTAL, COLOR_LINE);
    }

    private ArrayChartDataModel generateDataModel(String xAxis, float standard, float yAxis, @ColorInt int horizontalColor, @ColorInt int lineColor) {
        List<ArrayChartDataModel.ChartModel> chartModelList = new ArrayList<>();
        chartModelList.add(new ArrayChartDataModel.ChartModel(horizontalColor, standard));
        chartModelList.add(new ArrayChartDataModel.ChartModel(lineColor, yAxis));
        return new ArrayChartDataModel(xAxis, chartModelList);
    }

    private void handleUIByType() {
        // Types 1 and 3 get their own colors; type 4 assigns nothing and keeps the current color,
        // and every other type, including 2, gets the weight color.
        switch (mHealthType) {
            case 1:
                mTagColor = COLOR_HEIGHT;
                break;
            case 3:
                mTagColor = COLOR_SLEEP;
                break;
            case 4:
                break;
            default:
                mTagColor = COLOR_WEIGHT;
        }
    }

    @Override
    public boolean doAction(String action, Object obj) {
        return false;
    }
}

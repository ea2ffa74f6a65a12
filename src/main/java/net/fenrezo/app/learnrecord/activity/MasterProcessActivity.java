/*
 * Shows the current student's knowledge mastery for each subject: a totals line, a polygon chart
 * comparing class and child percentages, and one tab and page per subject. bindDatas requests the
 * data with the child's student id and class id. On a non-empty result it stores the DTO and
 * mCount, then bindChart and initViewPager build their views from those two fields, so both must
 * be set first. An empty subject list shows the empty state, and a failure shows a toast and the
 * error state, from which retry calls bindDatas again.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.chart.PolygonChartView;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.MasterProcessFragment;
import net.fenrezo.app.learnrecord.model.dto.MasterKnowledgeDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class MasterProcessActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    private TextView mTextView;
    private XLTabLayout mXLTabLayout;
    private ViewPager mViewPager;

    private MasterKnowledgeDTO mMasterProcessDTO;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Number of subjects in knowledgeMasterInfo; it sets the chart's point count and the pager's
     * page count.
     */
    private int mCount;

    /**
     * Colour for the class-average series; COLOR_CHILD is the child's series.
     */
    private final int COLOR_CLASS = Color.parseColor("#3ed3fb");
    private final int COLOR_CHILD = Color.parseColor("#16d395");
    private XLActionbarLayout mXLActionbarLayout;
    private PolygonChartView mPolygonChartView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_master_process);

    }

    public static void start(Context cxt) {
        cxt.startActivity(new Intent(cxt, MasterProcessActivity.class));
    }

    @Override
    protected void initViews() {
        mTextView = (TextView) bindView(R.id.tv_processCount);
        mXLTabLayout = (XLTabLayout) bindView(R.id.tab_masterProcess);
        mViewPager = (ViewPager) bindView(R.id.vp_masterProcess);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.load_masterProcess);
        // Registers this activity, as the IListener, with the indicator and the content container
        // it covers.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.cl_masterProcess));

        mXLActionbarLayout = bindView(R.id.action_masterProcess);
        // Makes the status bar transparent, with the action bar layout passed in alongside.
        StatusBarUtil.setTransparent(this, mXLActionbarLayout);

        mPolygonChartView = (PolygonChartView) bindView(R.id.chart_masterProcess);
    }

    @Override
    protected void initParams() {

    }

    @Override
    public void bindDatas() {
        // Sets the loading state on every call, including retries through onErrorReLoadData.
        mLoadingIndicatorView.loading();
        LearnRecordApi
                .ready
                .masterProcess(LoginManager.getInstance().getChildrenStudentId(), LoginManager.getInstance().getClassId())
                .request(new ReqCallBack<MasterKnowledgeDTO>() {
                    @Override
                    public void onReqSuccess(MasterKnowledgeDTO result) {
                        if (!CommonUtil.isEmpty(result.knowledgeMasterInfo)) {
                            mLoadingIndicatorView.success();
                            mMasterProcessDTO = result;
                            // %d requires knowledgeCount and masteredCount to be integer types, or
                            // String.format throws.
                            mTextView.setText(String.format("共%d个知识点，已掌握%d个知识点",
                                    mMasterProcessDTO.semesterMasterInfo.knowledgeCount, mMasterProcessDTO.semesterMasterInfo.masteredCount));
                            mCount = mMasterProcessDTO.knowledgeMasterInfo.size();
                            bindChart();
                            initViewPager();
                        } else {
                            mLoadingIndicatorView.empty();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        showOpenApiErrorToast(errorMsg);
                        mLoadingIndicatorView.error();
                    }
                });
    }

    private void initViewPager() {

        // Each page's fragment and title come from the same list index, so the tab order follows
        // knowledgeMasterInfo.
        mViewPager.setAdapter(new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mCount;
            }

            @Override
            protected Fragment getFragmentItem(int i) {
                return MasterProcessFragment.newInstance(mMasterProcessDTO.knowledgeMasterInfo.get(i));
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mMasterProcessDTO.knowledgeMasterInfo.get(position).subjectName;
            }
        });
        // Runs after the adapter is set, so the tabs are built from that adapter's page count and
        // titles.
        this.mXLTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Builds one chart entry per subject, each holding two values in a fixed order: class first,
     * then child.
     */
    private void bindChart() {
        List<ArrayChartDataModel> polygonChartDataList = new ArrayList<>(mCount);
        for (int i = 0; i < mCount; i++) {
            MasterKnowledgeDTO.KnowledgeMasterDTO knowledgeMasterDTO = mMasterProcessDTO.knowledgeMasterInfo.get(i);
            List<ArrayChartDataModel.ChartModel> chartDataList = new ArrayList<>(2);
            float clazzPer = 0;
            float childPer = 0;
            // Percentages are computed only when the subject has knowledge points; otherwise both
            // stay 0, so there is no division by zero.
            if (knowledgeMasterDTO.knowledgeCount > 0) {
                // Multiplying by 100.0f first makes the sum float arithmetic. Example: 40 points,
                // class average 10 and child 30 mastered give 25.0 and 75.0.
                clazzPer = knowledgeMasterDTO.masteredCountAvgClass * 100.0f / knowledgeMasterDTO.knowledgeCount;
                childPer = knowledgeMasterDTO.masteredCount * 100.0f / knowledgeMasterDTO.knowledgeCount;
            }
            chartDataList.add(new ArrayChartDataModel.ChartModel(COLOR_CLASS, clazzPer));
            chartDataList.add(new ArrayChartDataModel.ChartModel(COLOR_CHILD, childPer));
            polygonChartDataList.add(new ArrayChartDataModel(knowledgeMasterDTO.subjectName, chartDataList));
        }
        mPolygonChartView.bindData(polygonChartDataList);
    }


    @Override
    public void onClick(View v) {
        // Calls the base handler first, then finishes when the left title image is tapped.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retry repeats the whole request; on success the totals, chart and pager are all built
        // again from the new result.
        bindDatas();
    }
}

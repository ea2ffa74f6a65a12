/*
 * Shows a student's knowledge-point statistics for one subject: a header chart, a sentence
 * summarising practice counts, and a paged list of knowledge points grouped by unit. loadData
 * first requests header statistics through getKnowledgeStatic. For the term period this binds a
 * summary chart; for other periods it builds a scrollable bar chart and selects its first bar,
 * which sets the picked date. Either path then calls getKnowledgeDetailList, which loads pages of
 * 20 for the picked date and flattens them with dealData. Selecting a bar or pulling to refresh
 * reloads only the list, while scrolling the chart to either edge fetches more bar data.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.ui.widget.chart.ChartValueFormatter;
import net.fenrezo.app.learnrecord.constant.LearnRecordConstant;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.commons.widget.chart.model.BaseChartDataModel;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.KnowledgePointDetailActivity;
import net.fenrezo.app.learnrecord.adapter.KnowledgeDetailAdapter;
import net.fenrezo.app.learnrecord.model.Knowledge;
import net.fenrezo.app.learnrecord.model.KnowledgeList;
import net.fenrezo.app.learnrecord.model.KnowledgeQuestionDTO;
import net.fenrezo.app.learnrecord.model.KnowledgeSubjectListBean;
import net.fenrezo.app.learnrecord.model.RE_KnowledgeDetail;
import net.fenrezo.app.learnrecord.model.RE_KnowledgeStatic;
import net.fenrezo.app.learnrecord.model.SubLevel;
import net.fenrezo.app.learnrecord.util.KnowledgePointChartColorHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;

public class KnowledgeDetailFragment extends BaseKnowledgeDetailFragment implements OnLoadmoreListener {

    private XLRecyclerViewHelper mXLRecyclerViewHelper;
    /**
     * Running total of practised points outside the textbook units, summed across loaded pages and
     * reset to zero on each refresh. For example, pages reporting 3 and then 2 give a footer count
     * of 5.
     */
    private int mNotInTermKnowledge = 0;

    /**
     * Stores the master type and subject id in the fragment's argument bundle under fixed keys.
     */
    public static KnowledgeDetailFragment newInstance(String masterType, String subjectId) {
        Bundle args = new Bundle();
        KnowledgeDetailFragment fragment = new KnowledgeDetailFragment();
        args.putString("PARAM_SUBJECT_ID", subjectId);
        args.putString("TYPE_MASTER", masterType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        // When a refresh finishes, the sticky layout's pull indicator is stopped and load-more is
        // switched back on.
        mXLRecyclerViewHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
            @Override
            public void refreshComplete() {
                mStickyNavLayout.refreshComplete();
                mXLRecyclerView.switchLoadMore(true);
            }
        });
        mXLRecyclerView.setOnLoadmoreListener(this);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object object = mAdapter.getItem(position);
                if (object instanceof Knowledge) {
                    Knowledge knowledge = (Knowledge) object;
                    // Only entries of type 0 open the detail screen, so the group headers (type 1)
                    // and unit headers (type 2) built in dealData do not react to taps.
                    if (knowledge.type == 0) {
                        KnowledgePointDetailActivity.start(getActivity(), mSubjectId, knowledge.knowledgeId + "");
                    }
                }
            }
        });
    }

    @Override
    public void initAdapter() {
        mAdapter = new KnowledgeDetailAdapter();
    }

    @Override
    public void loadData() {
        mXLRecyclerView.indicatorLoading();
        setHeadView();
        // The header request runs first and triggers the list load from its success path. A failed
        // or empty header response therefore leaves the list unloaded.
        getKnowledgeStatic(true, "", DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "yyyy-MM-dd"));
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        getKnowledgeDetailList(true);
    }

    /**
     * Clears the list and reloads page data for the currently picked date; the header statistics
     * are not requested again.
     */
    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {
        mAdapter.clear();
        mXLRecyclerView.indicatorLoading();
        getKnowledgeDetailList(false);
        return super.onRefresh(helper);
    }

    /**
     * Requests one page of knowledge points for the picked date and current period, using the
     * helper's page index. When isLoadMore is false the helper is put into refresh mode first.
     */
    private void getKnowledgeDetailList(final boolean isLoadMore) {
        mTvKnowledgeDesc.setText("加载中...");
        mXLRecyclerViewHelper.setIsRefresh(!isLoadMore);

        // This check must follow setIsRefresh. A refresh then restarts the out-of-unit total,
        // while a load-more keeps adding to it.
        if(mXLRecyclerViewHelper.isRefreshing()) {
            mNotInTermKnowledge = 0;
        }

        XLCall<RE_KnowledgeDetail> call = LearnRecordApi.ready.getKnowledgeDetail(
                mMasterType,
                LoginManager.getInstance().getClassId(),
                DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "yyyy-MM-dd"),
                "",
                mXLRecyclerViewHelper.getPageIndex(),
                20,
                mCurrentPeriod,
                "",
                LoginManager.getInstance().getChildrenStudentIdOrUserId(),
                mSubjectId);
        mXLRecyclerViewHelper.query(call, new ReqCallBackV2<RE_KnowledgeDetail>() {
            @Override
            public void onReqSuccess(RE_KnowledgeDetail result) {
                ArrayList<KnowledgeList> list = result.knowledgeList;

                bindPracticeCount(result.knowledgeQuestionSubjectHistoryDTO);

                // The footer shows the cumulative total. It is removed whenever that total is zero
                // or below.
                mNotInTermKnowledge += result.knowledgePointNotInUnit;

                if(mNotInTermKnowledge <= 0) {
                    mAdapter.removeAllFooterView();
                }else {
                    mAdapter.setFooterView(getFootView(mNotInTermKnowledge));
                }
                int size;
                // size counts top-level unit groups, not knowledge points. The final argument
                // passed to the helper is true only when the page returned no groups and no
                // out-of-unit points.
                if (CommonUtil.isEmpty(list)) {
                    size = 0;
                } else {
                    size = list.size();
                }
                if (mXLRecyclerViewHelper.isRefreshing()) {
                    mXLRecyclerViewHelper.handleRefreshSuccess(dealData(list), size + result.knowledgePointNotInUnit <= 0);
                } else {
                    mXLRecyclerViewHelper.handleLoadMoreSuccess(dealData(list), size + result.knowledgePointNotInUnit <= 0);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mXLRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * Requests the header statistics. isRefresh true rebuilds the chart, while false pages in
     * older data (endTime given) or newer data (startTime given).
     */
    private void getKnowledgeStatic(final boolean isRefresh, final String startTime, final String endTime) {
        // Cancels any previous header request so only one is in flight; the field is cleared again
        // when the request succeeds or fails.
        if (mHeadCall != null) {
            mHeadCall.cancel();
        }

        mHeadCall = LearnRecordApi.ready.getKnowledgeStatic(LoginManager.getInstance().getClassId(),
                "", endTime, startTime, mCurrentPeriod,
                LoginManager.getInstance().getChildrenStudentIdOrUserId(), mSubjectId)
                .requestV2(this, new ReqCallBackV2<RE_KnowledgeStatic>() {
            @Override
            public void onReqSuccess(RE_KnowledgeStatic result) {
                mHeadCall = null;

                // period 4: whole semester, shown as a summary chart instead of bars
                if (mCurrentPeriod == LearnRecordConstant.PERIOD_TYPE_TERM) {
                    bindChartHeadView(result.knowledgeQuestionSubjectHistoryDTO);
                    getKnowledgeDetailList(false);
                } else {
                    // Paging requests stop the chart's edge-loading indicator here. A refresh
                    // stops it after binding instead.
                    if (!isRefresh) {
                        mScrollableBarChartView.loadingComplete();
                    }
                    bindBarChartHeadView(isRefresh, startTime, endTime, result.knowledgeStatisticsHistoryListDTO);
                }

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure the chart's loading indicator is stopped for paging requests and for
                // the day period; mHeadCall is cleared in every case.
                if (mCurrentPeriod == LearnRecordConstant.PERIOD_TYPE_DAY || !isRefresh) {
                    mScrollableBarChartView.loadingComplete();
                }
                mHeadCall = null;
            }
        });
    }

    /**
     * Converts the statistics into a pair of bars per date. The first bar is the mastered count
     * when mMasterType is "1", otherwise the not-mastered count; the second is the total knowledge
     * count. Each value is capped at maxPracticedKpCount, so 30 mastered with a maximum of 25
     * draws 25.
     */
    private void bindBarChartHeadView(final boolean isRefresh, final String startTime, final String endTime, RE_KnowledgeStatic.KnowledgeStatisticsHistoryListDTO knowledgeStatisticsHistoryListDTO) {
        List<KnowledgeSubjectListBean> dataList = null;
        if (knowledgeStatisticsHistoryListDTO != null) {
            dataList = knowledgeStatisticsHistoryListDTO.dataList;
        }

        // An empty or missing list shows the error indicator and returns without loading the
        // detail list.
        if (CommonUtil.isEmpty(dataList)) {
            mXLRecyclerView.indicatorError();
            return;
        }
        // After reversal the code treats index 0 of mArrayList as the latest date and the last
        // index as the earliest. onRightLoading and onLeftLoading build their date bounds on that
        // order.
        Collections.reverse(dataList);
        List<ArrayChartDataModel> dataModelList = new ArrayList<>();
        ArrayChartDataModel dataModel;
        for (KnowledgeSubjectListBean listBean : dataList) {
            dataModel = new ArrayChartDataModel(LearnRecordHelper.dateToShowString(listBean.dateTime, mCurrentPeriod), new ArrayList());
            if (CommonUtil.equals(mMasterType, "1")) {
                dataModel.addChildModel(new ArrayChartDataModel.ChartModel(KnowledgePointChartColorHelper.COLOR_GREEN_SELECTED, KnowledgePointChartColorHelper.COLOR_GREEN_START, KnowledgePointChartColorHelper.COLOR_GREEN_END,
                        Math.min(listBean.masteredCount, knowledgeStatisticsHistoryListDTO.maxPracticedKpCount)));
                dataModel.addChildModel(new ArrayChartDataModel.ChartModel(KnowledgePointChartColorHelper.COLOR_BLUE,
                        Math.min(listBean.knowledgeCount, knowledgeStatisticsHistoryListDTO.maxPracticedKpCount)));
            } else {
                dataModel.addChildModel(new ArrayChartDataModel.ChartModel(KnowledgePointChartColorHelper.COLOR_YELLOW_SELECTED, KnowledgePointChartColorHelper.COLOR_YELLOW_START, KnowledgePointChartColorHelper.COLOR_YELLOW_END,
                        Math.min(listBean.notMasteredCount, knowledgeStatisticsHistoryListDTO.maxPracticedKpCount)));
                dataModel.addChildModel(new ArrayChartDataModel.ChartModel(KnowledgePointChartColorHelper.COLOR_BLUE,
                        Math.min(listBean.knowledgeCount, knowledgeStatisticsHistoryListDTO.maxPracticedKpCount)));
            }
            dataModelList.add(dataModel);
        }
        // A refresh replaces all entries and selects bar 0. It then sets the picked date from that
        // entry and loads page one of the list for it.
        if (isRefresh) {
            mArrayList.clear();
            mArrayList.addAll(dataList);
            mScrollableBarChartView.bindData(dataModelList, knowledgeStatisticsHistoryListDTO.maxPracticedKpCount);
            mScrollableBarChartView.setCurrentItem(0);
            mLearnPickTimeHelper.setDate(new Date(mArrayList.get(0).dateTime));
            getKnowledgeDetailList(false);
        } else {
            // Newer data goes to the front of mArrayList and the chart's right side, while older
            // data goes to the end and the left side. This keeps chart positions matching
            // mArrayList indexes for onItemSelected.
            if (!TextUtils.isEmpty(startTime)) {
                mArrayList.addAll(0, dataList);
                mScrollableBarChartView.addAllRight(dataModelList);
                mScrollableBarChartView.loadingComplete();
            } else if (!TextUtils.isEmpty(endTime)) {
                mArrayList.addAll(dataList);
                mScrollableBarChartView.addAllLeft(dataModelList);
                mScrollableBarChartView.loadingComplete();
            }
        }
    }

    /**
     * Builds the term summary chart comparing the student's count with the class average. It shows
     * mastered counts for master type "1" and weak counts otherwise. A null DTO leaves the chart
     * and labels untouched.
     */
    private void bindChartHeadView(KnowledgeQuestionDTO questionDTO) {
        if (questionDTO == null) {
            return;
        }
        List<BaseChartDataModel> dataModels = new ArrayList<>();
        if (CommonUtil.equals(mMasterType, "1")) {
            dataModels.add(new BaseChartDataModel("个人掌握", Color.parseColor("#19fc92"), questionDTO.masteredCount));
            dataModels.add(new BaseChartDataModel("班级平均掌握", Color.parseColor("#01b2f4"), questionDTO.masteredCountAvgClass));
        } else {
            dataModels.add(new BaseChartDataModel("个人薄弱", Color.parseColor("#fee16c"), questionDTO.notMasteredCount));
            dataModels.add(new BaseChartDataModel("班级平均薄弱", Color.parseColor("#01b2f4"), questionDTO.notMasteredCountAvgClass));
        }

        TextView tvKnowledgeMyCount = (TextView) bindView(R.id.tv_knowledge_myCount);
        TextView tvKnowledgeAvgCount = (TextView) bindView(R.id.tv_knowledge_classCount);
        if (mCurrentPeriod == LearnRecordConstant.PERIOD_TYPE_TERM) {
            if (CommonUtil.equals(mMasterType, "1")) {
                tvKnowledgeMyCount.setText(Html.fromHtml(String.format("个人掌握 %s", HtmlUtil.wrapColor("" + questionDTO.masteredCount, "#ffffff"))));
                tvKnowledgeAvgCount.setText(Html.fromHtml(String.format("班级平均掌握 %s", HtmlUtil.wrapColor("" + questionDTO.masteredCountAvgClass, "#ffffff"))));
            } else {
                tvKnowledgeMyCount.setText(Html.fromHtml(String.format("个人薄弱 %s", HtmlUtil.wrapColor("" + questionDTO.notMasteredCount, "#ffffff"))));
                tvKnowledgeAvgCount.setText(Html.fromHtml(String.format("班级平均薄弱 %s", HtmlUtil.wrapColor("" + questionDTO.notMasteredCountAvgClass, "#ffffff"))));
            }
        }
        // The chart's scale is the practised count, and values go through a million-based
        // formatter.
        chartView.bindData(dataModels, questionDTO.practicedCount, new ChartValueFormatter.MillionFormatter());
    }

    /**
     * Writes the summary sentence of practised points plus either mastered or weak points. A null
     * DTO shows zeros for all counts.
     */
    private void bindPracticeCount(KnowledgeQuestionDTO dto) {
        int practicedCount;
        int masteredCount;
        int notMasteredCount;
        if (dto == null) {
            notMasteredCount = practicedCount = masteredCount = 0;
        } else {
            practicedCount = dto.practicedCount;
            masteredCount = dto.masteredCount;
            notMasteredCount = dto.notMasteredCount;
        }
        if (mCurrentPeriod == LearnRecordConstant.PERIOD_TYPE_TERM) {
            if (CommonUtil.equals(mMasterType, "1")) {
                mTvKnowledgeDesc.setText(String.format("本学期，练习%s个知识点，掌握%s个知识点", practicedCount, masteredCount));
            } else {
                mTvKnowledgeDesc.setText(String.format("本学期，练习%s个知识点，产生%s个薄弱知识点", practicedCount, notMasteredCount));
            }
        } else {
            // Non-term periods prefix the sentence with the picked day, week or month. Any other
            // period leaves the prefix empty.
            String datePrefix = "";
            if (mCurrentPeriod == LearnRecordConstant.PERIOD_TYPE_DAY) {
                datePrefix = DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "MM月dd日");
            } else if (mCurrentPeriod == LearnRecordConstant.PERIOD_TYPE_WEEK) {
                // The week label is computed from the picked time and a timestamp one day before
                // now.
                datePrefix = DateTimeUtil.getWeekString(mLearnPickTimeHelper.getTime(), System.currentTimeMillis() - 86400000L, "MM/dd");
            } else if (mCurrentPeriod == LearnRecordConstant.PERIOD_TYPE_MONTH) {
                datePrefix = DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "MM月");
            }
            if (CommonUtil.equals(mMasterType, "1")) {
                mTvKnowledgeDesc.setText(String.format("%s，练习%s个知识点，掌握%s个知识点", datePrefix, practicedCount, masteredCount));
            } else {
                mTvKnowledgeDesc.setText(String.format("%s，练习%s个知识点，产生%s个薄弱知识点", datePrefix, practicedCount, notMasteredCount));
            }
        }
    }

    /**
     * Flattens groups into a single adapter list: a type 1 header per group, a type 2 header per
     * unit, then that unit's points. For example, group A with unit U1 holding p1 and p2 plus an
     * empty unit U2 becomes [A, A/U1, p1, p2]. An empty input returns null rather than an empty
     * list.
     */
    private ArrayList<Knowledge> dealData(ArrayList<KnowledgeList> list) {
        if(CommonUtil.isEmpty(list)) {
            return null;
        }
        ArrayList<Knowledge> dataList = new ArrayList<>();
        for (KnowledgeList item : list) {
            if (CommonUtil.isEmpty(item.subLevel)) {
                // A group with no sub-levels is skipped, and the groups after it are still added.
                continue;
            }
            dataList.add(new Knowledge(1, item.unitGroupName));
            for (SubLevel sub : item.subLevel) {
                if (CommonUtil.isEmpty(sub.listKnowledge)) {
                    // The same applies to units: an empty unit is skipped and the remaining units follow.
                    continue;
                }
                dataList.add(new Knowledge(2, item.unitGroupName, sub.unitName));
                dataList.addAll(sub.listKnowledge);
            }
        }
        return dataList;
    }

    /**
     * The position indexes mArrayList directly, which relies on the chart and list being extended
     * in step.
     */
    @Override
    public void onItemSelected(ArrayChartDataModel dataModel, int position) {
        mLearnPickTimeHelper.setDate(new Date(mArrayList.get(position).dateTime));
        mAdapter.clear();
        mXLRecyclerView.indicatorLoading();
        getKnowledgeDetailList(false);
    }

    @Override
    public void onLeftLoading() {
        // Older data is requested up to the day before the earliest loaded date, so that date is
        // not fetched twice.
        getKnowledgeStatic(false, "", DateTimeUtil.dateToString(new Date(mArrayList.get(mArrayList.size() - 1).dateTime - 86400000L), "yyyy-MM-dd"));
    }

    @Override
    public void onRightLoading() {
        // Newer data is requested starting the day after the latest loaded date.
        getKnowledgeStatic(false, DateTimeUtil.dateToString(new Date(mArrayList.get(0).dateTime + 86400000L), "yyyy-MM-dd"), "");
    }

    /**
     * Builds the footer text stating how many practised points are not in this textbook, centred
     * in grey with 15dp vertical padding.
     */
    private TextView getFootView(int notInTermCount) {
        TextView textView = new TextView(getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(12);
        textView.setPadding(0, DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(15));
        textView.setTextColor(Color.parseColor("#757575"));
        textView.setText(String.format("*有%s个练习的知识点未在本教材中",notInTermCount));
        return textView;
    }
}

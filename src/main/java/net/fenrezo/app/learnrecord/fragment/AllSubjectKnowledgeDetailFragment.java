/*
 * Shows knowledge-point statistics across all subjects as a header chart above a subject list.
 * Loading starts with getKnowledgeStatic. For the term period it fills a summary chart and then
 * calls getSubjectDetail. For other periods it fills a scrollable bar chart whose items line up
 * index for index with mArrayList. Selecting a bar, or the first bind, sets mLearnPickTimeHelper's
 * date and then reloads subject details for that date. mHeadCall and mPreviousCall each hold the
 * request in flight, so starting a new request of the same kind cancels the older one.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.chart.ChartValueFormatter;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.commons.widget.chart.model.BaseChartDataModel;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.SubjectDetailAdapter;
import net.fenrezo.app.learnrecord.constant.LearnRecordConstant;
import net.fenrezo.app.learnrecord.model.KnowledgeQuestionDTO;
import net.fenrezo.app.learnrecord.model.KnowledgeSubjectListBean;
import net.fenrezo.app.learnrecord.model.RE_KnowledgeStatic;
import net.fenrezo.app.learnrecord.model.RE_SubjectKnowledge;
import net.fenrezo.app.learnrecord.model.dto.SubjectDTO;
import net.fenrezo.app.learnrecord.util.KnowledgePointChartColorHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;

/**
 * 所有学科知识点详情
 */
public class AllSubjectKnowledgeDetailFragment extends BaseKnowledgeDetailFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Argument key for the serializable term subject list that initParams reads back.
     */
    public static final String PARAM_SUBJECT_LIST = "PARAM_SUBJECT_LIST";

    /**
     * Subject-detail request in flight, or null when none is running; each callback resets it to
     * null.
     */
    private XLCall mPreviousCall;

    /**
     * masterType is stored under "TYPE_MASTER" and the subject list under PARAM_SUBJECT_LIST. The
     * code here compares mMasterType with "1" to choose mastered counts over weak counts.
     */
    public static AllSubjectKnowledgeDetailFragment newInstance(String masterType, ArrayList<SubjectDTO> subjectList) {
        Bundle args = new Bundle();
        AllSubjectKnowledgeDetailFragment fragment = new AllSubjectKnowledgeDetailFragment();
        args.putString("TYPE_MASTER", masterType);
        args.putSerializable(PARAM_SUBJECT_LIST, subjectList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);

        // The unchecked cast relies on newInstance having stored an ArrayList<SubjectDTO> under
        // this key.
        mSubjectList = (ArrayList<SubjectDTO>) getArguments().getSerializable(PARAM_SUBJECT_LIST);
    }

    /**
     * Term subjects passed in by the caller; dealSubjectList uses them to flag returned subjects
     * and move them to the front.
     */
    public ArrayList<SubjectDTO> mSubjectList;

    @Override
    protected void initViews() {
        super.initViews();
        // mAdapter must already exist here, since clicks on its rows are routed to onItemClick.
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initAdapter() {
        mAdapter = new SubjectDetailAdapter(mMasterType);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
    }

    /**
     * Only the header statistics are requested here. The subject list follows from
     * getKnowledgeStatic's success path, so if that request fails the list shows the error.
     */
    @Override
    public void loadData() {
        mXLRecyclerView.indicatorLoading();

        setHeadView();
        // The selected time is formatted as yyyy-MM-dd and sent as beforeDate, with reset true and
        // an empty afterDate; this is the first-load path.
        getKnowledgeStatic(true, "", DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "yyyy-MM-dd"));
    }

    private void getSubjectDetail() {
        // Cancelling the older call stops a late response for a previous date or period from
        // overwriting the list.
        if (mPreviousCall != null) {
            mPreviousCall.cancel();
        }

        // Placeholder text that bindPracticeCount replaces on success.
        mTvKnowledgeDesc.setText("加载中...");
        mPreviousCall = LearnRecordApi.ready
                .getSubjectKnowledgeDetail(LoginManager.getInstance().getClassId(),
                        DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "yyyy-MM-dd"),
                        "", "", mCurrentPeriod,
                        LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(new ReqCallBackV2<RE_SubjectKnowledge>() {
                    @Override
                    public void onReqSuccess(RE_SubjectKnowledge result) {
                        mPreviousCall = null;
                        mXLRecyclerView.indicatorSuccess();
                        mStickyNavLayout.refreshComplete();

                        // The description line is rebuilt from the summary even when the subject
                        // list comes back empty.
                        bindPracticeCount(result.knowledgeQuestionSubjectHistoryDTO);

                        ArrayList<RE_SubjectKnowledge.SubjectListDTO> subjectList = result.knowledgeStatisticsSubjectsHistoryListDTO;
                        if (CommonUtil.isEmpty(subjectList)) {
                            mAdapter.clear();
                            mXLRecyclerView.indicatorEmpty();
                        } else {
                            // dealSubjectList reorders the returned list in place before it
                            // replaces the adapter contents.
                            mAdapter.clearAndAddAll(dealSubjectList(mSubjectList, subjectList));
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mPreviousCall = null;
                        mStickyNavLayout.refreshComplete();

                        // Clearing first leaves no stale subjects under the error indicator.
                        mAdapter.clear();
                        mXLRecyclerView.indicatorError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Sets isInTerm on each returned subject whose subjectId matches any entry in oldList, then
     * sorts so flagged subjects come first. Collections.sort is stable, so each group keeps its
     * server order. For example, returned [A, B, C] where only B and C are term subjects becomes
     * [B, C, A]. The method mutates and returns the same newList.
     */
    private ArrayList<RE_SubjectKnowledge.SubjectListDTO> dealSubjectList(ArrayList<SubjectDTO> oldList,
                                                                          ArrayList<RE_SubjectKnowledge.SubjectListDTO> newList) {
        for (RE_SubjectKnowledge.SubjectListDTO newParma : newList) {
            for (SubjectDTO param : oldList) {
                if (CommonUtil.equals(param.subjectId, newParma.subjectId)) {
                    newParma.isInTerm = true;
                    break;
                }
            }
        }

        Collections.sort(newList, new Comparator<RE_SubjectKnowledge.SubjectListDTO>() {
            @Override
            public int compare(RE_SubjectKnowledge.SubjectListDTO o1, RE_SubjectKnowledge.SubjectListDTO
                    o2) {
                // Equal flags return 0, which keeps their relative order. Otherwise the item whose
                // isInTerm is true sorts ahead.
                if (o1.isInTerm == o2.isInTerm) {
                    return 0;
                } else {
                    return o2.isInTerm ? 1 : -1;
                }
            }
        });

        return newList;
    }

    /**
     * reset is true on the first load and false when the bar chart pages. On a page request
     * exactly one of afterDate and beforeDate is non-empty, and that choice tells
     * bindBarChartHeadView which edge to extend.
     */
    private void getKnowledgeStatic(final boolean reset, final String afterDate, final String beforeDate) {

        if (mHeadCall != null) {
            mHeadCall.cancel();
        }

        mHeadCall = LearnRecordApi.ready.getKnowledgeStatic(LoginManager.getInstance().getClassId(),
                "", beforeDate, afterDate, mCurrentPeriod,
                LoginManager.getInstance().getChildrenStudentIdOrUserId(), "")
                .requestV2(new ReqCallBackV2<RE_KnowledgeStatic>() {
                    @Override
                    public void onReqSuccess(RE_KnowledgeStatic result) {
                        mHeadCall = null;

                        // The term period uses a single summary rather than dated bars, so the
                        // subject list is fetched straight away.
                        if (mCurrentPeriod == LearnRecordConstant.PERIOD_TYPE_TERM) {
                            bindChartHeadView(result.knowledgeQuestionSubjectHistoryDTO);
                            getSubjectDetail();
                        } else {
                            // Only page requests stop the chart's edge spinner; a first load
                            // rebinds the whole chart instead.
                            if (!reset) {
                                mScrollableBarChartView.loadingComplete();
                            }

                            bindBarChartHeadView(reset, afterDate, beforeDate, result.knowledgeStatisticsHistoryListDTO);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mHeadCall = null;

                        // A failed page request only stops the chart spinner. A failed first load
                        // or term request ends pull-to-refresh and shows the error in the list,
                        // and getSubjectDetail is never reached.
                        if (!reset && mCurrentPeriod != LearnRecordConstant.PERIOD_TYPE_TERM) {
                            mScrollableBarChartView.loadingComplete();
                        } else {
                            mStickyNavLayout.refreshComplete();
                            mXLRecyclerView.indicatorError(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * Keeps mArrayList newest first. Index 0 is the date that right-edge loading extends past, and
     * the last item is the date that left-edge loading goes before. The reversed batch is
     * therefore prepended for right loads and appended for left loads, matching addAllRight and
     * addAllLeft on the chart.
     */
    private void bindBarChartHeadView(boolean isInit, String afterDate, String beforeDate,
                                      RE_KnowledgeStatic.KnowledgeStatisticsHistoryListDTO knowledgeStatisticsHistoryListDTO) {
        List<KnowledgeSubjectListBean> newList = null;
        if (knowledgeStatisticsHistoryListDTO != null) {
            newList = knowledgeStatisticsHistoryListDTO.dataList;
        }

        // A missing or empty batch shows the list's error state and stops, even for a page
        // request.
        if (CommonUtil.isEmpty(newList)) {
            mXLRecyclerView.indicatorError();
            return;
        }
        Collections.reverse(newList);
        List<ArrayChartDataModel> rightItems = new ArrayList<>();
        for (KnowledgeSubjectListBean temp : newList) {
            ArrayChartDataModel arrayChartDataModel = new ArrayChartDataModel(LearnRecordHelper.dateToShowString(temp.dateTime, mCurrentPeriod), new ArrayList<ArrayChartDataModel.ChartModel>());
            // Each bar is clamped to maxPracticedKpCount, the same maximum handed to bindData. For
            // example, masteredCount 30 with a maximum of 25 draws a bar of 25.
            if (CommonUtil.equals(mMasterType, "1")) {
                //个人掌握
                arrayChartDataModel.addChildModel(new ArrayChartDataModel.ChartModel(KnowledgePointChartColorHelper.COLOR_GREEN_SELECTED,
                        KnowledgePointChartColorHelper.COLOR_GREEN_START,
                        KnowledgePointChartColorHelper.COLOR_GREEN_END,
                        Math.min(temp.masteredCount, knowledgeStatisticsHistoryListDTO.maxPracticedKpCount)));
                //知识点总数
                arrayChartDataModel.addChildModel(new ArrayChartDataModel.ChartModel(KnowledgePointChartColorHelper.COLOR_BLUE,
                        Math.min(knowledgeStatisticsHistoryListDTO.maxPracticedKpCount, temp.knowledgeCount)));
            } else {
                //个人薄弱
                arrayChartDataModel.addChildModel(new ArrayChartDataModel.ChartModel(KnowledgePointChartColorHelper.COLOR_YELLOW_SELECTED,
                        KnowledgePointChartColorHelper.COLOR_YELLOW_START,
                        KnowledgePointChartColorHelper.COLOR_YELLOW_END,
                        Math.min(temp.notMasteredCount, knowledgeStatisticsHistoryListDTO.maxPracticedKpCount)));
                //知识点总数
                arrayChartDataModel.addChildModel(new ArrayChartDataModel.ChartModel(KnowledgePointChartColorHelper.COLOR_BLUE,
                        Math.min(knowledgeStatisticsHistoryListDTO.maxPracticedKpCount, temp.knowledgeCount)));
            }
            rightItems.add(arrayChartDataModel);
        }

        if (isInit) {
            //1 第一次加载
            mArrayList.clear();
            mArrayList.addAll(newList);
            // On the first bind the chart selects item 0, the newest. The picker date moves to
            // that item's dateTime before subject details load.
            mScrollableBarChartView.bindData(rightItems, knowledgeStatisticsHistoryListDTO.maxPracticedKpCount);
            mScrollableBarChartView.setCurrentItem(0);
            mLearnPickTimeHelper.setDate(new Date(mArrayList.get(0).dateTime));

            getSubjectDetail();

        } else if (!TextUtils.isEmpty(afterDate)) {
            //2 刷新数据 最右边
            mArrayList.addAll(0, newList);
            mScrollableBarChartView.addAllRight(rightItems);

        } else if (!TextUtils.isEmpty(beforeDate)) {
            //3 刷新数据 最左边
            mArrayList.addAll(newList);
            mScrollableBarChartView.addAllLeft(rightItems);
        }
    }

    /**
     * A null summary leaves the header untouched. The chart gets two segments, personal and class
     * average, drawn against practicedCount as the total. The white-highlighted labels are written
     * only for the term period.
     */
    private void bindChartHeadView(KnowledgeQuestionDTO knowledgeQuestionDTO) {
        if (knowledgeQuestionDTO == null) {
            return;
        }

        List<BaseChartDataModel> chartModelList = new ArrayList<>();
        if (CommonUtil.equals(mMasterType, "1")) {
            //个人掌握
            chartModelList.add(new BaseChartDataModel("个人掌握", Color.parseColor("#19fc92"), knowledgeQuestionDTO.masteredCount));
            //班级平均掌握
            chartModelList.add(new BaseChartDataModel("班级平均掌握", Color.parseColor("#01b2f4"), knowledgeQuestionDTO.masteredCountAvgClass));
        } else {
            //个人薄弱
            chartModelList.add(new BaseChartDataModel("个人薄弱", Color.parseColor("#fee16c"), knowledgeQuestionDTO.notMasteredCount));
            //班级平均薄弱
            chartModelList.add(new BaseChartDataModel("班级平均薄弱", Color.parseColor("#01b2f4"), knowledgeQuestionDTO.notMasteredCountAvgClass));
        }

        chartView.bindData(chartModelList, knowledgeQuestionDTO.practicedCount, new ChartValueFormatter.MillionFormatter());

        TextView tvLeft = bindView(R.id.tv_knowledge_myCount);
        final TextView tvRight = bindView(R.id.tv_knowledge_classCount);

        if (mCurrentPeriod == LearnRecordConstant.PERIOD_TYPE_TERM) {
            if (CommonUtil.equals(mMasterType, "1")) {
                //个人掌握
                tvLeft.setText(Html.fromHtml(String.format("个人掌握 %s", HtmlUtil.wrapColor(knowledgeQuestionDTO.masteredCount + "", "#ffffff"))));
                tvRight.setText(Html.fromHtml(String.format("班级平均掌握 %s", HtmlUtil.wrapColor(knowledgeQuestionDTO.masteredCountAvgClass + "", "#ffffff"))));
            } else {
                //个人薄弱
                tvLeft.setText(Html.fromHtml(String.format("个人薄弱 %s", HtmlUtil.wrapColor(knowledgeQuestionDTO.notMasteredCount + "", "#ffffff"))));
                tvRight.setText(Html.fromHtml(String.format("班级平均薄弱 %s", HtmlUtil.wrapColor(knowledgeQuestionDTO.notMasteredCountAvgClass + "", "#ffffff"))));
            }
        }
    }

    /**
     * A missing summary shows zero counts. The term period gets its own sentence; every other
     * period starts with a date prefix.
     */
    private void bindPracticeCount(KnowledgeQuestionDTO knowledgeQuestionDTO) {
        int practicedCount = 0;
        int masteredCount = 0;
        int notMasteredCount = 0;
        if (knowledgeQuestionDTO != null) {
            practicedCount = knowledgeQuestionDTO.practicedCount;
            masteredCount = knowledgeQuestionDTO.masteredCount;
            notMasteredCount = knowledgeQuestionDTO.notMasteredCount;
        }

        if (mCurrentPeriod == LearnRecordConstant.PERIOD_TYPE_TERM) {
            if (CommonUtil.equals(mMasterType, "1")) {
                mTvKnowledgeDesc.setText(String.format("本学期，练习%s个知识点，掌握%s个知识点", practicedCount, masteredCount));
            } else {
                mTvKnowledgeDesc.setText(String.format("本学期，练习%s个知识点，产生%s个薄弱知识点", practicedCount, notMasteredCount));
            }
        } else {
            String dateString = "";
            // Day uses "MM月dd日" and month uses "MM月". Week builds a range through getWeekString,
            // bounded by now minus 86,400,000 ms (24 hours). Any other period, such as the
            // seven-day code, leaves the prefix empty.
            if (mCurrentPeriod == LearnRecordConstant.PERIOD_TYPE_DAY) {
                dateString = DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "MM月dd日");
            } else if (mCurrentPeriod == LearnRecordConstant.PERIOD_TYPE_WEEK) {
                dateString = DateTimeUtil.getWeekString(mLearnPickTimeHelper.getTime(), System.currentTimeMillis() - 86400000L, "MM/dd");
            } else if (mCurrentPeriod == LearnRecordConstant.PERIOD_TYPE_MONTH) {
                dateString = DateTimeUtil.dateToString(new Date(mLearnPickTimeHelper.getTime()), "MM月");
            }

            if (CommonUtil.equals(mMasterType, "1")) {
                mTvKnowledgeDesc.setText(String.format("%s，练习%s个知识点，掌握%s个知识点", dateString, practicedCount, masteredCount));
            } else {
                mTvKnowledgeDesc.setText(String.format("%s，练习%s个知识点，产生%s个薄弱知识点", dateString, practicedCount, notMasteredCount));
            }
        }
    }

    /**
     * The chart index is used directly on mArrayList because both were built in the same order.
     */
    @Override
    public void onItemSelected(ArrayChartDataModel data, int index) {
        mLearnPickTimeHelper.setDate(new Date(mArrayList.get(index).dateTime));
        mAdapter.clear();
        mXLRecyclerView.indicatorLoading();
        getSubjectDetail();
    }

    /**
     * Requests the batch before the oldest loaded bar: the last item's dateTime minus one day
     * (86,400,000 ms), formatted yyyy-MM-dd as beforeDate. mArrayList must be non-empty.
     */
    @Override
    public void onLeftLoading() {
        getKnowledgeStatic(false, "",
                DateTimeUtil.dateToString(new Date(mArrayList.get(mArrayList.size() - 1).dateTime - 86400000L),
                        "yyyy-MM-dd"));
    }

    /**
     * Requests the batch after the newest loaded bar: item 0's dateTime plus one day, formatted as
     * afterDate.
     */
    @Override
    public void onRightLoading() {
        getKnowledgeStatic(false, DateTimeUtil.dateToString(new Date(mArrayList.get(0).dateTime + 86400000L),
                "yyyy-MM-dd"), "");
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows come from getSubjectDetail, so each item is a SubjectListDTO; its subjectId is
        // handed to mScrollListener.
        RE_SubjectKnowledge.SubjectListDTO subjectListDTO = (RE_SubjectKnowledge.SubjectListDTO) mAdapter.getItem(position);
        mScrollListener.itemClick(subjectListDTO.subjectId);
    }

    /**
     * Pull-to-refresh reloads only the subject list for the current picker date.
     * getKnowledgeStatic is not called, so the bar chart data stays as loaded. The return value is
     * whatever the base class decides.
     */
    @Override
    public boolean onRefresh(StickyRefreshListenerHelper stickyRefreshHelper) {
        mAdapter.clear();
        mXLRecyclerView.indicatorLoading();
        setHeadView();
        getSubjectDetail();
        return super.onRefresh(stickyRefreshHelper);
    }
}

/*
 * Shows one lesson's results for a chosen class: a header with six stat tiles and a per-level pie
 * chart, then a paged table of students whose rows open a per-student summary. initViews must run
 * first, since it creates the adapter and paging helper that getStudentList uses. bindDatas,
 * pull-to-refresh, error reload and class changes call getStudentList(true), and pull-up calls it
 * with false. Every response feeds its rows to the helper, and refresh responses with list info
 * also rebind the tiles, chart and class list. mCurrentClassId is the filter shared by the ranking
 * request, the class popup and the not-joined request.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.chart.XLPieChartView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.SyncStudentSummaryActivity;
import net.fenrezo.xuelets.magicwork.adapter.SyncTeacherSummaryAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ChartInfo;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.magicwork.model.M_StuRankInfo;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;
import net.fenrezo.xuelets.magicwork.model.M_TeacherStudentRanking;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.view.ClassSelectorView;
import net.fenrezo.xuelets.magicwork.view.NotDoneStudentsDialog;
import net.fenrezo.xuelets.magicwork.view.TableHeaderView;
import net.fenrezo.xuelets.magicwork.view.TwoVerticalTextView;

public class TeacherSyncSummaryExeFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {
    /**
     * Argument key under which newInstance stores the lesson id and onCreate reads it back.
     */
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";

    private String mLessonId;
    private List<M_ClassInfo> mClassList = new ArrayList<>();
    /**
     * An empty id selects all classes. It matches the id of the entry bindClass puts first in
     * mClassList, and it is sent as the class filter on every request.
     */
    private String mCurrentClassId = "";
    private ClassSelectorView classSelectorView;
    private View mEmptyPieChartView;
    private XLPieChartView mPieChart;

    private TwoVerticalTextView tvtJoin;
    private TwoVerticalTextView tvtAvgTimes;
    private TwoVerticalTextView tvtAvgTimeout;
    private TwoVerticalTextView tvtUnjoin;
    private TwoVerticalTextView tvtTotalTimes;
    private TwoVerticalTextView tvtAvgRightRate;

    private List<M_StuRankInfo> mStudentList;
    private SyncTeacherSummaryAdapter mStudentAdapter;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Rows requested per page from the ranking call.
     */
    private int pageSize = 40;

    /**
     * Cache of students who have not taken part in the current class. getSyncClassUnInvolveStu
     * fills it, and it is cleared only when another class is picked. The not-joined tile reuses
     * it, so the request runs only while the cache is empty.
     */
    private List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> notDoneStudents = new ArrayList<>();

    /**
     * The lesson id travels in the arguments bundle, so onCreate can read it back whenever the
     * fragment is created from those arguments.
     */
    public static TeacherSyncSummaryExeFragment newInstance(String lessonId) {
        TeacherSyncSummaryExeFragment fragment = new TeacherSyncSummaryExeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_LESSON_ID, lessonId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_magic_teacher_sync_summary;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments mLessonId stays null and is sent as null in both requests.
        if (getArguments() != null) {
            mLessonId = getArguments().getString(ARGS_LESSON_ID);
        }
    }

    /**
     * Builds the header, list and paging helper. It must finish before bindDatas, because
     * getStudentList relies on mRecyclerViewHelper, which is created last here.
     */
    @Override
    protected void initViews() {
        mStudentList = new ArrayList<>();
        mStudentAdapter = new SyncTeacherSummaryAdapter();
        mStudentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's model supplies the student id and name for the per-student
                // summary of the same lesson.
                M_StuRankInfo info = (M_StuRankInfo) adapter.getItem(position);
                SyncStudentSummaryActivity.start(getActivity(), mLessonId, info.getStudentId(), info.getStudentName());
            }
        });
        // The tiles, pie chart and table header live in this inflated view, which becomes the
        // adapter's header, so they scroll together with the student rows.
        View headerView = View.inflate(getActivity(), R.layout.header_magic_teacher_summary, null);

        // The class selector is in the fragment layout rather than the header, and taps on it are
        // handled by the csv_class_select branch of onClick.
        classSelectorView = (ClassSelectorView) bindViewWithClick(R.id.csv_class_select);
        mEmptyPieChartView = headerView.findViewById(R.id.ll_subject_pieChartEmpty);
        TableHeaderView tableHeader = (TableHeaderView) headerView.findViewById(R.id.table_header);
        mPieChart = (XLPieChartView) headerView.findViewById(R.id.magicTeacherSummary_pieChart);

        tvtJoin = (TwoVerticalTextView) headerView.findViewById(R.id.tvt_total_join);
        tvtAvgTimes = (TwoVerticalTextView) headerView.findViewById(R.id.tvt_avg_times);
        tvtAvgTimeout = (TwoVerticalTextView) headerView.findViewById(R.id.tvt_avg_timeout);
        tvtUnjoin = (TwoVerticalTextView) headerView.findViewById(R.id.tvt_unjoin);

        // Taps on the not-joined tile reach this fragment's onClick, which either shows the cached
        // list or loads it first.
        tvtUnjoin.setOnClickListener(this);

        ((TextView) tvtUnjoin.findViewById(R.id.tv_tittle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_ranking_class, 0);
        ((TextView) tvtUnjoin.findViewById(R.id.tv_tittle)).setCompoundDrawablePadding(DisplayUtil.dip2px(5));

        tvtTotalTimes = (TwoVerticalTextView) headerView.findViewById(R.id.tvt_total_times);
        tvtAvgRightRate = (TwoVerticalTextView) headerView.findViewById(R.id.tvt_avg_right);

        tvtAvgRightRate.setLineVisibility(View.GONE);
        tvtAvgTimeout.setLineVisibility(View.GONE);

        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_magicStudentSummary);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);

        mStudentAdapter.setHeaderView(headerView);
        // Keeps the header visible when the list has no rows, so the tiles and chart still show
        // for an empty page.
        mStudentAdapter.setHeaderAndEmpty(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mStudentAdapter);
        // Four columns with relative widths 1.5, 1, 1 and 1, so the student name column gets the
        // widest share.
        tableHeader.bindData(new float[]{1.5f, 1.0f, 1.0f, 1.0f}, new String[]{"学生", "挑战次数", "挑战总分", "正确率"});
        // The helper links paging and the loading, empty and error states of the list to the
        // adapter, with this fragment as its listener.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mStudentAdapter, this);

    }

    @Override
    public void bindDatas() {
        // The first load is a refresh, so page 1 also binds the chart and class list.
        getStudentList(true);
    }

    /**
     * Rebuilds the class choices from a response and puts an all-classes entry with an empty id at
     * index 0. The entry is added only when the list does not already contain one equal to it by
     * M_ClassInfo.equals. When the response has no classes, the list holds only this entry.
     */
    private void bindClass(M_TeacherStudentRanking ranking) {
        if (CommonUtil.isEmpty(ranking.getListInfos().getClassInfos())) {
            mClassList = new ArrayList<>();
        } else {
            mClassList = ranking.getListInfos().getClassInfos();
        }


        M_ClassInfo classInfo = new M_ClassInfo();
        classInfo.setClassId("");
        classInfo.setClassName("全部班级");
        if (!mClassList.contains(classInfo)) {
            mClassList.add(0, classInfo);
        }
    }


    /**
     * Fills the stat tiles first, then builds one pie slice per level entry, with the rate as the
     * weight and a label holding level text, rate and student count. If there are no entries, or
     * every count is zero, the placeholder shows instead of the chart.
     */
    private void bindPieChart(M_ChartInfo info) {

        tvtTotalTimes.bindData(info.getPrcNum());
        tvtAvgRightRate.bindData(info.getAverageRightRate());
        tvtAvgTimeout.bindData(MagicHelper.getPracticeTimeStr(info.getAverageSpendTime()));
        tvtAvgTimes.bindData(info.getAveragePrcNum());
        tvtUnjoin.bindData(info.getNotDoneStudentNum());
        // The not-joined value turns blue when at least one student has not taken part, and grey
        // when the count is zero.
        tvtUnjoin.setBottomColor(ConvertUtil.toIntForServer(info.getNotDoneStudentNum()) > 0 ? R.color.blue : R.color.color757575);
        tvtJoin.bindData(info.getPrcStuentNum());
        tvtUnjoin.setBottomColor(ConvertUtil.toIntForServer(info.getNotDoneStudentNum()) > 0 ? R.color.blue : R.color.color757575);
        // With no per-level data the stat tiles are still updated and the chart is hidden.
        if (info.getSyncClassScoreDtos() == null || info.getSyncClassScoreDtos().isEmpty()) {
            emptyPieChart();
            return;
        }
        int listSize = info.getSyncClassScoreDtos().size();
        // LinkedHashMap keeps slices in server order, so they line up with the generated color
        // list. Two entries that produce the same label collapse into one slice.
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>(listSize);
        int totalStudent = 0;
        for (M_SyncClassScoreDtosBean bean : info.getSyncClassScoreDtos()) {
            int level = ConvertUtil.toIntForServer(bean.score);
            // Example: score "3", rate "25%" and num "4" give a label of level 3's text followed
            // by "25% (4学生)", with weight 25, and totalStudent grows by 4.
            int rate = ConvertUtil.toIntForServer(bean.rate.replace("%", ""));
            int stuNum = ConvertUtil.toIntForServer(bean.num);
            totalStudent += stuNum;
            String key = String.format("%s %d%% (%d学生)", PracticeResultConfig.getLevelText(level), rate, stuNum);
            map.put(key, rate);
        }

        // Entries that are present but all have zero students still lead to the empty view.
        if (totalStudent <= 0) {
            emptyPieChart();
            return;
        }
       mPieChart.bindData(map, MagicHelper.generatePieColorList());
        mPieChart.setVisibility(View.VISIBLE);
        mEmptyPieChartView.setVisibility(View.GONE);
    }


    /**
     * Swaps the chart for its placeholder. The stat tiles are left as already bound.
     */
    private void emptyPieChart() {
        mPieChart.setVisibility(View.GONE);
        mEmptyPieChartView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the class list as a dropdown under the selector, 160dp wide. With more than five
     * entries the height is fixed at five 45dp rows (225dp before conversion), so seven classes
     * scroll. Five or fewer entries wrap their content.
     */
    private void popClassWindow() {
        int popWidth = DisplayUtil.dip2px(160);
        int popHeight = 0;
        if (mClassList.size() > 5) {
            popHeight = DisplayUtil.dip2px(45) * 5;
        }
        if (popHeight <= 0) {
            popHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        new XLPopup.Builder(getActivity(), classSelectorView)
                .setLayout(R.layout.pop_list_view)
                .setWidth(popWidth)
                .setHeight(popHeight)
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow window) {
                        final ListView listView = (ListView) contentView.findViewById(R.id.popWindow_list);
                        listView.setAdapter(new CommonAdapter<M_ClassInfo>(getActivity(), mClassList, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final M_ClassInfo model) {
                                // The check icon appears only on the entry whose id equals the
                                // current filter.
                                holder.setText(R.id.pop_listView_item_text, model.getClassName())
                                        .setVisible(R.id.pop_listView_item_icon, mCurrentClassId.equals(model.getClassId()));
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Picking the current class only closes the popup. Any
                                        // other class clears the not-joined cache, updates the
                                        // selector text and reloads from page 1 with the new
                                        // filter.
                                        if (!mCurrentClassId.equals(model.getClassId())) {
                                            notDoneStudents.clear();
                                            mCurrentClassId = model.getClassId();
                                            classSelectorView.setContent(model.getClassName());
                                            getStudentList(true);
                                        }
                                        window.dismiss();
                                    }
                                });
                            }
                        });
                    }
                }).build().showAsDropDown();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.csv_class_select) {
            // mClassList starts as an empty list, so before the first response the popup opens
            // with no entries.
            if (mClassList == null) {
                return;
            }
            popClassWindow();
        } else if (id == R.id.tvt_unjoin) {
            // With an empty cache the request runs and shows the dialog itself on success.
            // Otherwise the dialog opens at once from the cache, with the same lesson and class
            // parameters.
            if (CommonUtil.isEmpty(notDoneStudents))
                getSyncClassUnInvolveStu();
            else
                new NotDoneStudentsDialog.Builder(getActivity())
                        .unInvolveNum(notDoneStudents.size())
                        .notDoneAmount(notDoneStudents.size())
                        .type(2)
                        .bookId("")
                        .unitId(mLessonId)
                        .classId(mCurrentClassId)
                        .data(notDoneStudents).build().show();
        }
    }

    /**
     * Loads one page of the ranking for the current lesson and class. A refresh resets the helper
     * to page 1, while load-more keeps the helper's current page index. The refresh flag is set on
     * the helper before the query so it can treat the result as a first page or a further one.
     */
    public void getStudentList(final boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        if (isRefresh) {
            mRecyclerViewHelper.setPageIndex(1);
        }
        // A user id is sent only when the logged-in account has the parent role; otherwise the
        // request carries null.
        String userId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole()
                : null;
        mRecyclerViewHelper.query(MagicApi.ready.getSyncBookRankForTeacherByPage(mLessonId, mCurrentClassId, pageSize, mRecyclerViewHelper.getPageIndex(), userId), new ReqCallBackV2<M_TeacherStudentRanking>() {
            @Override
            public void onReqSuccess(M_TeacherStudentRanking result) {
                // Missing list info or an empty ranking yields an empty page. The helper still
                // receives it. On a refresh the chart and class list are rebound whenever list
                // info arrives.
                List<M_StuRankInfo> infoList = new ArrayList<>();
                if (isRefresh && result.getListInfos() != null) {
                    bindPieChart(result.getChartInfos());
                    bindClass(result);
                }
                if (result.getListInfos() != null && !CommonUtil.isEmpty(result.getListInfos().getStuRankInfos())) {
                    infoList.addAll(result.getListInfos().getStuRankInfos());
                }
                mRecyclerViewHelper.handleDataSuccess(infoList);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Failures go to the helper, which drives the list's error state and its reload
                // callback.
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * Loads students who have not taken part for the current lesson and class behind a loading
     * dialog. The result is cached and shown in the not-joined dialog.
     */
    private void getSyncClassUnInvolveStu() {
        displayLoadingDlg("加载中...");
        MagicApi.ready.getSyncClassUnInvolveStu("", mLessonId, mCurrentClassId).request(new ReqCallBack<RE_NotDoneStudentsEntity>() {
            //获取未参与的学生
            @Override
            public void onReqSuccess(RE_NotDoneStudentsEntity result) {
                dismissLoadingDlg();
                List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> notDoneStudentDTOs = result.viewUserList;

                // An empty result leaves the cache as it was and shows no dialog, so the next tap
                // on the tile sends the request again.
                if (!CommonUtil.isEmpty(notDoneStudentDTOs)) {
                    notDoneStudents.clear();
                    notDoneStudents.addAll(notDoneStudentDTOs);
                } else {
                    return;
                }

                new NotDoneStudentsDialog.Builder(getActivity())
                        .unInvolveNum(notDoneStudents.size())
                        .notDoneAmount(notDoneStudents.size())
                        .type(2)
                        .bookId("")
                        .unitId(mLessonId)
                        .classId(mCurrentClassId)
                        .data(notDoneStudentDTOs).build().show();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure an error toast is shown and the cache is left untouched.
                showOpenApiErrorToast(errorMsg);
            }
        });
    }


    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Pull-up fetches the following page without rebinding the chart or class list.
        getStudentList(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh restarts from page 1 and rebinds the header.
        getStudentList(true);
    }

    @Override
    public void onErrorReLoadData() {
        // Reload after an error behaves like a full refresh from page 1.
        getStudentList(true);
    }

    @Override
    public boolean doAction(String action, Object o) {
        return true;
    }

}

/*
 * Shows a teacher's execution summary for one lesson's magic homework: a header with a score-level
 * pie chart and a grid of totals, above a paged list of per-student rows, all filtered by a
 * selectable class. getStudentList drives the screen. It queries the statistics for lessonId, the
 * current class id and the helper's page index. On a refresh it also rebinds the pie chart, the
 * totals and the class list, while later pages only add rows. The class popup changes
 * mCurrentClassId, clears the cached not-participated students and re-runs the first-page query,
 * so the unjoin counter's dialog refetches for the new class.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.os.Bundle;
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
import net.fenrezo.android.common.base.XLGlobalManager;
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
import net.fenrezo.xuelets.magicwork.activity.MagicStudentSummaryActivity;
import net.fenrezo.xuelets.magicwork.adapter.MagicTeacherSummaryAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;
import net.fenrezo.xuelets.magicwork.model.Re_TeacherStatistics;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.view.ClassSelectorView;
import net.fenrezo.xuelets.magicwork.view.NotDoneStudentsDialog;
import net.fenrezo.xuelets.magicwork.view.TableHeaderView;
import net.fenrezo.xuelets.magicwork.view.TwoVerticalTextView;

/**
 * 魔法作业执行情况
 */

public class TeacherMagicSummaryExeFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    /**
     * Bundle key that newInstance writes the lesson id under and onCreate reads it back from.
     */
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";

    TableHeaderView tableHeader;

    /**
     * Header counters, refilled by bindSummaryGrid on every successful refresh.
     */
    private TwoVerticalTextView tvtJoin;
    private TwoVerticalTextView tvtAvgTimes;
    private TwoVerticalTextView tvtAvgTimeout;
    private TwoVerticalTextView tvtUnjoin;
    private TwoVerticalTextView tvtAvgRightRate;
    private TwoVerticalTextView tvtTotalTimes;
    /**
     * Pie chart and its placeholder; after bindPieChart exactly one of the two is visible.
     */
    private XLPieChartView mPieChart;
    private View mEmptyPieChartView;

    private ClassSelectorView classSelectorView;
    /**
     * Choices for the class popup, rebuilt on each refresh with a synthetic all-classes entry at
     * index 0. It stays null until the first refresh succeeds, and until then onClick ignores the
     * selector.
     */
    private List<M_ClassInfo> mClassList;
    /**
     * An empty id means all classes. It equals the inserted entry's id, so that entry carries the
     * tick at first, and it is sent as the class filter by both requests.
     */
    private String mCurrentClassId = "";

    /**
     * Not-participated count from the latest refresh. It gates the unjoin click, sets the counter
     * colour and is passed to the dialog.
     */
    private int unInvolveNum;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private MagicTeacherSummaryAdapter mStudentAdapter;

    /**
     * Cached not-participated students for the current class. A class change clears it so the next
     * click fetches again.
     */
    private List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> notDoneStudents = new ArrayList<>();

    /**
     * Rows requested per page.
     */
    private int pageSize = 40;

    private String lessonId;

    /**
     * Factory that stores the lesson id in the fragment arguments, which Android restores when it
     * recreates the fragment.
     */
    public static TeacherMagicSummaryExeFragment newInstance(String lessonId) {
        TeacherMagicSummaryExeFragment fragment = new TeacherMagicSummaryExeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_LESSON_ID, lessonId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_magic_teacher_summary;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, lessonId stays null and is sent as null in every request.
        if (getArguments() != null) {
            lessonId = getArguments().getString(ARGS_LESSON_ID);
        }
    }

    @Override
    protected void initViews() {
        // The header is inflated on its own and later added to the adapter as a list header, so
        // the chart and totals scroll together with the student rows.
        View header = View.inflate(getActivity(), R.layout.header_magic_teacher_summary, null);

        classSelectorView = bindViewWithClick(R.id.csv_class_select);

        tableHeader = (TableHeaderView) header.findViewById(R.id.table_header);
        // Column weights pair index by index with the four titles below, so both arrays must keep
        // the same length and order.
        float[] weights = new float[]{1f, 1.5f, 1f, 1f};
        String[] text = new String[]{"学生", "评价", "挑战次数", "正确率"};
        tableHeader.bindData(weights, text);

        mPieChart = (XLPieChartView) header.findViewById(R.id.magicTeacherSummary_pieChart);
        mEmptyPieChartView = header.findViewById(R.id.ll_subject_pieChartEmpty);

        tvtJoin = (TwoVerticalTextView) header.findViewById(R.id.tvt_total_join);
        tvtJoin.setOnClickListener(this);
        tvtAvgTimes = (TwoVerticalTextView) header.findViewById(R.id.tvt_avg_times);
        tvtAvgTimeout = (TwoVerticalTextView) header.findViewById(R.id.tvt_avg_timeout);
        tvtUnjoin = (TwoVerticalTextView) header.findViewById(R.id.tvt_unjoin);
        // The unjoin counter sends its clicks to onClick, which opens the not-participated dialog,
        // and its title gets a trailing icon with 5dp padding.
        tvtUnjoin.setOnClickListener(this);
        ((TextView) tvtUnjoin.findViewById(R.id.tv_tittle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_ranking_class, 0);
        ((TextView) tvtUnjoin.findViewById(R.id.tv_tittle)).setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        tvtTotalTimes = (TwoVerticalTextView) header.findViewById(R.id.tvt_total_times);
        tvtAvgRightRate = (TwoVerticalTextView) header.findViewById(R.id.tvt_avg_right);
        tvtAvgRightRate.setLineVisibility(View.GONE);
        tvtAvgTimeout.setLineVisibility(View.GONE);

        mRecyclerView = bindView(R.id.magicStudentSummary_xrecyclerView);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        // An error reload goes to onErrorReLoadData, which repeats the first-page query.
        mRecyclerView.setErrorReloadListener(this);

        mStudentAdapter = new MagicTeacherSummaryAdapter();
        // A row click opens that student's own summary for this lesson. The cast holds because
        // handleDataSuccess is only given ClassInfoListBean rows.
        mStudentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Re_TeacherStatistics.TchDetailBean.ClassInfoListBean item = (Re_TeacherStatistics.TchDetailBean.ClassInfoListBean) adapter.getItem(position);
                MagicStudentSummaryActivity.start(getActivity(), lessonId, item.getStudentId(), item.getStudentName());
            }
        });
        // Keeps the header shown together with the empty view, so the chart and totals stay
        // visible when a class has no rows.
        mStudentAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mStudentAdapter);
        mStudentAdapter.addHeaderView(header);

        // The helper owns the paging state: getStudentList reads the page index from it and hands
        // it results and failures.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mStudentAdapter, this);
    }

    @Override
    public void bindDatas() {
        // Loads the first page and rebuilds the header. It is also reused after a class change and
        // an error reload.
        getStudentList(true);
    }

    /**
     * When isRefresh is true, the first page is loaded and the header parts are rebound; when it
     * is false, the next page is loaded and only rows are passed on.
     */
    private void getStudentList(final boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // Parent accounts send their role id as an extra parameter; every other account sends
        // null.
        String parentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;

        mRecyclerViewHelper.query(MagicApi.ready.getMagicStatisticsForTeacher(lessonId,
                (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"),
                pageSize, mRecyclerViewHelper.getPageIndex(), mCurrentClassId, parentId), new ReqCallBackV2<Re_TeacherStatistics>() {
            @Override
            public void onReqSuccess(Re_TeacherStatistics result) {
                // A null tchDetail still yields an empty list for the helper, so the loading state
                // ends either way.
                List<Re_TeacherStatistics.TchDetailBean.ClassInfoListBean> list = new ArrayList<>();
                if (result.getTchDetail() != null) {
                    list.addAll(result.getTchDetail().getClassInfoList());
                }
                // Only a refresh rebinds the chart, the totals and the classes; load-more
                // responses feed rows alone.
                if (isRefresh) {
                    bindPieChart(result.getTchDetail());
                    bindSummaryGrid(result.getTchDetail());
                    bindClass(result.getTchDetail());
                }
                mRecyclerViewHelper.handleDataSuccess(list);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    private void bindClass(Re_TeacherStatistics.TchDetailBean tchDetail) {
        // A null detail or a null class list leaves only the all-classes entry. Otherwise that
        // entry is inserted at index 0 of the list the response returned.
        mClassList = tchDetail == null ? null : tchDetail.getClassList();
        if (mClassList == null) {
            mClassList = new ArrayList<>();
        }
        // 插入全部班级
        M_ClassInfo everyClass = new M_ClassInfo();
        everyClass.setClassId("");
        everyClass.setClassName("全部班级");
        mClassList.add(0, everyClass);
    }

    private void bindSummaryGrid(Re_TeacherStatistics.TchDetailBean tchDetailBean) {
        // With no detail, the counters keep the values from the previous refresh.
        if (tchDetailBean == null) {
            return;
        }
        // The count is parsed to an int because it is compared with zero here and in onClick and
        // shown as text.
        unInvolveNum = ConvertUtil.toIntForServer(tchDetailBean.getTotalUnInvolveNum());

        tvtTotalTimes.bindData(tchDetailBean.getTotalCTimes());
        tvtAvgRightRate.bindData(tchDetailBean.getAvgRate());
        tvtAvgTimeout.bindData(MagicHelper.getPracticeTimeStr(tchDetailBean.getAvgCTime()));
        tvtAvgTimes.bindData(tchDetailBean.getAvgCTimes());
        tvtJoin.bindData(tchDetailBean.getTotalInvolveNum());
        tvtUnjoin.bindData("" + unInvolveNum);
        // Blue when there are students to list, grey when there are none.
        tvtUnjoin.setBottomColor(unInvolveNum > 0 ? R.color.blue : R.color.color757575);
    }

    private void bindPieChart(Re_TeacherStatistics.TchDetailBean tchDetailBean) {
        // A missing or empty rate list shows the placeholder instead of the chart.
        if (tchDetailBean == null || tchDetailBean.getRateList() == null || tchDetailBean.getRateList().isEmpty()) {
            emptyPieChart();
            return;
        }

        // Sum of all level percentages, used only to detect a distribution that is entirely zero.
        int rateOutOf100 = 0;
        int size = tchDetailBean.getRateList().size();
        LinkedHashMap<String, Integer> rateMap = new LinkedHashMap<>(size);
        for (M_SyncClassScoreDtosBean rank : tchDetailBean.getRateList()) {
            int score = ConvertUtil.toIntForServer(rank.score);
            // Each rate arrives as a percent string, so "25%" becomes 25. That value is the slice
            // weight, and the label becomes the level text followed by " 25%".
            int rate = ConvertUtil.toIntForServer(rank.rate.replace("%", ""));
            rateOutOf100 = rateOutOf100 + rate;
            // LinkedHashMap keeps the server's order for slices and colours. Two entries with the
            // same level text and rate produce the same key, and the later one replaces the
            // earlier.
            rateMap.put(String.format("%s %d%%", PracticeResultConfig.getLevelText(score), rate), rate);
        }

        // For example, rates of 0% and 0% sum to 0, so the placeholder is shown rather than a
        // chart with no slices.
        if (rateOutOf100 <= 0) {
            emptyPieChart();
        } else {
            mPieChart.bindData(rateMap, MagicHelper.generatePieColorList());
            mPieChart.setVisibility(View.VISIBLE);
            mEmptyPieChartView.setVisibility(View.GONE);
        }
    }

    private void emptyPieChart() {
        mPieChart.setVisibility(View.GONE);
        mEmptyPieChartView.setVisibility(View.VISIBLE);
    }

    private void popClassWindow() {
        // The popup is capped at five 45dp rows: seven entries, including all-classes, give a
        // 225dp scrolling list, and five or fewer wrap their content.
        int maxCount = 5;
        int ch = 0;
        if (mClassList.size() > maxCount) {
            ch = maxCount * DisplayUtil.dip2px(45);
        }
        if (ch <= 0) {
            ch = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        new XLPopup.Builder(getActivity(), classSelectorView)
                .setLayout(R.layout.pop_list_view)
                .setWidth(DisplayUtil.dip2px(160))
                .setHeight(ch)
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        ListView listView = (ListView) view.findViewById(R.id.popWindow_list);
                        listView.setAdapter(new CommonAdapter<M_ClassInfo>(getActivity(), mClassList, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final M_ClassInfo classInfo) {
                                holder.setText(R.id.pop_listView_item_text, classInfo.getClassName())
                                        .setVisible(R.id.pop_listView_item_icon, mCurrentClassId.equals(classInfo.getClassId()));
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Picking the class that is already selected only closes
                                        // the popup.
                                        if (!mCurrentClassId.equals(classInfo.getClassId())) {
                                            mCurrentClassId = classInfo.getClassId();
                                            classSelectorView.setContent(classInfo.getClassName());
                                            mStudentAdapter.notifyDataSetChanged();
                                            // Emptying the cache makes the next unjoin click fetch
                                            // students for the newly chosen class.
                                            notDoneStudents.clear();
                                            // Reloads from the first page with the new filter,
                                            // which also rebuilds mClassList and the header.
                                            bindDatas();
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                            }
                        });
                    }
                })
                .build().showAsDropDown();
    }

    private void getMagicNotDoneStudents() {
        // The loading dialog is dismissed in both the success and the failure callback.
        displayLoadingDlg("加载中...");

        String appType = (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE");
        MagicApi.ready.getMagicUnInvolveStu("", lessonId, mCurrentClassId, appType, 1).request(new ReqCallBack<RE_NotDoneStudentsEntity>() {
            @Override
            public void onReqSuccess(RE_NotDoneStudentsEntity result) {
                dismissLoadingDlg();
                // The result is cached for later clicks. If it is empty, no dialog opens and the
                // next click fetches again.
                notDoneStudents = result.viewUserList;
                if (!CommonUtil.isEmpty(notDoneStudents)) {
                    new NotDoneStudentsDialog.Builder(getActivity())
                            .unInvolveNum(unInvolveNum)
                            .notDoneAmount(notDoneStudents.size())
                            .type(1)
                            .bookId("")
                            .unitId(lessonId)
                            .classId(mCurrentClassId)
                            .data(result.viewUserList)
                            .build().show();
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMessage);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.csv_class_select) {
            // The selector does nothing until a first refresh has filled the class list.
            if (mClassList == null) {
                return;
            }
            popClassWindow();
        } else if (id == R.id.tvt_unjoin) {
            // A zero count means there is no one to list, so no request is made.
            if (unInvolveNum <= 0) {
                return;
            }
            // The cached list is reused when present; otherwise getMagicNotDoneStudents fetches it
            // and shows the dialog on success.
            if (!CommonUtil.isEmpty(notDoneStudents)) {
                new NotDoneStudentsDialog.Builder(getActivity())
                        .unInvolveNum(unInvolveNum)
                        .notDoneAmount(notDoneStudents.size())
                        .type(1)
                        .bookId("")
                        .unitId(lessonId)
                        .classId(mCurrentClassId)
                        .data(notDoneStudents)
                        .build().show();
            } else {
                getMagicNotDoneStudents();
            }
        }
    }

    @Override
    public void onErrorReLoadData() {
        // An error reload restarts from the first page, including the header.
        bindDatas();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the next page without touching the header or the class list.
        getStudentList(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getStudentList(true);
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Accepts any action and reports it as handled without acting on it.
        return true;
    }
}

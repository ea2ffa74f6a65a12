/*
 * Shows one student's practice record for a unit as a summary block (class rank, practice count,
 * average challenge time, total score, average correct rate) above a paged list of practice
 * entries. The unit id comes in through the fragment arguments. Every fetch goes through getData,
 * which sends the unit id, the logged-in user's role id, a fixed page size and the helper's
 * current page index. Initial binding, pull-to-refresh and error reload request with isRefresh
 * true, which also rebinds the summary; load-more passes false and only hands the new rows to the
 * helper. A popup on the first column header switches the adapter between single and cumulative
 * score display without a new request.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.AppCenterPrcDetailInfoAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ChartInfo;
import net.fenrezo.xuelets.magicwork.model.RE_getSyncStuPracticeDetailByPage;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.view.TwoVerticalTextView;

public class AppCenterStudentPracticeDetailFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    /**
     * Argument key under which newInstance stores the unit id and onCreate reads it back.
     */
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";

    private XLRecyclerView mRecyclerView;
    /**
     * Stays null when the fragment has no arguments, and is then sent to the request as null.
     */
    private String mUnitId;
    private TextView mStudentRankTV;
    private TwoVerticalTextView mStudentAverageTime;
    private TwoVerticalTextView mStudentTotalTime;
    private TwoVerticalTextView mStudentTotalTimes;
    private TwoVerticalTextView mStudentCorrectRate;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    private AppCenterPrcDetailInfoAdapter mAdapter;
    private TextView mTableSelectTextView;
    /**
     * Rows requested per page; the page index itself is tracked by mRecyclerViewHelper.
     */
    private static final int PAGE_SIZE = 40;

    /**
     * Puts the unit id in the arguments rather than a field, so Android restores it when it
     * recreates the fragment.
     */
    public static XLBaseFragment newInstance(String unitId) {
        AppCenterStudentPracticeDetailFragment fmStudentPrcDetail = new AppCenterStudentPracticeDetailFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_LESSON_ID, unitId);
        fmStudentPrcDetail.setArguments(args);
        return fmStudentPrcDetail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mUnitId stays null.
        if (getArguments() != null) {
            mUnitId = getArguments().getString(PARAM_LESSON_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_app_center_student_practice_detail;
    }

    @Override
    protected void initViews() {
        mStudentRankTV = bindView(R.id.student_ranking_result);
        // Field names do not match what is shown: this view displays the total score (its title is
        // set below), while mStudentTotalTime displays the average challenge time.
        mStudentAverageTime = bindView(R.id.tv_subject_totalScore);
        mStudentTotalTime = bindView(R.id.tv_subject_avgTime);
        mStudentTotalTimes = bindView(R.id.student_total_times);
        mStudentCorrectRate = bindView(R.id.student_correct_rate);
        mStudentAverageTime.setLineVisibility(View.GONE);
        mStudentCorrectRate.setLineVisibility(View.GONE);
        // Header cell registered for clicks; onClick opens the score-type popup from it.
        mTableSelectTextView = bindViewWithClick(R.id.tv_col1);
        ((TextView) mStudentTotalTime.findViewById(R.id.tv_tittle)).setText("平均挑战时间");
        ((TextView) mStudentAverageTime.findViewById(R.id.tv_tittle)).setText("总得分");

        mRecyclerView = bindView(R.id.student_practice_recycler_view);
        mAdapter = new AppCenterPrcDetailInfoAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        // Type 1 matches the popup's first item, single score, so the list starts in that mode
        // before any data arrives.
        mAdapter.setFirstSelectType(1);

        // getData dereferences this helper, so no request can be made before initViews has run.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    /**
     * The two labels are compared by text in the click handler below, so changing either string
     * here means changing that comparison too.
     */
    private void showSelectPopup(View anchorView) {
        final List<String> selectItems = new ArrayList<>();
        selectItems.add("单次得分");
        selectItems.add("累计得分");


        new XLPopup.Builder(getActivity(), anchorView)
                .setLayout(R.layout.pop_list_view)
                .setWidth(DisplayUtil.dip2px(100))
                .setShiftX(DisplayUtil.dip2px(-10))
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View viewPopup, final PopupWindow popupWindow) {
                        ListView listView = (ListView) viewPopup.findViewById(R.id.popWindow_list);
                        listView.setAdapter(new CommonAdapter<String>(getContext(), selectItems, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final String item) {
                                holder.setText(R.id.pop_listView_item_text, item);
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The popup is dismissed before the header label and
                                        // adapter mode change.
                                        popupWindow.dismiss();
                                        mTableSelectTextView.setText(item);
                                        // Only the exact cumulative-score label selects type 2;
                                        // any other item falls back to type 1.
                                        if ("累计得分".equals(item)) {
                                            mAdapter.setFirstSelectType(2);
                                        } else {
                                            mAdapter.setFirstSelectType(1);
                                        }
                                    }
                                });
                            }
                        });
                    }
                })
                .build()
                .showAsDropDown();
    }


    @Override
    public boolean doAction(String action, Object params) {
        return false;
    }

    @Override
    public void bindDatas() {
        getData(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_col1) {
            showSelectPopup(v);
        }
    }

    /**
     * A null or empty value leaves the previous text in place, so an empty rank from the server
     * keeps whatever was shown before, such as "0" from an earlier null chart.
     */
    private void setText(TextView textView, String value) {
        if (textView != null && !TextUtils.isEmpty(value)) {
            textView.setText(value);
        }
    }

    /**
     * With no chart info every summary view gets a zero placeholder; otherwise each bindData call
     * passes the same placeholder as its second argument.
     */
    private void bindChart(final RE_getSyncStuPracticeDetailByPage resHW) {
        final M_ChartInfo chartInfos = resHW.getChartInfos();
        if (chartInfos == null) {
            setText(mStudentRankTV, "0");
            mStudentTotalTimes.bindData("0");
            mStudentTotalTime.bindData("00:00");
            mStudentAverageTime.bindData("0");
            mStudentCorrectRate.bindData("0%");
            return;
        }

        setText(mStudentRankTV, chartInfos.getClassRank());
        mStudentTotalTimes.bindData(chartInfos.getPrcNum(), "0");
        // The average time is first turned into a display string by MagicHelper; "00:00" matches
        // the placeholder used when there is no chart.
        mStudentTotalTime.bindData(MagicHelper.getPracticeTimeStr(chartInfos.getAveragePrcTime()), "00:00");
        mStudentAverageTime.bindData(chartInfos.getTotalScore(), "0");
        mStudentCorrectRate.bindData(chartInfos.getAverageRightRate(), "0%");
    }

    private void getData(final boolean isRefresh) {
        // The refresh flag is handed to the helper before the request, including its page-index
        // argument, is built.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(
                MagicApi.ready
                        .getSyncStuPracticeDetailByPage(mUnitId, LoginManager.getInstance().getIdByRole(), PAGE_SIZE, mRecyclerViewHelper.getPageIndex()),
                new ReqCallBackV2<RE_getSyncStuPracticeDetailByPage>() {
                    @Override
                    public void onReqSuccess(RE_getSyncStuPracticeDetailByPage res) {
                        // Only a refresh rebinds the summary, so loading further pages leaves the
                        // chart values from the first page.
                        if (isRefresh) {
                            bindChart(res);
                        }
                        // When the response has no list part, null goes to the helper as the page
                        // result.
                        List prcDetailInfos = res.getListInfos() != null ? res.getListInfos().getPrcDetailInfos() : null;
                        mRecyclerViewHelper.handleDataSuccess(prcDetailInfos);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // Failures go to the helper with the server's code and message, which
                        // drives the list's error state.
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                }
        );
    }

    @Override
    public void onErrorReLoadData() {
        getData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        getData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getData(true);
    }


}

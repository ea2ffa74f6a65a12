/*
 * Renders the class-wide summary for one homework question: a submission progress bar with text,
 * four count tiles, and a double bar chart of objective and subjective result shares. bindData
 * fills everything from a WorkScoreSummaryDTO and hands the chart to bindChart. Clicks on the
 * submission row and the commend button go to the hosting Context when it implements
 * IInteractiveListener, carrying the finish status stored by the latest bindData. The user-limit
 * check hides the commend button at construction and on each bind that has submissions. release
 * forwards to the chart and the progress bar.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.ui.widget.chart.HorizontalDoublePillarChart;
import net.fenrezo.commons.widget.chart.model.DoublePillarChartModel;
import net.fenrezo.android.ui.widget.custom.RepeatImageProgressBar;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.interfaces.IInteractiveListener;
import net.fenrezo.xuelets.homework.model.WorkScoreSummaryDTO;

public class TeacherQuestionSummaryLayout extends LinearLayout implements View.OnClickListener {

    //进度条
    private RepeatImageProgressBar mProgressBar;
    //已交人数文本
    private TextView mTakeTextView;
    //未交人数文本
    private TextView mNotTakeTextView;
    /**
     * Commend button. It shows only when the user-limit check passes and at least one student has
     * submitted.
     */
    private View mCommendView;
    /**
     * Row that opens the not-submitted list. bindData sets or clears its listener depending on
     * whether anyone is still missing.
     */
    private View mTakeContainer;

    private VerticalDoubleTextViewLayout mAvgAnswerTimeTextView;
    private VerticalDoubleTextViewLayout mCommunicateCountTextView;
    private VerticalDoubleTextViewLayout mCommentCountTextView;
    private VerticalDoubleTextViewLayout mLikeCountTextView;

    private HorizontalDoublePillarChart mChart;
    private View mSummaryContainerView;
    /**
     * Taken from the Context at construction. It is null when the Context does not implement the
     * interface, and then every click is ignored.
     */
    private IInteractiveListener mInteractiveListener;
    /**
     * Finish status from the latest bindData, sent along with the not-submitted action.
     */
    private int mRealFinishStatus;

    public TeacherQuestionSummaryLayout(Context context) {
        this(context, null);
    }

    public TeacherQuestionSummaryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeacherQuestionSummaryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.repeat_blue_home_work_bg));
        View layout = LayoutInflater.from(context).inflate(R.layout.teacher_question_summary_layout, this, true);
        mSummaryContainerView = layout.findViewById(R.id.ll_teacherQuestion_summaryCount);
        mTakeContainer = layout.findViewById(R.id.rl_teacherQuestion_summaryUnSubmit);
        mProgressBar = (RepeatImageProgressBar) layout.findViewById(R.id.view_teacherQuestion_summaryProgress);
        mTakeTextView = (TextView) layout.findViewById(R.id.tv_teacherQuestion_summaryTake);
        mNotTakeTextView = (TextView) layout.findViewById(R.id.tv_teacherQuestion_summaryNotTake);
        mCommendView = layout.findViewById(R.id.view_teacherQuestion_commendBtn);
        // The listener is attached only when the button is visible. bindData later toggles
        // visibility but leaves the listener as it is set here.
        if (UserLimitManager.getInstance().isUserLimit("201020")) {
            mCommendView.setVisibility(GONE);
            mCommendView.setOnClickListener(null);
        } else {
            mCommendView.setVisibility(VISIBLE);
            mCommendView.setOnClickListener(this);
        }
        mAvgAnswerTimeTextView = (VerticalDoubleTextViewLayout) layout.findViewById(R.id.view_teacherQuestion_avgAnswerTime);
        mCommunicateCountTextView = (VerticalDoubleTextViewLayout) layout.findViewById(R.id.view_teacherQuestion_communicateCount);
        mCommentCountTextView = (VerticalDoubleTextViewLayout) layout.findViewById(R.id.view_teacherQuestion_commentCount);
        mLikeCountTextView = (VerticalDoubleTextViewLayout) layout.findViewById(R.id.view_teacherQuestion_LikeCount);
        mChart = (HorizontalDoublePillarChart) layout.findViewById(R.id.view_teacherQuestion_summaryChart);
        if (context instanceof IInteractiveListener) {
            mInteractiveListener = (IInteractiveListener) context;
        }
    }

    public void bindData(WorkScoreSummaryDTO item, int finishStatus) {
        // The status is stored before the null check, so a later click still reports the latest
        // status. A null item leaves the previous display untouched.
        mRealFinishStatus = finishStatus;
        if (item == null) {
            return;
        }
        //1.未交情况
        if (item.submitStuNum == 0) {

            mTakeTextView.setText(Html.fromHtml("<font color='#ffffff'>还没有人交作业</font>"));
            mNotTakeTextView.setText("查看未交");
            mNotTakeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.circle_right_arrow_blue), null);
            mCommendView.setVisibility(GONE);
            mSummaryContainerView.setVisibility(GONE);
            mChart.setVisibility(GONE);
            mProgressBar.bindDataWithOutAnim(0);
            mTakeContainer.setOnClickListener(this);

            return;
        }
        if (UserLimitManager.getInstance().isUserLimit("201020")) {
            mCommendView.setVisibility(GONE);
        } else {
            mCommendView.setVisibility(VISIBLE);
        }
        mSummaryContainerView.setVisibility(VISIBLE);
        mChart.setVisibility(VISIBLE);

        // %d requires integral counts. For example, 18 submitted of 24 gives "18/24" in big text
        // followed by the submitted label.
        String takeString = String.format("<font color='#ffffff'><big>%d/%d</big> 已交</font>", item.submitStuNum, item.totalStuNum);
        String repairString = "";
        // The late-submission note is appended only when at least one student submitted late.
        if (item.repairSubStuNum > 0) {
            repairString = String.format("<font color='#ffffff'>补交%d</font>", item.repairSubStuNum);
        }
        float percent = 0;
        // Guards against division by zero: with a totalStuNum of 0, both the bar and the
        // percentage show 0.
        if (item.totalStuNum > 0) {
            percent = item.submitStuNum * 1.0f / item.totalStuNum;
        }
        mProgressBar.bindData(percent);
        // The percentage is shown with one decimal place: 18/24 gives 0.75, formatted as "
        // (75.0%)".
        String notTakeString = String.format("<font color='#b8d3ff'> (%.1f%%)</font>", percent * 100);

        // When everyone has submitted, the percentage replaces the link text, the arrow is removed
        // and the row stops being clickable. Otherwise the percentage joins the count line and the
        // row links to the missing students.
        if (item.submitStuNum == item.totalStuNum) {
            mTakeTextView.setText(Html.fromHtml(takeString + repairString));
            mNotTakeTextView.setText(Html.fromHtml(notTakeString));
            mNotTakeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTakeContainer.setOnClickListener(null);
        } else {
            mTakeTextView.setText(Html.fromHtml(takeString + notTakeString + repairString));
            mNotTakeTextView.setText("查看未交");
            mNotTakeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.circle_right_arrow_blue), null);
            mTakeContainer.setOnClickListener(this);
        }
        // avgUseTime is formatted by DateTimeUtil as minutes and seconds; the three counts are
        // shown as plain numbers.
        mAvgAnswerTimeTextView.setContentText(DateTimeUtil.formatMillionSecondsWithMinutesAndSeconds(item.avgUseTime));
        mCommunicateCountTextView.setContentText(item.communicateNum + "");
        mCommentCountTextView.setContentText(item.commentsNum + "");
        mLikeCountTextView.setContentText(item.praiseNum + "");

        bindChart(item);
    }

    /**
     * Builds up to two bar groups. Objective shares go in the primary slot when objTotalNum is
     * positive. Subjective shares go in the second slot if objective data exists, and otherwise in
     * the primary slot, so a chart with only subjective data still fills the primary group. Each
     * bar is a share of its own total; for example, objRNum 6 of objTotalNum 8 gives 0.75. If both
     * totals are 0, the chart receives an empty model.
     */
    private void bindChart(WorkScoreSummaryDTO item) {
        int greenColor = Color.parseColor("#9ff347");
        int blueColor = Color.parseColor("#52d8f0");

        DoublePillarChartModel model = new DoublePillarChartModel();
        if (item.objTotalNum > 0) {
            model.setPrimaryTitle("客观题统计");
            List<DoublePillarChartModel.OptionModel> filledOptionModels = new ArrayList<>(3);
            filledOptionModels.add(DoublePillarChartModel.createOptionModel("正确", greenColor, item.objRNum * 1.0f / item.objTotalNum));
            filledOptionModels.add(DoublePillarChartModel.createOptionModel("错误", greenColor, item.objWNum * 1.0f / item.objTotalNum));
            filledOptionModels.add(DoublePillarChartModel.createOptionModel("未做", greenColor, item.objUndoNum * 1.0f / item.objTotalNum));
            model.setPrimaryOptionInfo(filledOptionModels);
        }
        boolean hasObjectOption = item.objTotalNum > 0;
        if (item.sbjTotalNum > 0) {
            List<DoublePillarChartModel.OptionModel> filledOptionModels = new ArrayList<>(6);
            filledOptionModels.add(DoublePillarChartModel.createOptionModel("A", blueColor, item.sbjANum * 1.0f / item.sbjTotalNum));
            filledOptionModels.add(DoublePillarChartModel.createOptionModel("B", blueColor, item.sbjBNum * 1.0f / item.sbjTotalNum));
            filledOptionModels.add(DoublePillarChartModel.createOptionModel("C", blueColor, item.sbjCNum * 1.0f / item.sbjTotalNum));
            filledOptionModels.add(DoublePillarChartModel.createOptionModel("D", blueColor, item.sbjDNum * 1.0f / item.sbjTotalNum));
            filledOptionModels.add(DoublePillarChartModel.createOptionModel("未改", blueColor, item.sbjUncorrNum * 1.0f / item.sbjTotalNum));
            filledOptionModels.add(DoublePillarChartModel.createOptionModel("未做", blueColor, item.sbjUndoNum * 1.0f / item.sbjTotalNum));
            if (hasObjectOption) {
                model.setSecondTitle("主观题统计");
                model.setSecondOptionInfo(filledOptionModels);
            } else {
                model.setPrimaryTitle("主观题统计");
                model.setPrimaryOptionInfo(filledOptionModels);
            }
        }
        mChart.bindData(model);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatch is by view id, because this object listens to both the row and the commend
        // button.
        if (id == R.id.rl_teacherQuestion_summaryUnSubmit) {
            if (mInteractiveListener != null) {
                mInteractiveListener.doActionCMD("ACTION_ALERT_UNSUBMIT_STUDENT", mRealFinishStatus);
            }
        } else if (id == R.id.view_teacherQuestion_commendBtn) {
            if (mInteractiveListener != null) {
                mInteractiveListener.doActionCMD("ACTION_OPEN_HTML");
            }
        }
    }

    /**
     * The null checks let this run even if the children were not found in the inflated layout.
     */
    public void release() {
        if (mChart != null) {
            mChart.release();
        }
        if (mProgressBar != null) {
            mProgressBar.release();
        }
    }
}

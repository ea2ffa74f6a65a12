/*
 * Teacher-side summary panel for a smart homework, filled section by section through three
 * bindData overloads. One takes class-wide level, challenge and answer statistics; one takes the
 * unit, target progress and achievement rate; one takes communication, comment and like counts.
 * Each overload returns early on null and leaves the displayed content in place. Clicks land in
 * onClick, which routes by view id to the IListener or starts an activity directly. The detail
 * overload stores its model for the situation and requirement clicks, and showChallengeBtn stores
 * the unit id for the challenge click, so those calls must come before the taps that use them.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.RepeatImageProgressBar;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.HomeWorkRequireActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkQuestionActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.helper.SmartHomeworkHelper;
import net.fenrezo.xuelets.homework.model.RE_SmartTotal;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailTea;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkTeaOverView;

public class SmartWorkTeacherSummaryView extends LinearLayout implements View.OnClickListener {

    private HexagonBoardView mHexagonBoardView;

    private TextView mTvAmountLeftMax;
    private RepeatImageProgressBar mImageProAmountMax;
    private TextView mTvAmountLeftAve;
    private RepeatImageProgressBar mImageProAmountAve;

    private TextView mTvPercentMax;
    private TextView mTvPercentAve;
    private RepeatImageProgressBar mImageProPercentMax;
    private RepeatImageProgressBar mImageProPercentAve;

    private VerticalDoubleTextViewLayout mDoubleTextViewLayoutPercent;
    private VerticalDoubleTextViewLayout mDoubleTextViewLayoutTime;

    private TextView mTvWorkSummaryTitle;
    private HomeworkTargetView mHomeworkTargetView;
    private TextView mTvWorkSummaryContent;
    private TextView mTvWorkSituation;
    /**
     * Looked up and made clickable only when UserLimitManager does not report the user limited for
     * "201020"; otherwise it stays null.
     */
    private TextView mTvPraise;

    private View mViewChallenge;
    /**
     * Last value passed to the detail bindData, including null; the situation and requirement
     * clicks read it.
     */
    private RE_SmartWorkDetailTea.WrapperBean mSmartWorkDetail;
    private View mRlWorkSummary;
    private View mLLWorkSituation;
    /**
     * Unit id from showChallengeBtn, passed to SmartWorkQuestionActivity when the challenge view
     * is tapped.
     */
    private String mUnitId;

    /**
     * Optional receiver of praise, summary and situation clicks; each of those calls is skipped
     * while it is null.
     */
    private IListener mIListener;
    private RepeatImageProgressBar mImageProgressBar;
    private TextView mTvAchieveNum;
    private TextView mTvAchieveRate;

    private VerticalDoubleTextViewLayout mAvgAnswerTimeTextView;
    private VerticalDoubleTextViewLayout mCommunicateCountTextView;
    private VerticalDoubleTextViewLayout mCommentCountTextView;
    private VerticalDoubleTextViewLayout mLikeCountTextView;

    /**
     * Callbacks for the clicks this view does not handle itself; onWorkSituationClick also gets
     * the clicked view and the stored detail, which may be null.
     */
    public interface IListener {
        void onPraiseClick();

        void onSummaryClick();

        void onWorkSituationClick(View v, RE_SmartWorkDetailTea.WrapperBean smartWork);
    }

    /**
     * Both shorter constructors chain to the three-argument one, so initView runs once per
     * instance.
     */
    public SmartWorkTeacherSummaryView(Context context) {
        this(context, null);
    }

    public SmartWorkTeacherSummaryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartWorkTeacherSummaryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.hw_view_smartwork_teacher_summary, this);
        setOrientation(VERTICAL);
        // challenge
        mViewChallenge = findViewById(R.id.tv_work_summary_challenge);
        mViewChallenge.setOnClickListener(this);
        // 最高等级
        mHexagonBoardView = (HexagonBoardView) findViewById(R.id.ll_hexagon_board);

        mTvAmountLeftMax = (TextView) findViewById(R.id.tv_block_left_max);
        mImageProAmountMax = (RepeatImageProgressBar) findViewById(R.id.ripb_block_left_max);
        mTvAmountLeftAve = (TextView) findViewById(R.id.tv_block_left_ave);
        mImageProAmountAve = (RepeatImageProgressBar) findViewById(R.id.ripb_block_left_ave);

        mTvPercentMax = (TextView) findViewById(R.id.tv_block_right_max);
        mTvPercentAve = (TextView) findViewById(R.id.tv_block_right_ave);
        mImageProPercentMax = (RepeatImageProgressBar) findViewById(R.id.ripb_block_right_max);
        mImageProPercentAve = (RepeatImageProgressBar) findViewById(R.id.ripb_block_right_ave);
        // Crown Complete Time
        mDoubleTextViewLayoutPercent = (VerticalDoubleTextViewLayout) findViewById(R.id.vdtvl_block_percent_left);
        mDoubleTextViewLayoutTime = (VerticalDoubleTextViewLayout) findViewById(R.id.vdtvl_block_percent_right);
        // Work Summary
        mTvWorkSummaryTitle = (TextView) findViewById(R.id.tv_work_summary_title);
        mTvWorkSummaryContent = (TextView) findViewById(R.id.tv_work_summary_content);
        mHomeworkTargetView = (HomeworkTargetView) findViewById(R.id.htv_work_summary_progress);
        mHomeworkTargetView.setBaseLevel(5);
        // mTvPraise exists only for users who are not limited, so the praise branch of onClick can
        // fire only then, and getTvPraise returns null otherwise.
        if (!UserLimitManager.getInstance().isUserLimit("201020")) {
            mTvPraise = (TextView) findViewById(R.id.tv_praise);
            mTvPraise.setVisibility(View.VISIBLE);
            mTvPraise.setOnClickListener(this);
        }

        // Work Require And Situation
        View tv_work_requireContent = findViewById(R.id.tv_work_requireContent);
        tv_work_requireContent.setOnClickListener(this);
        UIUtils.trySetRippleBg(tv_work_requireContent);

        View tv_work_situation = findViewById(R.id.tv_work_situation);
        tv_work_situation.setOnClickListener(this);
        UIUtils.trySetRippleBg(tv_work_situation);
        // The view that gets the click listener is also kept as a TextView so the detail bindData
        // can make it visible.
        mTvWorkSituation = (TextView) tv_work_situation;

        mRlWorkSummary = findViewById(R.id.rl_work_summary);
        mRlWorkSummary.setOnClickListener(this);
        mLLWorkSituation = findViewById(R.id.ll_work_situation);
        // 完成情况
        mAvgAnswerTimeTextView = (VerticalDoubleTextViewLayout) findViewById(R.id.view_teacherSmart_avgAnswerTime);
        mCommunicateCountTextView = (VerticalDoubleTextViewLayout) findViewById(R.id.view_teacherSmart_communicateCount);
        mCommentCountTextView = (VerticalDoubleTextViewLayout) findViewById(R.id.view_teacherSmart_commentCount);
        mLikeCountTextView = (VerticalDoubleTextViewLayout) findViewById(R.id.view_teacherSmart_LikeCount);
        mImageProgressBar = (RepeatImageProgressBar) findViewById(R.id.view_teacherSmart_summaryProgress);
        mTvAchieveNum = (TextView) findViewById(R.id.tv_teacherSmart_achieveNum);
        mTvAchieveRate = (TextView) findViewById(R.id.tv_teacherSmart_achieveRate);
    }

    public void setIListener(IListener listener) {
        mIListener = listener;
    }

    /**
     * Reveals the challenge entry and records the unit id it will open; until this is called,
     * mUnitId is null.
     */
    public void showChallengeBtn(String unitId) {
        mViewChallenge.setVisibility(View.VISIBLE);
        mUnitId = unitId;
    }

    public void bindData(RE_SmartWorkTeaOverView.WrapperBean overView) {
        if (overView == null) {
            return;
        }
        //最高 最低成绩
        mHexagonBoardView.setTopTarget(score2Index(ConvertUtil.toIntForServer(overView.classBestScore)), "班级最高等级");
        mHexagonBoardView.setBottomTarget(score2Index(ConvertUtil.toIntForServer(overView.classLowestScore)), "班级最低等级");

        //挑战 次数
        int mostChallengeTimes = ConvertUtil.toIntForServer(overView.classMostChallengeTimes);
        SmartHomeworkHelper.setSummaryCountView(mTvAmountLeftMax, "最多", mostChallengeTimes);
        int averageChallengeTimes = ConvertUtil.toIntForServer(overView.classAverageChallengeTimes);
        SmartHomeworkHelper.setSummaryCountView(mTvAmountLeftAve, "平均", averageChallengeTimes);
        // The most-challenges bar is the full-length reference and the average bar is a fraction
        // of it: most 10 and average 4 give 1.0 and 0.4. A maximum of zero or less sets both bars
        // to 0 without animation, which also avoids dividing by zero.
        if (mostChallengeTimes <= 0) {
            mImageProAmountMax.bindDataWithOutAnim(0f);
            mImageProAmountAve.bindDataWithOutAnim(0f);
        } else {
            mImageProAmountMax.bindData(1f);
            mImageProAmountAve.bindData(averageChallengeTimes * 1f / mostChallengeTimes);
        }
        //答题 次数
        int mostAnswerTimes = ConvertUtil.toIntForServer(overView.classMostAnswerTimes);
        SmartHomeworkHelper.setSummaryCountView(mTvPercentMax, "最多", mostAnswerTimes);
        int averageAnswerTimes = ConvertUtil.toIntForServer(overView.classAverageAnswerTimes);
        SmartHomeworkHelper.setSummaryCountView(mTvPercentAve, "平均", averageAnswerTimes);
        // Same scaling for answer counts: most 20 and average 5 give bars of 1.0 and 0.25.
        if (mostAnswerTimes <= 0) {
            mImageProPercentMax.bindDataWithOutAnim(0f);
            mImageProPercentAve.bindDataWithOutAnim(0f);
        } else {
            mImageProPercentMax.bindData(1f);
            mImageProPercentAve.bindData(averageAnswerTimes * 1f / mostAnswerTimes);
        }
        //限制在 0~100
        int percent = Math.max(Math.min(ConvertUtil.toIntForServer(overView.classBestRate), 100), 0);
        mDoubleTextViewLayoutPercent.setContentText(percent + "%");

        //完成时间
        int bestFinishTime = ConvertUtil.toInt(overView.classBestScoreFinishTime);
        mDoubleTextViewLayoutTime.setContentText(HomeWorkHelper.getPracticeTimeStrByMillisecond(bestFinishTime));
    }

    private static int score2Index(int level) {
        return level - 5;
    }

    public void bindData(RE_SmartWorkDetailTea.WrapperBean smartWorkDetail) {
        // Assigned before the null check, so passing null clears the stored detail: the
        // requirement click then does nothing and the situation click receives null.
        mSmartWorkDetail = smartWorkDetail;

        if (smartWorkDetail == null) {
            return;
        }

        mRlWorkSummary.setVisibility(VISIBLE);
        mTvWorkSituation.setVisibility(VISIBLE);
        mTvWorkSummaryContent.setText(smartWorkDetail.unitName);

        mTvWorkSummaryContent.setText(String.format("%s | %s", smartWorkDetail.punitName, smartWorkDetail.unitName));

        mHomeworkTargetView.bindDrawColor(R.mipmap.hw_green_bubble, 0xFF5A9FFE, 0xFF5A9FFE, Color.TRANSPARENT);
        mHomeworkTargetView.bindData(smartWorkDetail);
        mHomeworkTargetView.setVisibility(View.VISIBLE);

        mAvgAnswerTimeTextView.setContentText(DateTimeUtil.formatMillionSecondsWithMinutesAndSeconds(smartWorkDetail.avgTime));

        // achieveRate is a percentage, so 85 fills the bar to 0.85 and the text reads "85.0%".
        // String.format throws unless %.1f gets a floating-point value and %d gets integer counts.
        mImageProgressBar.bindData(smartWorkDetail.achieveRate / 100f);
        mTvAchieveRate.setText(String.format("%.1f%%", smartWorkDetail.achieveRate));

        // Shows achieved over total, for example 12 of 40 as "12/40 已达标".
        mTvAchieveNum.setText(String.format("%d/%d 已达标", smartWorkDetail.achieveNum,smartWorkDetail.studentNum));
    }

    public void bindData(RE_SmartTotal.SmartOverViewDTO smartOverView) {
        if (smartOverView == null) {
            return;
        }

        // Concatenating with an empty string turns each count into its decimal text.
        mCommunicateCountTextView.setContentText(smartOverView.communicateNum + "");
        mCommentCountTextView.setContentText(smartOverView.commentsNum + "");
        mLikeCountTextView.setContentText(smartOverView.praiseNum + "");
    }

    /**
     * Returns the praise view only when it exists and is VISIBLE, so callers must handle null.
     */
    @Nullable
    public TextView getTvPraise() {
        if (mTvPraise != null && mTvPraise.getVisibility() == View.VISIBLE) {
            return mTvPraise;
        }
        return null;
    }

    public View getLLWorkSituation() {
        return mLLWorkSituation;
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view, so it dispatches by id. The praise, situation
        // and summary branches need mIListener; the requirement and challenge branches act on
        // their own.
        int id = v.getId();
        if (id == R.id.tv_praise) {

            if (mIListener != null) {
                mIListener.onPraiseClick();
            }

        } else if (id == R.id.tv_work_requireContent) {
            onWorkRequireClick();
        } else if (id == R.id.tv_work_situation) {
            if (mIListener != null) {
                mIListener.onWorkSituationClick(v, mSmartWorkDetail);
            }
        } else if (id == R.id.tv_work_summary_challenge) {
            SmartWorkQuestionActivity.startAnswer(getContext(), mUnitId, "");
        } else if (id == R.id.rl_work_summary) {
            if (mIListener != null) {
                mIListener.onSummaryClick();
            }
        }
    }

    /**
     * Opens the requirement screen with the stored work claim; nothing happens until a non-null
     * detail has been bound.
     */
    private void onWorkRequireClick() {
        if (mSmartWorkDetail != null) {
            HomeWorkRequireActivity.show(getContext(), mSmartWorkDetail.workClaim, null, null, null);
        }

    }

}

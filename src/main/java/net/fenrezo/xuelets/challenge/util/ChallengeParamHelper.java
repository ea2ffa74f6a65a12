/*
 * Carries the state of one challenge run and starts it. Instances are Serializable and handed, as
 * `this`, to the question activities. A student start first calls getChallengeAndClouds, which
 * copies the remaining daily attempts and cloud balance into mHelper and the two totals. Its
 * callback then applies the limit and cost checks and may show a confirmation popup. nextActivity
 * or ChallengeQuestionActivity.startAnswer launches the answering screen, then
 * notifyNewChallengeStart sends ACTION_NEW_CHALLENGE_STARTED to the calling activity. Teachers
 * skip the server fetch and the checks.
 */
package net.fenrezo.xuelets.challenge.util;

import android.text.TextUtils;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.xuelets.challenge.activity.ChallengeQuestionActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentQuestionActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentRankActivity;
import net.fenrezo.xuelets.challenge.model.ChallengeStudentBean;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeAndCloud;

public class ChallengeParamHelper implements Serializable {

    public static final String PARAM_HELPER = "PARAM_HELPER";
    public static final String ACTION_NEW_CHALLENGE_STARTED = "ACTION_NEW_CHALLENGE_STARTED";

    /**
     * Shared with the rank selector: getChallengeAndClouds writes its attempt and cloud counters,
     * and the start checks read them. It must be set before any start call, because its subjectId
     * is sent with the request.
     */
    public ChallengeRankSelectorHelper mHelper;

    public ArrayList<M_ChallengeQuestion> mQuestionList;
    //总页码
    public int mTotalQuestionCount;
    //用户答案情况
    public HashMap<Integer, ChallengeUserAnswer> mUserAnswerMap;
    /**
     * Sums the score of each question whose answer has rw equal to one, looking answers up by list
     * position. Example: scores 5, 5, 10 with a correct answer at 0, none at 1 and a wrong one at
     * 2 give 5. An empty question list gives 0.
     */
    public int getUserAnswerScore() {
        if (CommonUtil.isEmpty(mQuestionList)) {
            return 0;
        }

        int score = 0;
        for (int i = 0; i < mQuestionList.size(); i++) {
            M_ChallengeQuestion questionBean = mQuestionList.get(i);
            // The map key is the question's index in mQuestionList, so answers must be stored
            // under that same position.
            ChallengeUserAnswer userAnswer = mUserAnswerMap.get(i);

            if (userAnswer == null) {
                continue;
            }

            if (CommonUtil.isOne(userAnswer.rw)) {
                score += questionBean.score;
            }
        }
        return score;
    }

    public String challengeStudentId;
    public int mChallengeSuccessScore;
    public boolean isChallengeClassmate;

    public boolean isChallengeActivity = false;

    /**
     * Filled only by getChallengeAndClouds and used only in the limit toasts, so they read 0 until
     * the first successful fetch.
     */
    private int totalChallengeClassmateTimes;
    private int totalChallengeSubjectTimes;

    public String logId;
    public String challengeId;
    public String randomKey;
    public String mBookId ;

    //挑战结果，结果页读取
    public net.fenrezo.xuelets.challenge.model.re.RE_ChallengeResult mChallengeResult;
    public int mScore;
    public boolean isStudentChallenge;
    public boolean isFromGrowUp;
    //云朵数与每次挑战消耗
    public int mFlowerCount;
    public int consumeIntegration;
    public int mChallengeStudentCount;


    //标记题目是否超时
    public void markQuestionTime(int index, boolean queTimeout) {
        // A bad index or null list throws inside the try and is swallowed, leaving every question
        // unchanged.
        try {
            M_ChallengeQuestion questionBean = mQuestionList.get(index);
            questionBean.queTimeout = queTimeout;
        } catch (Exception e) {
        }
    }

    //发起挑战同学，教师直接进入答题
    public void startChallengeStudent(final XLBaseActivity activity, final ChallengeStudentBean challengeStudentBean, final View anyView) {
        // Teachers start with a null bean, so challengeStudentId and mChallengeSuccessScore keep
        // whatever values they already had.
        if (LoginManager.getInstance().isTeacher()) {
            nextActivity(null, activity);
        } else {
            getChallengeAndClouds(activity, new CloudCallBack() {
                @Override
                public void callback() {
                    startChallengeStudent(activity, challengeStudentBean, anyView, false);
                }
            });
        }
    }

    /**
     * Assumes mHelper holds fresh counters, which is why the three-argument overload calls it only
     * from the fetch callback.
     */
    public void startChallengeStudent(final XLBaseActivity activity, final ChallengeStudentBean challengeStudentBean, View anyView, boolean isFromInvestigate) {

        // The limit check comes first, so a student out of attempts sees the daily total even if
        // clouds would also be short.
        if (mHelper.challengeClassmateTime <= 0) {
            ToastUtil.shortShow(activity, String.format("每天每个科目最多可挑战同学 %d 次", totalChallengeClassmateTimes));
        } else {
            // A cost of 0 starts at once. Otherwise, with a cost of 10, a balance of 8 only
            // toasts, while a balance of 15 asks for confirmation.
            if (mHelper.consumeCloud == 0) {
                nextActivity(challengeStudentBean, activity);
            } else if (mHelper.consumeCloud > mHelper.cloudCount) {
                ToastUtil.shortShow(activity, String.format("本次挑战需要花费%d云朵，云朵不足无法挑战！", mHelper.consumeCloud));
            } else {
                String message = String.format("本次挑战同学需要花费%d云朵，你还有 %d 云朵，是否挑战？",
                        mHelper.consumeCloud, mHelper.cloudCount);

                new XLAlertPopup.Builder(activity, anyView)
                        .setTitle("挑战同学")
                        .setContent(message)
                        .setNegativeText("取消")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View v, boolean isOk) {
                                // Cancelling the popup starts nothing and leaves all state
                                // unchanged.
                                if (isOk) {
                                    nextActivity(challengeStudentBean, activity);
                                }
                            }
                        })
                        .build()
                        .show();
            }
        }
    }

    //发起挑战科目，教师直接进入答题
    public void startChallengeSubject(final XLBaseActivity activity) {
        if (LoginManager.getInstance().isTeacher()) {
            ChallengeQuestionActivity.startAnswer(activity, this);
            notifyNewChallengeStart(activity);
        } else {
            getChallengeAndClouds(activity, new CloudCallBack() {
                @Override
                public void callback() {
                    // Runs only after a successful fetch, so the check sees the server's current
                    // count of subject attempts.
                    if (mHelper.challengeSubjectTime <= 0) {
                        ToastUtil.shortShow(activity, String.format("每天每个科目最多可挑战 %d 次", totalChallengeSubjectTimes));
                    } else {
                        ChallengeQuestionActivity.startAnswer(activity, ChallengeParamHelper.this);
                        notifyNewChallengeStart(activity);
                    }
                }
            });
        }
    }

    /**
     * Shows the loading dialog and dismisses it in both outcomes. The callback runs only on
     * success, after all six counters are stored.
     */
    private void getChallengeAndClouds(final XLBaseActivity context, final CloudCallBack cloudCallBack) {
        context.displayLoadingDlg();
        ChallengeApi.ready.getChallengeAndClouds(mHelper.subjectId)
                .requestV2(context, new ReqCallBackV2<RE_ChallengeAndCloud>() {
                    @Override
                    public void onReqSuccess(RE_ChallengeAndCloud result) {
                        context.dismissLoadingDlg();
                        mHelper.challengeSubjectTime = result.normalTime;
                        mHelper.challengeClassmateTime = result.challengeTime;
                        mHelper.cloudCount = result.cloudCount;
                        mHelper.consumeCloud = result.consumeIntegration;
                        totalChallengeClassmateTimes = result.totalChallengeTime;
                        totalChallengeSubjectTimes = result.totalNormalTime;

                        // Lets the rank screen redraw its remaining-attempt display from the
                        // counters just written.
                        if (context instanceof ChallengeStudentRankActivity) {
                            ((ChallengeStudentRankActivity) context).updateLeftTimes();
                        }

                        cloudCallBack.callback();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // On failure the callback is never run, so no challenge starts and the
                        // previous counters remain.
                        context.dismissLoadingDlg();
                        ToastUtil.xToast(errorCode, "服务器错误");
                    }
                });
    }

    private void nextActivity(ChallengeStudentBean challengeStudentBean, XLBaseActivity challengeRankActivity) {
        if (challengeStudentBean != null) {
            // Uses attackerId when the bean has no userId.
            if (TextUtils.isEmpty(challengeStudentBean.userId)) {
                this.challengeStudentId = challengeStudentBean.attackerId;
            } else {
                this.challengeStudentId = challengeStudentBean.userId;
            }
            mChallengeSuccessScore = challengeStudentBean.challengeScore;
        }

        // Set on both the teacher and the student path, so the question screen always treats the
        // run as a classmate challenge.
        isChallengeClassmate = true;
        // The broadcast follows the launch, and the helper already holds the target's id and
        // success score when it is passed on.
        ChallengeStudentQuestionActivity.startAnswer(challengeRankActivity, this);

        notifyNewChallengeStart(challengeRankActivity);
    }

    private void notifyNewChallengeStart(XLBaseActivity challengeRankActivity) {
        // Skipped when the activity is no longer alive, so a finished screen gets no action.
        if (ContextUtil.isAlive(challengeRankActivity)) {
            challengeRankActivity.doAction(ACTION_NEW_CHALLENGE_STARTED, null);
        }
    }

    public interface CloudCallBack {
        void callback();
    }

}

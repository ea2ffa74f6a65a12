/*
 * Runs a timed challenge in which the student answers questions against a classmate's recorded
 * answers. fetchQuestion loads the questions together with the classmate's per-question results,
 * fills paramHelper and the two score views, and only then calls initQuestion. Each
 * onQuestionShowed call schedules the classmate's result for the current index after that
 * classmate's recorded answer time. onSubmitTopViewAction scores the user and can postpone a
 * still-pending opponent result. afterSubmitTopViewAction then moves to the next question or
 * submits. mResultRightArray is indexed by mCurrentPosition, so it must line up one-to-one with
 * the question list.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.XLErrorReporter;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.ChallengeStudentBean;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.RE_ChallengeResult;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeStudentQuestion;
import net.fenrezo.xuelets.challenge.model.re.RE_SubmitChallengeResult;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeDetailHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.view.ChallengeAgainstScoreView;
import net.fenrezo.xuelets.challenge.view.ChallengeStudentLoadingView;
import net.fenrezo.xuelets.challenge.view.CircleClockTextView;

public class ChallengeStudentQuestionActivity extends ChallengeQuestionBaseActivity {

    /**
     * One delay passed to XLExecutor for three things: clearing a wrong-answer state, postponing a
     * pending opponent result, and the value onSubmitTopViewAction returns in that case.
     */
    private static final long OPPONENT_RESULT_WAIT_TIME = 1000;
    private String mAcccsId;
    private String mAclId;
    private ChallengeStudentBean mMe;
    private ChallengeStudentBean mClassMate;
    private int mDefenderRank;
    private ChallengeAgainstScoreView mLeftAgainstView;
    private ChallengeAgainstScoreView mRightAgainstView;

    //左右两边评分的各种runnable
    private List<RE_ChallengeStudentQuestion.DefendAnswerResultBean> mResultRightArray = new ArrayList<>();
    /**
     * Non-null only from when onQuestionShowed schedules it until it runs and nulls itself.
     * onSubmitTopViewAction uses that to tell whether the opponent's result for this question is
     * still pending.
     */
    private Runnable mOpponentScoreRunnable;
    /**
     * Posted after an opponent result is shown, so the right view drops its wrong state after the
     * wait.
     */
    private Runnable mOpponentRecoverRunnable = new Runnable() {
        @Override
        public void run() {
            mRightAgainstView.showWrong(false);
        }
    };
    /**
     * Posted from onSubmitTopViewAction after a wrong answer, so the left view's wrong state also
     * clears after the wait.
     */
    private Runnable mMeRecoverRunnable = new Runnable() {
        @Override
        public void run() {
            mLeftAgainstView.showWrong(false);
        }
    };

    /**
     * Opens the screen in answer mode, with paramHelper carried as an intent extra under the
     * "PARAM_HELPER" key.
     */
    public static void startAnswer(Context context, ChallengeParamHelper paramHelper) {
        Intent intent = new Intent(context, ChallengeStudentQuestionActivity.class);
        intent.putExtra("PARAM_HELPER", paramHelper);
        intent.putExtra("PARAM_IS_ANSWER_MODE", true);
        context.startActivity(intent);
    }

    @Override
    protected int getChallengeType() {
        return 2;
    }

    @Override
    protected void initTopView() {
        // The success path of fetchQuestion and all the scoring methods dereference the two
        // against-score views, so they must be looked up here from the inflated top layout.
        mTopView = getLayoutInflater().inflate(R.layout.view_challenge_student_question_top, mRlContent, false);
        mLeftBtn = (ImageView) mTopView.findViewById(R.id.iv_close_challenge_question);
        mTvClock = (CircleClockTextView) mTopView.findViewById(R.id.tv_clock_challenge_question);
        mIvVoice = (ImageView) mTopView.findViewById(R.id.iv_voice_challenge_question);
        mLeftAgainstView = (ChallengeAgainstScoreView) mTopView.findViewById(R.id.against_left_challenge_question);
        mRightAgainstView = (ChallengeAgainstScoreView) mTopView.findViewById(R.id.against_right_challenge_question);

        mTvClock.setTimeFormatter(mTimeFormatter);
    }

    @Override
    protected void initLoadingView() {
        // Must be a ChallengeStudentLoadingView, because fetchQuestion casts mQuestionLoadingView
        // to that type to bind both players. It starts hidden.
        mQuestionLoadingView = new ChallengeStudentLoadingView(this);
        mFlContainer.addView(mQuestionLoadingView.asView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mQuestionLoadingView.asView().setVisibility(View.GONE);
    }

    @Override
    protected void fetchQuestion() {
        ChallengeApi.ready.getChallengeStudentQuestion(paramHelper.mHelper.subjectId, paramHelper.challengeStudentId, paramHelper.mHelper.mGradeNum, paramHelper.logId)
                .requestV2(this, new ReqCallBackV2<RE_ChallengeStudentQuestion>() {
                    @Override
                    public void onReqSuccess(RE_ChallengeStudentQuestion result) {
                        // Each question needs a matching defender answer because onQuestionShowed
                        // reads mResultRightArray by question index. For example, 10 questions but
                        // only 9 answers is reported to XLErrorReporter and handled as a
                        // non-network failure. The return keeps initQuestion from running.
                        if (CommonUtil.getSize(result.questDTOs) != CommonUtil.getSize(result.defendAnswerResults)) {
                            String format = String.format("aclId: %s, questDTOs size: %d, defendAnswerResults size: %d",
                                    result.aclId, CommonUtil.getSize(result.questDTOs), CommonUtil.getSize(result.defendAnswerResults));
                            XLErrorReporter.get().handle(new RuntimeException(format));
                            onReqFailed("", CODE_NON_NETWORK_ERROR);
                            return;
                        }

                        // These paramHelper fields are what the base class and getTeacherJumpInfo
                        // later read, such as mTotalQuestionCount for the correct rate.
                        paramHelper.mQuestionList = result.questDTOs;
                        paramHelper.mTotalQuestionCount = CommonUtil.getSize(paramHelper.mQuestionList);
                        paramHelper.mBookId = result.bookId;
                        paramHelper.mUserAnswerMap = null;

                        mAcccsId = result.acccsId;
                        mAclId = result.aclId;

                        mMe = result.me;
                        paramHelper.mChallengeSuccessScore = result.successScore;
                        paramHelper.randomKey = result.randomKey;

                        mClassMate = result.classmate;
                        mDefenderRank = result.defenderRank;

                        // With no classmate, mResultRightArray stays empty, so onQuestionShowed
                        // returns early and no opponent score is ever played back.
                        if (result.classmate != null) {
                            //只有有人时，才显示碾压信息
                            mResultRightArray.addAll(result.defendAnswerResults);
                            mLeftAgainstView.setMaxScore(result.totalScore);
                            mRightAgainstView.setMaxScore(result.totalScore);
                            mLeftAgainstView.bindData(result.me.userName, result.me.userIcon);
                            mRightAgainstView.bindData(result.classmate.userName, result.classmate.userIcon);

                            ChallengeStudentLoadingView loadingView = (ChallengeStudentLoadingView) mQuestionLoadingView;
                            // A rank of 0 is shown as "暂无" (none yet); any other rank is shown as
                            // its number, for example 3 gives "排名：3".
                            loadingView.bindMeData(result.me.userName,
                                    String.format("排名：%s", result.attackerRank == 0 ? "暂无" : String.valueOf(result.attackerRank)),
                                    result.me.userIcon);
                            loadingView.bindOpponentData(result.classmate.userName,
                                    String.format("排名：%s", result.defenderRank == 0 ? "暂无" : String.valueOf(result.defenderRank)),
                                    result.classmate.userIcon);
                        }

                        // Called last, so questions start only after every field above is set.
                        initQuestion();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        onFetchQuestionFailed(errorMsg);
                    }
                });
    }

    @Override
    protected void submitResult(String reason) {
        // Uses the ids saved in fetchQuestion. The false flag here contrasts with onQuitChallenge,
        // which passes true.
        submitResultToServer(reason, mAcccsId, mAclId, false);
    }

    @Override
    protected RE_ChallengeResult getTeacherJumpInfo(RE_SubmitChallengeResult result) {
        // Builds the summary locally. Only score comes from the server response; the user's side
        // is derived from the answers given here, and the classmate's side from the recorded
        // defender answers.
        RE_ChallengeResult challengeResult = new RE_ChallengeResult();
        RE_ChallengeResult.WrapperBean resultBean = new RE_ChallengeResult.WrapperBean();
        challengeResult.competitionResultDTO = resultBean;

        resultBean.score = ConvertUtil.toInt(result.score);
        resultBean.spendTime = QuestionUtils.getQuestionTime(paramHelper.mUserAnswerMap);//所用时间
        resultBean.continuityCorrect = mMaxStreakCount;

        resultBean.attackInfo = new RE_ChallengeResult.WrapperBean.DefendInfoBean();
        resultBean.attackInfo.score = paramHelper.getUserAnswerScore();
        // The float cast avoids integer division. For example, 7 correct of 10 gives 0.7 * 100 =
        // 70. With a zero count the division yields NaN, which the int cast turns into 0.
        resultBean.attackInfo.rate = (int) (((float) mCorrectCount / paramHelper.mTotalQuestionCount) * 100);
        resultBean.attackInfo.userName = mMe.userName;
        resultBean.attackInfo.userIcon = mMe.userIcon;
        resultBean.attackInfo.spendTime = resultBean.spendTime;


        resultBean.defendInfo = new RE_ChallengeResult.WrapperBean.DefendInfoBean();
        resultBean.defendInfo.score = ChallengeDetailHelper.getScore(mResultRightArray);
        resultBean.defendInfo.rate = ChallengeDetailHelper.getRatePercent(mResultRightArray);
        resultBean.defendInfo.spendTime = ChallengeDetailHelper.calcQuestionTime(mResultRightArray);
        resultBean.defendInfo.userName = mClassMate.userName;
        resultBean.defendInfo.userIcon = mClassMate.userIcon;
        resultBean.defendInfo.rank = mDefenderRank;

        // The outcome compares the two scores: 1 if the user is higher, 0 if lower, 2 on a tie.
        // For example, 80 against 60 gives 1.
        if (resultBean.attackInfo.score > resultBean.defendInfo.score) {
            resultBean.result = 1;
        } else if (resultBean.attackInfo.score < resultBean.defendInfo.score) {
            resultBean.result = 0;
        } else {
            resultBean.result = 2;
        }

        return challengeResult;
    }

    @Override
    protected void onQuitChallenge() {
        // Quitting submits with reason "3" and the final flag set to true.
        submitResultToServer("3", mAcccsId, mAclId, true);
    }

    /**
     * 出题后的回调，需要显示对手答案
     */
    @Override
    protected void onQuestionShowed() {
        super.onQuestionShowed();

        // Clears any wrong state still showing from the previous question before the new one
        // starts.
        mLeftAgainstView.showWrong(false);
        mRightAgainstView.showWrong(false);

        // No recorded opponent answer exists for this index, for example when there is no
        // classmate, so nothing is scheduled.
        if (mCurrentPosition >= mResultRightArray.size()) {
            return;
        }
        final RE_ChallengeStudentQuestion.DefendAnswerResultBean opponent = mResultRightArray.get(mCurrentPosition);
        // The field is assigned while posting, so a submit that comes before opponent.queTime can
        // find the pending result. The runnable nulls the field first to mark it as delivered. An
        // rw of 0 means the opponent answered wrong; otherwise the opponent's score for that
        // answer is added.
        XLExecutor.runOnUiThread(mOpponentScoreRunnable = new Runnable() {
            @Override
            public void run() {
                mOpponentScoreRunnable = null;
                if (opponent.rw == 0) {
                    //对手答错了
                    LogManager.e("对手答错了");
                    mRightAgainstView.showWrong(true);
                } else {
                    LogManager.e("对手答对了");
                    mRightAgainstView.addScore(opponent.score);
                }
                // Runs after both outcomes; for a correct answer it only resets a state that is
                // already off.
                XLExecutor.runOnUiThread(mOpponentRecoverRunnable, OPPONENT_RESULT_WAIT_TIME, ChallengeStudentQuestionActivity.this);
            }
        }, opponent.queTime, this);
    }

    @Override
    protected long onSubmitTopViewAction(boolean isRight) {
        M_ChallengeQuestion currentQuestion = getCurrentQuestion();
        if (isRight) {
            //答对了，加分
            mLeftAgainstView.addScore(currentQuestion.score);
        } else {
            //答错了，切换底板
            mLeftAgainstView.showWrong(true);
            XLExecutor.runOnUiThread(mMeRecoverRunnable, OPPONENT_RESULT_WAIT_TIME, this);
        }

        //答题时，对手还没出结果，需要等待对手结果出
        long delayTime = 0;
        // Example: the opponent answered at 8000 but the user submits at 3000. The pending
        // runnable is removed and re-posted to fire after the wait, and that wait is returned. If
        // the result has already shown, the method returns 0.
        if (mOpponentScoreRunnable != null) {
            XLExecutor.removeCallback(mOpponentScoreRunnable);
            XLExecutor.runOnUiThread(mOpponentScoreRunnable, OPPONENT_RESULT_WAIT_TIME, this);
            delayTime = OPPONENT_RESULT_WAIT_TIME;
        }
        return delayTime;
    }

    @Override
    protected void afterSubmitTopViewAction(boolean isRight) {
        hideToast();
        //跳转到下一题
        if (mCurrentPosition != paramHelper.mQuestionList.size() - 1) {
            slideToNext();
        } else {
            //题目结束
            submitResult("1");
        }
    }

    @Override
    public String getReportId() {
        // Tries the base class id first, then the aclId saved by fetchQuestion, and returns an
        // empty string when neither is set.
        String result = super.getReportId();
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else if (!TextUtils.isEmpty(mAclId)) {
            return mAclId;
        } else {
            return "";
        }
    }

}

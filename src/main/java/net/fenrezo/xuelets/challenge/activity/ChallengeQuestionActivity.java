/*
 * Runs a challenge quiz screen either in answer mode, where the user works through questions, or
 * in check mode, chosen by the boolean extra that startAnswer and startCheck put in the intent.
 * initParams builds paramHelper from notification parameters, the intent or temporary storage, and
 * fetchQuestion loads the first batch through one of two API calls chosen by the
 * activity-challenge flag. After each submitted answer, afterSubmitTopViewAction slides to the
 * next question, fetches another batch when the loaded questions run out before the total, or
 * submits the result. Correct answers in the current batch are kept in mCurrentCorrectQuestionSet,
 * whose size goes with each non-activity fetch and which is cleared after each successful
 * load-more. The teacher result is built from the submit response, and its question content and
 * answers are merged back into the loaded questions.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.ChallengeQuestionInfoDTO;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.RE_ChallengeResult;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.re.RE_SubmitChallengeResult;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeDetailHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeRankSelectorHelper;
import net.fenrezo.xuelets.challenge.view.ChallengeLoadingQuestionDialog;
import net.fenrezo.xuelets.challenge.view.CircleClockTextView;
import net.fenrezo.xuelets.challenge.view.LoadingManFlyLayout;

/**
 * 挑战闯关答题 手机作答模式
 */
@XLRouteAnno("challenge/startChallenge")
public class ChallengeQuestionActivity extends ChallengeQuestionBaseActivity {

    /**
     * Key of the mode extra: generateAnswerIntent stores true and generateCheckIntent stores
     * false.
     */
    private static final String PARAM_IS_ANSWER_MODE = "PARAM_IS_ANSWER_MODE";

    /**
     * A first fetch returning fewer questions than this, for example 2, shows a failure popup and
     * closes the screen instead of starting.
     */
    private static final int MIN_FETCH_QUESTION_COUNT = 3;

    private TextView mTvScore;

    //记录这次有多少题是做对了的(不一定提交)
    private Set<String> mCurrentCorrectQuestionSet = new HashSet<>();


    /**
     * Set only on the notification path and otherwise left null; it is sent with
     * activity-challenge requests and returned by getAQTye.
     */
    private String mAqType;
    private ChallengeLoadingQuestionDialog mLoadingQuestionDialog;
    /**
     * Chooses between the activity-challenge API and the ordinary question API when fetching.
     */
    private boolean mIsActivity;

    public static void startAnswer(Context context, ChallengeParamHelper paramHelper) {
        Intent intent = generateAnswerIntent(context, paramHelper);
        context.startActivity(intent);
    }

    /**
     * Both launch intents carry the helper under "PARAM_HELPER" and differ only in the mode flag.
     */
    private static Intent generateAnswerIntent(Context context, ChallengeParamHelper paramHelper) {
        Intent intent = new Intent(context, ChallengeQuestionActivity.class);
        intent.putExtra("PARAM_HELPER", paramHelper);
        intent.putExtra(PARAM_IS_ANSWER_MODE, true);

        return intent;
    }

    public static void startCheck(Context context, ChallengeParamHelper paramHelper) {
        Intent intent = generateCheckIntent(context, paramHelper);
        context.startActivity(intent);
    }

    private static Intent generateCheckIntent(Context context, ChallengeParamHelper paramHelper) {
        Intent intent = new Intent(context, ChallengeQuestionActivity.class);
        intent.putExtra("PARAM_HELPER", paramHelper);
        intent.putExtra(PARAM_IS_ANSWER_MODE, false);

        return intent;
    }

    @Override
    protected void initParams() {
        // The superclass runs first because the branches below read mIsFromNotification and
        // paramHelper.
        super.initParams();
        if (mIsFromNotification) {
            // A notification launch builds a fresh helper holding only the subject id; its other
            // fields keep their defaults.
            paramHelper = new ChallengeParamHelper();
            paramHelper.mHelper = new ChallengeRankSelectorHelper();
            paramHelper.mHelper.subjectId = getNotifyParam("subjectId");
            mAqType = getNotifyParam("PARAM_CHALLENGE_AQ_TYPE");
            mIsActivity = CommonUtil.isOne(getNotifyParam("PARAM_CHALLENGE_IS_ACTIVITY"));
        } else {
            if (paramHelper == null) {
                // Falls back to the helper stored in temporary data under
                // "CHALLENGE_PARAM_HELPER".
                paramHelper = XLDataManager.getAsSerializable(XLDataType.Temp, "CHALLENGE_PARAM_HELPER", ChallengeParamHelper.class);
            }
            // With no helper anywhere, an empty one is still assigned so paramHelper is not left
            // null, then the screen finishes with a toast.
            if (paramHelper == null) {
                paramHelper = new ChallengeParamHelper();
                finish();
                ToastUtil.xToast("无有效数据！");
                return;
            }
            mIsActivity = paramHelper.isChallengeActivity;
        }
    }

    @Override
    public boolean isActivityChallenge() {
        return mIsActivity;
    }

    @Override
    protected void initTopView() {
        // Inflated against mRlContent without attaching, so the layout params come from that
        // parent while the view is added elsewhere.
        this.mTopView = getLayoutInflater().inflate(R.layout.view_challenge_question_top, mRlContent, false);
        this.mLeftBtn = (ImageView) mTopView.findViewById(R.id.iv_close_challenge_question);
        this.mTvTime = (TextView) mTopView.findViewById(R.id.tv_time_challenge_question);
        this.mTvClock = (CircleClockTextView) mTopView.findViewById(R.id.tv_clock_challenge_question);
        this.mTvScore = (TextView) mTopView.findViewById(R.id.tv_score_challenge_question);
        this.mIvVoice = (ImageView) mTopView.findViewById(R.id.iv_voice_challenge_question);
        mTvClock.setTimeFormatter(mTimeFormatter);

        ViewGroup layScore = (ViewGroup) mTopView.findViewById(R.id.ll_score_challenge_question);

        // Must run after mTvScore is looked up, since updateScoreUI writes to it.
        updateScoreUI();

        // Answer mode hides the elapsed-time text; check mode hides the voice button and clock,
        // drops the score padding and swaps the close icon for a back arrow.
        if (mIsAnswerMode) {
            mTvTime.setVisibility(View.GONE);
        } else {
            mIvVoice.setVisibility(View.GONE);
            layScore.setPadding(0, 0, 0, 0);
            mTvClock.setVisibility(View.GONE);
            mLeftBtn.setImageResource(R.mipmap.arrow_white_left);
        }
    }

    @Override
    protected void initLoadingView() {
        // The full-size loading view starts hidden, while the separate dialog covers load-more
        // requests.
        mQuestionLoadingView = new LoadingManFlyLayout(this);
        mFlContainer.addView(mQuestionLoadingView.asView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mQuestionLoadingView.asView().setVisibility(View.GONE);

        this.mLoadingQuestionDialog = new ChallengeLoadingQuestionDialog(this);
    }

    private void updateScoreUI() {
        // Answer mode and teachers see the user's answer score, others see the success score;
        // "%02d" pads to two digits, so 7 shows as "07" and 120 stays "120".
        if (isAnswerMode() || LoginManager.getInstance().isTeacher()) {
            mTvScore.setText(String.format("%02d", paramHelper.getUserAnswerScore()));
        } else {
            mTvScore.setText(String.format("%02d", paramHelper.mChallengeSuccessScore));
        }
    }

    @Override
    protected void fetchQuestion() {
        // Activity challenges send subject, randomKey and aq type; others send grade and the
        // number of correct answers in the current batch, which is 0 on a first fetch.
        if (isActivityChallenge()) {
            ChallengeApi.ready.activitiesChallenge(paramHelper.mHelper.subjectId,
                    paramHelper.randomKey,
                    mAqType)
                    .requestV2(this, fetchQuestionCallBack);
        } else {
            ChallengeApi.ready.getChallengeQuestion(paramHelper.mHelper.subjectId,
                    paramHelper.mHelper.mGradeNum,
                    mCurrentCorrectQuestionSet.size(),
                    paramHelper.randomKey)
                    .requestV2(this, fetchQuestionCallBack);
        }
    }


    /**
     * 已加载的题目答完但未达到总题数时，继续取题
     */
    private void fetchMoreQuestion() {
        // Shows the blocking dialog, which both branches of loadMoreQuestionCallBack dismiss; the
        // requests match fetchQuestion but report to the load-more callback.
        mLoadingQuestionDialog.show();
        if (isActivityChallenge()) {
            ChallengeApi.ready.activitiesChallenge(paramHelper.mHelper.subjectId,
                    paramHelper.randomKey, mAqType)
                    .requestV2(this, loadMoreQuestionCallBack);
        } else {
            ChallengeApi.ready.getChallengeQuestion(paramHelper.mHelper.subjectId,
                    paramHelper.mHelper.mGradeNum,
                    mCurrentCorrectQuestionSet.size(),
                    paramHelper.randomKey)
                    .requestV2(this, loadMoreQuestionCallBack);
        }
    }

    ReqCallBackV2<RE_ChallengeQuestion> fetchQuestionCallBack = new ReqCallBackV2<RE_ChallengeQuestion>() {
        @Override
        public void onReqSuccess(RE_ChallengeQuestion result) {
            // A successful first fetch replaces the key, list, total count and book id, and
            // discards any earlier answers.
            paramHelper.randomKey = result.randomKey;
            paramHelper.mQuestionList = result.questionList;
            paramHelper.mTotalQuestionCount = result.questionCount;
            paramHelper.mBookId = result.bookId;

            paramHelper.mUserAnswerMap = null;

            // The subject id is overwritten only when the response supplies one.
            if (!TextUtils.isEmpty(result.subjectId)) {
                paramHelper.mHelper.subjectId = result.subjectId;
            }
            if (CommonUtil.isEmpty(result.questionList)
                    || result.questionList.size() < MIN_FETCH_QUESTION_COUNT) {
                // Dismissing this popup in any way finishes the activity.
                new XLAlertPopup.Builder(ChallengeQuestionActivity.this, mViewPager)
                        .setDrawableRes(getNetErrorBg())
                        .setTitle(getString(R.string.challenge_fail_title))
                        .setContent("很遗憾，暂无可挑战的题目，无法完成挑战")
                        .setPositiveText(getString(R.string.challenge_fail_exit))
                        .setDialogOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                finish();
                            }
                        })
                        .build()
                        .show();
                return;
            }
            initQuestion();
        }

        @Override
        public void onReqFailed(String errorMsg, String errorCode) {
            // Network or server failures of the first fetch are handled by the shared
            // onFetchQuestionFailed.
            onFetchQuestionFailed(errorMsg);
        }
    };


    ReqCallBackV2<RE_ChallengeQuestion> loadMoreQuestionCallBack = new ReqCallBackV2<RE_ChallengeQuestion>() {
        @Override
        public void onReqSuccess(RE_ChallengeQuestion result) {
            mLoadingQuestionDialog.dismiss();
            // An empty batch is treated as a failure with an empty message, so the popup falls
            // back to the default failure text.
            if (CommonUtil.isEmpty(result.questionList)) {
                onReqFailed("", "");
                return;
            }
            // The new randomKey is kept so the next fetch carries it.
            paramHelper.randomKey = result.randomKey;

            //清空本次做对的题目记录
            mCurrentCorrectQuestionSet.clear();
            //更新用户答案
            paramHelper.mUserAnswerMap.putAll(parseUserAnswerMap(result.questionList, paramHelper.mUserAnswerMap.size()));
            // The previous position was the last loaded question, so after appending, slideToNext
            // moves onto the first new one.
            mPagerAdapter.addAll(result.questionList);
            slideToNext();
        }

        @Override
        public void onReqFailed(String errorMsg, String errorCode) {
            mLoadingQuestionDialog.dismiss();
            // Positive retries fetchMoreQuestion, negative finishes; clicks are ignored once the
            // activity is finishing.
            XLAlertPopup popup = new XLAlertPopup.Builder(ChallengeQuestionActivity.this, mViewPager)
                    .setDrawableRes(getNetErrorBg())
                    .setTitle(getString(R.string.challenge_fail_title))
                    .setContent(TextUtils.isEmpty(errorMsg) ? getString(R.string.challenge_fail_content) : errorMsg)
                    .setNegativeText(getString(R.string.challenge_fail_exit))
                    .setPositiveText(getString(R.string.challenge_fail_refetch))
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean positive) {
                            if (ChallengeQuestionActivity.this.isFinishing()) {
                                return;
                            }
                            if (positive) {
                                fetchMoreQuestion();
                            } else {
                                finish();
                            }
                        }
                    }).build();
            popup.show();
        }
    };

    @Override
    public void showSubmitSingleQuestionResult(boolean isAnswered, boolean isCorrect, boolean hideToast) {
        super.showSubmitSingleQuestionResult(isAnswered, isCorrect, hideToast);
        if (isCorrect) {
            // The key joins position and question id, so position 4 with id q9 gives "4_q9";
            // resubmitting the same page does not add a second entry.
            String key = String.format("%d_%s", mCurrentPosition, paramHelper.mQuestionList.get(mCurrentPosition).questionId);
            mCurrentCorrectQuestionSet.add(key);
        }
    }

    @Override
    protected long onSubmitTopViewAction(boolean topViewBtn) {
        // Only refreshes the score label after a submit; the returned value is always 0.
        updateScoreUI();
        return 0;
    }

    @Override
    protected void afterSubmitTopViewAction(boolean topViewBtn) {
        hideToast();
        // With 5 questions loaded and a total of 10, positions 0 to 3 slide on and position 4
        // fetches more; only when the last loaded question is also question total-1 is the result
        // submitted with type "1".
        if (mCurrentPosition != paramHelper.mQuestionList.size() - 1) {
            slideToNext();
        } else {
            if (mCurrentPosition != paramHelper.mTotalQuestionCount - 1) {
                fetchMoreQuestion();
            } else {
                submitResult("1");
            }
        }
    }

    @Override
    protected void submitResult(String resultType) {
        // Every normal submit passes null for both extra arguments and false for the last flag;
        // only onQuitChallenge passes true.
        submitResultToServer(resultType, null, null, false);
    }


    @Override
    protected RE_ChallengeResult getTeacherJumpInfo(RE_SubmitChallengeResult result) {

        RE_ChallengeResult detailResult = new RE_ChallengeResult();
        detailResult.competitionResultDTO = new RE_ChallengeResult.WrapperBean();
        // The score comes from the response text, while attackInfo.score below uses the locally
        // computed answer score.
        detailResult.competitionResultDTO.score = ConvertUtil.toInt(result.score);
        detailResult.competitionResultDTO.spendTime = QuestionUtils.getQuestionTime(paramHelper.mUserAnswerMap);
        detailResult.competitionResultDTO.continuityCorrect = mMaxStreakCount;
        detailResult.competitionResultDTO.monthsubject = paramHelper.mHelper.getMonthSubject();
        detailResult.competitionResultDTO.subjectName = paramHelper.mHelper.subjectName;
        detailResult.competitionResultDTO.attackInfo = new RE_ChallengeResult.WrapperBean.DefendInfoBean();
        detailResult.competitionResultDTO.attackInfo.score = paramHelper.getUserAnswerScore();
        // Float division keeps the fraction before truncation: 7 correct of 10 gives 70, and 2 of
        // 3 gives 66.
        detailResult.competitionResultDTO.attackInfo.rate = (int) ((float) mCorrectCount / paramHelper.mTotalQuestionCount * 100f);

        // Fills content and answers into the loaded questions before the result is returned.
        addQuestionAnswers(result.questInfoDTOs);

        return detailResult;
    }

    /**
     * Compares every loaded question with every response entry, skipping null entries; if several
     * entries share an id, the last one processed wins.
     */
    protected void addQuestionAnswers(List<ChallengeQuestionInfoDTO> questInfoDTOs) {
        if (CommonUtil.isEmpty(questInfoDTOs)) {
            return;
        }
        for (M_ChallengeQuestion question : paramHelper.mQuestionList) {
            for (ChallengeQuestionInfoDTO questionInfo : questInfoDTOs) {
                if (questionInfo != null && question.questionId.equals(questionInfo.questionId)) {
                    question.content = questionInfo.content;
                    question.answers = ChallengeDetailHelper.parseToAnswersBean(questionInfo.answers);
                }
            }
        }
    }

    @Override
    protected void onQuitChallenge() {
        //退出时提交结果
        submitResultToServer("3", null, null, true);
    }

    @Override
    public String getAQTye() {
        // Null unless the screen was opened from a notification.
        return mAqType;
    }


    @Override
    protected int getChallengeType() {
        // This screen always reports challenge type 1.
        return 1;
    }
}

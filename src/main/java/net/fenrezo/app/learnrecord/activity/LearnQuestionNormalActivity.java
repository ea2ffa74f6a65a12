/*
 * Runs a timed question challenge in one of two modes chosen from the launch param: a self mode
 * with one batch of questions, or a parent mode that can go on for several rounds. bindDatas picks
 * a tip helper and a BaseModel subclass, then either fetches the first batch or, when a LocalParam
 * already exists, replays the saved tips and resumes. Each answer goes from requestAnswer to
 * BaseModel.submitAnswer and then to correctSuccess, which records the result by pager position
 * and moves to the next page. On the last page, haveNotNext uploads the answers and polls
 * isAchieve, and each subclass's submitComplete then either opens the result screen or starts the
 * next round. The activity and the models share LocalParam (ids, round, results, tips, status),
 * mLastQuestionCount and the model's stored upload result.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.CorrectingQuestionModel;
import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.widget.custom.CircleClockTimerViewV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.BaseLearnQuestionFragment;
import net.fenrezo.app.learnrecord.model.LearnQuestionNormalParam;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.model.RE_SubmitLearnQuestion;
import net.fenrezo.app.learnrecord.model.RE_isAchieve;
import net.fenrezo.app.learnrecord.model.ReChallengeQuesV1;
import net.fenrezo.app.learnrecord.model.ReQueTags;
import net.fenrezo.app.learnrecord.model.SubmitLearnDTO;
import net.fenrezo.app.learnrecord.model.dto.CoachDiagnoseResultDTO;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnQuestionTipHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

import fenrezo.android.ui.ProgressLoadingButton;

public class LearnQuestionNormalActivity extends LearnQuestionV2Activity {


    /**
     * Stores the param under "PARAM_BEAN", the key initParams reads back, and starts for a result
     * so the caller can react to RESULT_OK.
     */
    public static void start(Activity activity, LearnQuestionNormalParam bean, int requestCode) {
        Intent intent = new Intent(activity, LearnQuestionNormalActivity.class);
        intent.putExtra("PARAM_BEAN", bean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // If the extra is missing this is null, and bindDatas then shows the error state instead
        // of loading questions.
        mParam = (LearnQuestionNormalParam) getIntent().getSerializableExtra("PARAM_BEAN");
    }

    @Override
    void initActionBar(XLActionbarLayout actionBar) {
        getLayoutInflater().inflate(R.layout.layout_learn_question_action_bar, actionBar);
        StatusBarUtil.extendToStatusBar(actionBar);
        mPbLearnQuestionProgress = bindView(R.id.pb_learn_question_progress);
        mClockTimerView = bindView(R.id.view_learn_question_timer);
        mTvProgressText = bindView(R.id.tv_learn_question_progress_text);
        mTvNormalUnit = bindView(R.id.tv_normal_unit);

        // All three progress widgets start hidden; the mode's BaseModel.updateUI later shows
        // either the bar with its text or the unit label.
        mTvNormalUnit.setVisibility(View.GONE);
        mTvProgressText.setVisibility(View.GONE);
        mPbLearnQuestionProgress.setVisibility(View.GONE);
    }

    ProgressBar mPbLearnQuestionProgress;
    TextView mTvProgressText, mTvNormalUnit;
    CircleClockTimerViewV2 mClockTimerView;

    @Override
    void initTopView(FrameLayout topLayout) {
        getLayoutInflater().inflate(R.layout.layout_learn_question_normal_top, topLayout);

        mRvQuestionAnswerTip = bindView(R.id.rv_question_answer_tip);

        mTvSelfAnswerCount = bindView(R.id.tv_self_answer_count);
        mIvSelfImage = bindView(R.id.iv_self_image);
        mLlSelfContainer = bindView(R.id.ll_self_container);

        mTvTeacherAnswerCount = bindView(R.id.tv_teacher_answer_count);
        mIvTeacherImage = bindView(R.id.iv_teacher_image);
        mTvSelfName = bindView(R.id.tv_self_name);
        mTvTeacherName = bindView(R.id.tv_teacher_subject_name);
        mLlTeacherContainer = bindView(R.id.ll_teacher_container);

        LearnHelper.bindSelfImage(this, mIvSelfImage);
        // Reads mParam.parentIcon, so mParam must already be set when the top view is built.
        LearnHelper.bindLearnImage(this, mIvTeacherImage, mParam.parentIcon);
    }

    TextView mTvSelfAnswerCount;
    TextView mTvTeacherAnswerCount;
    ImageView mIvSelfImage, mIvTeacherImage;
    TextView mTvSelfName, mTvTeacherName;
    LinearLayout mLlTeacherContainer, mLlSelfContainer;

    ProgressLoadingButton mTvAnswerQuestion;

    @Override
    void initBottomView(FrameLayout bottomLayout) {
        getLayoutInflater().inflate(R.layout.layout_learn_question_normal_bottom, bottomLayout);
        mTvAnswerQuestion = bindViewWithClick(R.id.tv_answer_question);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The loading text embeds the subject name from the param.
        mBoatWaveLoading.setText(String.format(Locale.CHINESE, "正在准备进入%s岛...", mParam.subjectName));
    }

    @SaveInstance
    private LearnQuestionNormalParam mParam;

    @Override
    public void bindDatas() {
        // With no param, no model is created, so nothing below runs for this instance.
        if (mParam == null) {
            mLoadingIndicatorView.error("题目信息不存在", null);
            return;
        }
        mLoadingIndicatorView.loading();

        if (mParam.isSelfModel()) {
            // The tip speaker's name matches the teacher name that updateUI shows: "<subject>导师"
            // in self mode, parentRole otherwise.
            mTip = new LearnQuestionTipHelper.NormalTip(String.format(Locale.CHINESE, "%s导师", mParam.subjectName));
        } else {
            mTip = new LearnQuestionTipHelper.NormalTip(mParam.parentRole);
        }

        // A new model is built on every bind, so model state such as the stored upload result
        // starts out null even when a session is resumed.
        if (mParam.isSelfModel()) {
            mBaseModel = new SelfModel();
        } else {
            mBaseModel = new ParentModel();
        }

        // A null mLocalParam means a fresh session: build it from the param and request the first
        // batch by the param's tag ids. Otherwise the session is resumed: the stored tips are
        // replayed without adding them again, and the timer and scoreboard restart without a
        // refetch.
        if (mLocalParam == null) {
            mLocalParam = new LocalParam(mParam);
            mBaseModel.obtainQuestions(mParam.tagsId);
        } else {
            mLoadingIndicatorView.success();

            for (String tip : mLocalParam.tips) {
                mQuestionAnswerTipAdapter.add(HtmlUtil.fromHtml(tip));
            }
            mRvQuestionAnswerTip.scrollToPosition(mQuestionAnswerTipAdapter.getItemCount() - 1);

            startClockTimer();
            updateUI();
        }
    }

    @SaveInstance
    private LocalParam mLocalParam;
    private BaseModel mBaseModel;
    private LearnQuestionTipHelper.NormalTip mTip;

    @Override
    public void addTip(String content) {
        // Each tip is also kept as raw text in mLocalParam.tips so a resumed session can replay
        // it; this relies on bindDatas having created mLocalParam first.
        super.addTip(content);
        mLocalParam.tips.add(content);
    }


    public void jumpToResult() {
        // Only runs after submitAllAnswer has succeeded and stored its result, and only while the
        // activity is alive.
        if (mBaseModel.mSubmitLearnQuestion == null) return;

        if (!isAlive()) return;

        mRobotLoadingView.stop();

        RE_SubmitLearnQuestion re = mBaseModel.mSubmitLearnQuestion;
        // The rate fraction is scaled and truncated to an int before formatting; for example 0.756
        // gives 75 and is shown as "75%".
        mParam.rate = String.format(Locale.CHINESE, "%d%%", (int) (re.wrapper.rate * 100));
        mParam.mRestNum = re.wrapper.restNum;
        mParam.mAnswerNum = re.wrapper.totalNum;
        mParam.mUseTime = re.wrapper.useTime;
        mParam.mContinueTaskId = re.wrapper.taskId;
        // The result screen gets the updated param; this screen then reports RESULT_OK and closes.
        CoachResultNormalActivity.starter(this, mParam);
        setResult(RESULT_OK);
        finish();
    }

    protected List<SubmitLearnDTO> getSubmitLearnDTOList(LinkedHashMap<Integer, UserAnswer> mUserAnswerMap) {
        List<SubmitLearnDTO> itemList = new ArrayList<>();
        for (Map.Entry<Integer, UserAnswer> temp : mUserAnswerMap.entrySet()) {
            UserAnswer ua = temp.getValue();
            // Entries that are null, have no id or have no recorded time are skipped. This drops
            // round slots that getCurrentRoundAnswerList filled from positions with no answer. The
            // LinkedHashMap keeps the DTOs in position order.
            if (ua != null && ua.id != null && ua.useTime > 0) {
                itemList.add(getSubmitLearnDTO(ua));
            }
        }
        return itemList;
    }

    @Override
    protected void finishActivity() {
        // Once questions are loaded, leaving needs confirmation; before that the screen closes
        // without notifying the server.
        if (!CommonUtil.isEmpty(mQuestionList)) {
            tipQuitAnswer();
        } else {
            finishInternal(false);
        }
    }

    @Override
    public void finishInternal(boolean fromExit) {
        // When the answer view is showing, the screen only finishes. Otherwise an exit confirmed
        // by the user sends exitWork with no callback and sets no result, while every other path
        // reports RESULT_OK.
        if (!isShowAnswer()) {
            if (fromExit && mParam != null) {
                LearnRecordApi.ready.exitWork(mParam.subjectId, mParam.taskId)
                        .requestV2(null);
            } else {
                setResult(RESULT_OK);
            }
        }
        finish();
    }

    private void tipQuitAnswer() {


        // The left button ("give up") goes through finishInternal(true), which sends the exit
        // request; the right button only dismisses so the challenge continues.
        LearnHelper.alterHint(
                this,
                mViewPager,
                "放弃挑战",
                HtmlUtil.wrapColor("继续挑战", "#4285f4"),
                "智能辅导",
                "是否放弃本次挑战？",
                new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        finishInternal(true);
                    }

                    @Override
                    public void rightClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                    }
                });
    }

    private void tipNullQuestion() {


        // Shown when a question fetch fails or returns an empty list; confirming with the right
        // button closes the screen.
        LearnHelper.alterHint(
                this,
                mViewPager,
                "",
                HtmlUtil.wrapColor("确定", "#4285f4"),
                "智能辅导",
                "获取题目失败,请退出重试。",
                new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow popupWindow) {

                    }

                    @Override
                    public void rightClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        finish();
                    }
                });
    }

    private void tipReSubmit() {

        // Shown when the upload or the parent-mode tag submission fails. Resubmitting runs
        // haveNotNext again and rebuilds the answer list from current state; giving up exits
        // through finishInternal(true).
        LearnHelper.alterHint(
                this,
                mViewPager,
                "放弃成绩",
                HtmlUtil.wrapColor("再次提交", "#4285f4"),
                "智能辅导",
                "提交挑战失败，是否再次提交?",
                new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        finishInternal(true);
                    }

                    @Override
                    public void rightClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        mBaseModel.reSubmit();
                    }
                });
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        // A parent-mode session whose last status was continue retries from the tag request, which
        // starts a new round. Every other case refetches questions with the original tag ids.
        // SelfModel.isContinue is always false, so self mode always refetches.
        if (mBaseModel.isContinue() && mBaseModel instanceof ParentModel) {
            ((ParentModel) mBaseModel).obtainQuestionTags();
        } else {
            mBaseModel.obtainQuestions(mParam.tagsId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvAnswerQuestion) {
            // While a correction is in flight the button only shows a toast, so one answer is
            // never submitted twice.
            if (!mTvAnswerQuestion.isLoading()) {
                requestAnswer();
            } else {
                ToastUtil.xToast("正在解答中...");
            }
        }
    }

    private void startCorrect() {
        mTvAnswerQuestion.startLoading();
        // The pager is locked because correctSuccess writes the result at mCurrentPosition; a page
        // change during the request would file it under the wrong question.
        mViewPager.setAllEnable(false);
    }

    private void endCorrect() {
        mTvAnswerQuestion.stopLoading();
        mViewPager.setAllEnable(true);
    }

    private void requestAnswer() {

        M_LearnQuestion mQuestion = getCurrentQuestion();
        if (mQuestion == null) return;

        // The answer must exist for the current position and count as complete for the question
        // type before anything is sent.
        boolean userAnswered = false;
        UserAnswer userAnswer = mUserAnswerMap.get(mCurrentPosition);
        if (userAnswer != null) {
            userAnswered = LearnHelper.checkUserAnswered(userAnswer, mQuestion.getQType());
        }
        if (!userAnswered) {
            ToastUtil.xToast("请先回答题目");
            return;
        }

        // The clock stops before submission; submitAnswer's failure path or correctSuccess's
        // next() starts it again.
        stopClockTimer();

        startCorrect();
        mBaseModel.submitAnswer(LearnHelper.userAnswer2QuestionList(userAnswer, mQuestion.getQType(), mQuestion.getWrappedQID()));
    }

    private void updateUI() {

        // Index 0 (POS_CORRECT) feeds the user's count and index 1 (POS_WRONG) feeds the teacher's
        // count.
        int[] rightCount = new int[]{0, 0};

        getAnswerRight(rightCount);

        mTvSelfAnswerCount.setText(String.valueOf(rightCount[0]));
        mTvTeacherAnswerCount.setText(String.valueOf(rightCount[1]));
        // A count of zero is drawn white; any other count uses the green constant.
        mTvSelfAnswerCount.setTextColor(rightCount[0] == 0 ? Color.WHITE : COLOR_86F812);
        mTvTeacherAnswerCount.setTextColor(rightCount[1] == 0 ? Color.WHITE : COLOR_86F812);

        if (mParam.isSelfModel()) {
            mTvTeacherName.setText(String.format(Locale.CHINESE, "%s导师", mParam.subjectName));
        } else {
            mTvTeacherName.setText(mParam.parentRole);
        }
        mTvSelfName.setText(LoginManager.getInstance().getUserName());

        // The mode-specific progress area is refreshed last.
        mBaseModel.updateUI();

    }

    /**
     * 统计答对与答错的数量
     *
     * @param result 0 答对的数量，1 答错的数量（计入导师一方）
     */
    private void getAnswerRight(int[] result) {
        int right = 0;
        int wrong = 0;

        // The map is keyed by pager position, so a position is counted once. For example {0:true,
        // 1:false, 2:true} yields right 2 and wrong 1.
        HashMap<Integer, Boolean> map = mLocalParam.answerRightMap;
        Collection<Boolean> values = map.values();
        for (Boolean value : values) {
            if (value) {
                right++;
            } else {
                wrong++;
            }
        }
        result[POS_CORRECT] = right;
        result[POS_WRONG] = wrong;
    }

    @Override
    void onPageChanged(final int position) {
        super.onPageChanged(position);
        if (!CommonUtil.isEmpty(mQuestionList)) {
            // The tip for the newly shown question is added at once; with no questions loaded, no
            // tip is added.
            addTip(mTip.question(getCurrentQuestion()));

            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 10秒后仍停留在本题，提示思考
                    if (position == mCurrentPosition) {
                        addTip(mTip.think());
                    }
                }
            }, TimeUnit.SECONDS.toMillis(10));
        }

    }

    @Override
    protected void onDestroy() {
        // mBaseModel is null when bindDatas returned early for a missing param; release cancels
        // the model's pending achieve and robot runnables.
        if (mClockTimerView != null) {
            mClockTimerView.destroy();
        }
        if (mBaseModel != null) {
            mBaseModel.release();
        }
        super.onDestroy();
    }

    @Override
    protected void initQuestionComplete() {
        // The first question's tip is added right away, but the clock and scoreboard wait for
        // afterAnim.
        startAnim();
        addTip(mTip.question(getCurrentQuestion()));
    }

    @Override
    protected void addQuestionComplete() {
        super.addQuestionComplete();
        // The scoreboard and progress are refreshed after the base class adds questions, so
        // SelfModel's total follows the new list size.
        updateUI();
    }

    private int getQuestionCount() {
        // Returns 0 when the param is missing or no questions are loaded; otherwise returns the
        // list size.
        return (mParam == null || CommonUtil.isEmpty(mQuestionList))
                ? 0
                : mQuestionList.size();
    }

    /**
     * A fully opaque colour used for non-zero answer counts.
     */
    private static final int COLOR_86F812 = 0xFF86F812;

    public static final int POS_CORRECT = 0;
    public static final int POS_WRONG = 1;

    @Override
    protected void afterAnim() {
        // The clock starts only once the entry animation has finished.
        startClockTimer();
        updateUI();
    }

    @Override
    protected void startClockTimer() {
        super.startClockTimer();
        // The action bar's clock view is bound in initActionBar, so it is checked before use.
        if (mClockTimerView == null) return;
        mClockTimerView.start();
    }

    @Override
    protected void stopClockTimer() {
        super.stopClockTimer();
        if (mClockTimerView == null) return;
        mClockTimerView.pause();
    }

    protected void handleSubmitAnswerFailed() {
        // The delayed robot reveal is cancelled in case it has not run yet, the robot view is
        // hidden, and the user is asked whether to resubmit.
        XLExecutor.removeCallback(mBaseModel.mShowRobotRunnable);
        mRobotLoadingView.hide();
        tipReSubmit();
    }

    /**
     * Size of the most recently fetched batch, set in obtainQuestions; it marks where the current
     * round starts among all positions.
     */
    @SaveInstance
    private int mLastQuestionCount;

    private LinkedHashMap<Integer, UserAnswer> getCurrentRoundAnswerList() {
        LinkedHashMap<Integer, UserAnswer> result = new LinkedHashMap<>();
        // Assumes mCurrentPosition is the last question of the round. For example, after two
        // rounds of 5, position 9 gives start 5 and collects positions 5 through 9; missing
        // answers are stored as null.
        int start = mCurrentPosition - mLastQuestionCount + 1;
        for (int i = 0; i < mLastQuestionCount; i++) {
            int pos = start + i;
            result.put(pos, mUserAnswerMap.get(pos));
        }
        return result;
    }

    /**
     * Each round uploads only that round's answers. After the upload is confirmed it posts tag
     * info, then either fetches the next round or opens the result screen.
     */
    private class ParentModel extends BaseModel {
        @Override
        protected void haveNotNext() {
            doUpload(getCurrentRoundAnswerList());
        }

        @Override
        protected void submitComplete() {
            submitTagInfo();
        }

        @Override
        protected void updateUI() {
            mPbLearnQuestionProgress.setVisibility(View.GONE);
            mTvProgressText.setVisibility(View.GONE);
            mTvNormalUnit.setVisibility(View.VISIBLE);
            // Shows the one-based question number, for example "第3题" at position 2.
            mTvNormalUnit.setText(String.format(Locale.CHINESE, "第%s题", mCurrentPosition + 1));
        }

        private void submitTagInfo() {
            LearnRecordApi.ready.getSubmitTagInfo(
                    mLocalParam.challengeId,
                    mLocalParam.subjectId,
                    mLocalParam.taskId
            ).requestV2(LearnQuestionNormalActivity.this, new ReqCallBackV2<CoachDiagnoseResultDTO>() {
                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    // The loading shown by doUpload for a continuing round is dismissed before the
                    // resubmit prompt appears.
                    dismissLoading();
                    handleSubmitAnswerFailed();
                }

                @Override
                public void onReqSuccess(CoachDiagnoseResultDTO result) {
                    // mStatus comes from the latest question fetch, so this branch follows the
                    // server's status for the round just finished.
                    if (isContinue()) {
                        obtainQuestionTags();
                    } else {
                        jumpToResult();
                    }
                }
            });
        }

        @Override
        boolean isContinue() {
            // The status is compared without regard to case against "continue".
            return CommonUtil.equalsIgnoreCase(BaseModel.STATE_CONTINUE, mLocalParam.mStatus);
        }

        private void obtainQuestionTags() {
            LearnRecordApi.ready.getQueTags(
                    mLocalParam.taskId,
                    mLocalParam.subjectId,
                    mLocalParam.challengeId
            ).requestV2(LearnQuestionNormalActivity.this, new ReqCallBackV2<ReQueTags>() {
                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    // Failure goes to handFailed; onErrorReLoadData retries this path while the
                    // status is still continue.
                    handFailed(errorCode, errorMessage);
                    dismissLoading();
                }

                @Override
                public void onReqSuccess(ReQueTags result) {
                    // The new challenge id goes into both LocalParam and mParam, so later requests
                    // and the result screen both use it.
                    mLocalParam.challengeId = result.getWrapper().getChallengeId();
                    mParam.challengeId = mLocalParam.challengeId;
                    obtainQuestions(LearnHelper.toTagsIdList(result.getWrapper().getTagViews()));
                }
            });
        }
    }

    /**
     * One batch only: the whole answer map is uploaded, and once the achieve check finishes the
     * result screen opens.
     */
    private class SelfModel extends BaseModel {
        @Override
        protected void haveNotNext() {
            doUpload(mUserAnswerMap);
        }

        @Override
        protected void submitComplete() {
            jumpToResult();
        }

        @Override
        protected void updateUI() {
            int total = getQuestionCount();
            int current = mCurrentPosition + 1;
            mPbLearnQuestionProgress.setMax(total);
            mPbLearnQuestionProgress.setProgress(current);
            // For the third of ten questions the bar reads 3 of 10 and the text shows "3/10".
            mTvProgressText.setText(String.format(Locale.CHINESE, "%d/%d", current, total));
            mPbLearnQuestionProgress.setVisibility(View.VISIBLE);
            mTvProgressText.setVisibility(View.VISIBLE);
            mTvNormalUnit.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the request chain shared by both modes; subclasses choose what to upload
     * (haveNotNext), what follows the upload (submitComplete) and how progress is shown
     * (updateUI).
     */
    private abstract class BaseModel {

        protected abstract void updateUI();

        protected abstract void submitComplete();

        protected abstract void haveNotNext();

        static final String STATE_END = "end";
        static final String STATE_ERROR = "error";
        static final String STATE_CONTINUE = "continue";
        /**
         * 获取题目
         */
        void obtainQuestions(List<String> ids) {
            LearnRecordApi.ready.challengeQuesV1(
                    mLocalParam.subjectId,
                    ids,
                    mLocalParam.taskId
            ).requestV2(LearnQuestionNormalActivity.this, new ReqCallBackV2<ReChallengeQuesV1>() {
                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    tipNullQuestion();
                }

                @Override
                public void onReqSuccess(ReChallengeQuesV1 result) {
                    // An empty question list is handled as a failed request, which shows
                    // tipNullQuestion.
                    if (CommonUtil.isEmpty(result.getWrapper().getChallengeQueList())) {
                        onReqFailed("", "");
                        return;
                    }
                    // Batch size, round id and status are stored before addQuestion, so
                    // getCurrentRoundAnswerList and isContinue already see the new round.
                    mLastQuestionCount = result.getWrapper().getChallengeQueList().size();
                    mLocalParam.mRoundId = result.getWrapper().getRoundId();
                    mLocalParam.mStatus = result.getWrapper().getStatus();
                    addQuestion(LearnHelper.toMQuestionList(result.getWrapper().getChallengeQueList()));
                }
            });
        }

        void submitAnswer(final List<CorrectingQuestionModel> correctingQuestions) {
            CommonApi.ready.exerciseCorrect(correctingQuestions)
                    .requestV2(LearnQuestionNormalActivity.this, new ReqCallBackV2<RE_CorrectingQuestionModel>() {
                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            // On failure the clock stopped in requestAnswer is restarted, and the
                            // button and pager are unlocked so the user can retry.
                            startClockTimer();
                            ToastUtil.xToast(errorCode, "提交失败,请重试!");
                            endCorrect();
                        }

                        @Override
                        public void onReqSuccess(RE_CorrectingQuestionModel result) {
                            // An empty correction list is treated as a failure.
                            if (CommonUtil.isEmpty(result.correctingQuestions)) {
                                onReqFailed("", CODE_NON_NETWORK_ERROR);
                                return;
                            }
                            correctSuccess(result);
                            endCorrect();
                        }
                    });
        }

        void correctSuccess(RE_CorrectingQuestionModel result) {
            // The result is stored under the current position before next() moves the pager,
            // because next changes mCurrentPosition.
            boolean answerRight = isAnswerRight(result);

            if (!CommonUtil.isEmpty(result.correctingQuestions)) {
                mLocalParam.answerRightMap.put(mCurrentPosition, answerRight);
            }

            if (answerRight) {
                mSmartQuestionToast.toastSuccess(LearnQuestionNormalActivity.this, "解答正确");
            } else {
                mSmartQuestionToast.toastFailed(LearnQuestionNormalActivity.this, "解答错误");
            }
            // The final-answer tip is used only on the last page when no further round follows;
            // the last page of a continuing round gets the regular answer tip.
            addTip(isLastPage(mCurrentPosition) && !isContinue()
                    ? mTip.lastAnswer(answerRight)
                    : mTip.answer(answerRight));

            // When next() returns true the pager has moved and the clock restarts for the new
            // question. When it returns false the upload has begun and the clock stays stopped.
            if (next()) {
                startClockTimer();
            }

            LearnQuestionNormalActivity.this.updateUI();
        }

        boolean isContinue() {
            return false;
        }

        boolean next() {
            if (isLastPage(mCurrentPosition)) {
                // There is no further page, so the mode's upload starts instead.
                haveNotNext();
                return false;
            } else {
                mViewPager.setCurrentItem(mCurrentPosition + 1);
                return true;
            }
        }

        void doUpload(final LinkedHashMap<Integer, UserAnswer> answerList) {
            // A continuing round shows plain loading text; a final upload swaps that for the
            // delayed robot view.
            if (isContinue()) {
                showLoading("题目正在加载中...");
            } else {
                dismissLoading();
                showRobotLoading();
            }
            final BaseLearnQuestionFragment fragment = getCurrentFragment();
            // Audio is released and the current fragment's timer stopped before the answers are
            // collected for upload.
            if (fragment != null) {
                XLAudioController.getInstance().stopAndRelease();
                fragment.stopTimer();
            }
            submitAllAnswer(getSubmitLearnDTOList(answerList));
        }

        void submitAllAnswer(List<SubmitLearnDTO> datas) {
            LearnRecordApi.ready.submitLearnQuestionV2(
                    datas,
                    mLocalParam.challengeId,
                    mLocalParam.subjectId,
                    mLocalParam.taskId,
                    mLocalParam.mRoundId
            ).requestV2(LearnQuestionNormalActivity.this, new ReqCallBackV2<RE_SubmitLearnQuestion>() {
                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    handleSubmitAnswerFailed();
                }

                @Override
                public void onReqSuccess(RE_SubmitLearnQuestion result) {
                    // The stored result is what jumpToResult reads; the timestamp starts the
                    // polling window used by isAchieve.
                    mSubmitLearnQuestion = result;
                    mCallServerAchieveTime = System.currentTimeMillis();
                    isAchieve();
                }
            });
        }

        void isAchieve() {
            LearnRecordApi.ready.isAchieve(
                    mLocalParam.challengeId,
                    mLocalParam.subjectId,
                    mLocalParam.taskId
            ).requestV2(LearnQuestionNormalActivity.this, new ReqCallBackV2<RE_isAchieve>() {
                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    // A failure or a false result is retried every 1000 ms until 5000 ms have
                    // passed since the upload succeeded; after that submitComplete runs anyway, so
                    // the flow never stalls on this check.
                    if (System.currentTimeMillis() - mCallServerAchieveTime < 5000) {
                        XLExecutor.runOnUiThread(mAchieveRunnable, 1000);
                    } else {
                        submitComplete();
                    }
                }

                @Override
                public void onReqSuccess(RE_isAchieve result) {
                    // Only a true wrapper ends the polling early.
                    if (result.wrapper) {
                        submitComplete();
                    } else {
                        onReqFailed("", "");
                    }
                }
            });
        }

        void reSubmit() {
            // A resubmit repeats the mode's whole upload step, including the loading UI.
            haveNotNext();
        }

        private RE_SubmitLearnQuestion mSubmitLearnQuestion;

        private long mCallServerAchieveTime;

        private Runnable mAchieveRunnable = new Runnable() {
            @Override
            public void run() {
                // A retry that fires after the activity has died is skipped.
                if (isAlive()) {
                    isAchieve();
                }
            }
        };

        void release() {
            // Both delayed runnables are removed so neither polling nor the robot reveal runs
            // after onDestroy.
            if (mAchieveRunnable != null) {
                XLExecutor.removeCallback(mAchieveRunnable);
            }
            if (mShowRobotRunnable != null) {
                XLExecutor.removeCallback(mShowRobotRunnable);
            }
        }

        private void showRobotLoading() {

            // The pager and answer button are locked at once; the robot view appears 1500 ms
            // later, and the runnable unlocks them again.
            mViewPager.setAllEnable(false);
            mTvAnswerQuestion.setEnabled(false);

            XLExecutor.runOnUiThread(mShowRobotRunnable, 1500);
        }

        private Runnable mShowRobotRunnable = new Runnable() {
            @Override
            public void run() {
                mRobotLoadingView.setLoadingText("计算结果中...");
                mRobotLoadingView.show();
                mViewPager.setAllEnable(true);
                mTvAnswerQuestion.setEnabled(true);
            }
        };
    }

    /**
     * Serializable session state: ids, current round, per-position results, tip history and the
     * last status. The constructor copies the three ids from the param; challengeId can later be
     * replaced by a tag fetch.
     */
    private static class LocalParam implements Serializable {

        LocalParam(LearnQuestionNormalParam param) {
            challengeId = param.challengeId;
            taskId = param.taskId;
            subjectId = param.subjectId;
        }

        String challengeId;
        String taskId;
        String subjectId;
        /**
         * Replaced with the round id returned by each question fetch and sent with every upload.
         */
        String mRoundId = "";
        /**
         * Keyed by pager position; getAnswerRight counts its true and false values.
         */
        HashMap<Integer, Boolean> answerRightMap = new HashMap<>();
        List<String> tips = new ArrayList<>();
        /**
         * Set from each question fetch; ParentModel.isContinue reads it.
         */
        String mStatus;
    }
}

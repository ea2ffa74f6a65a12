/*
 * Hosts one question of a challenge as a page: it reads the question, the user's answer and the
 * page index from its arguments, inflates a subclass layout inside a shared scroll container, and
 * binds the type label, timeout mark, difficulty and answer/result views. It listens on the Rx bus
 * for page-position events and turns them into onShow2User and onHide2User calls, with mIsShowed
 * recording whether this page was last reported as current. Submitting builds correction models,
 * sends them through CommonApi while touch is disabled on the host activity, then writes the
 * graded result into both the live answer and a copy handed to the host listener. Subclasses
 * supply the inner layout, its view setup, answer binding and the answers used in feedback
 * reports.
 */
package net.fenrezo.xuelets.challenge.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.CorrectingQuestionModel;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.android.ui.question.QuestionFeedBack;
import net.fenrezo.android.ui.question.view.QuestionAnswerResultView;
import net.fenrezo.android.ui.question.view.QuestionAnswerViewV2;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.event.ChallengePosChangeEvent;
import net.fenrezo.xuelets.challenge.imp.IChallengeQuestionListener;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.util.ChallengeUtils;
import net.fenrezo.xuelets.challenge.view.ChallengeDifficultyView;

import rx.Observable;

/**
 * bindDatas reads mTvTimeOut, mChallengeDifficultyView and mQuestion directly, so it needs
 * initViews and initParams to have run first with a question present.
 */
public abstract class BaseChallengeQuestionFragment extends XLBaseFragment {

    /**
     * Argument keys read by initParams; the question and user answer must be stored as
     * Serializable objects of the cast types, and the index as an int.
     */
    protected static final String PARAM_QUESTION = "PARAM_QUESTION";
    protected static final String PARAM_USER_ANSWER = "PARAM_USER_ANSWER";
    protected static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";

    /**
     * Sent to the host XLBaseActivity through doAction: disable before a submit request, enable
     * after it succeeds or fails.
     */
    public static final String ACTION_DISABLE_VIEW_TOUCH = "ACTION_DISABLE_VIEW_TOUCH";
    public static final String ACTION_ENABLE_VIEW_TOUCH = "ACTION_ENABLE_VIEW_TOUCH";

    /**
     * Set only in onAttach when the host context implements the listener, otherwise null;
     * bindAnswerView and submitQuestion call it directly, so they need such a host.
     */
    protected IChallengeQuestionListener mParent;
    protected M_ChallengeQuestion mQuestion;
    /**
     * Zero-based page position, compared with ChallengePosChangeEvent.currentPos and shown as
     * index plus one in the type label.
     */
    protected int mQuestionIndex;
    protected ChallengeUserAnswer mUserAnswer;
    /**
     * Shares the list reference from mQuestion.answers; type 3 uses it to pair each blank's
     * answerId with the user's text.
     */
    protected List<AnswersBean> mServerAnswerList;
    /**
     * Lets the bus handler call onHide2User only on the move away from this page, not for every
     * event about other pages.
     */
    protected boolean mIsShowed;

    protected ScrollView mSvContainer;
    protected View mChildRootView;
    protected TextView mTvQuestionType;
    protected TextView mTvTimeOut;
    /**
     * Looked up in the child layout, so every subclass layout needs cdv_challenge for bindDatas to
     * work.
     */
    private ChallengeDifficultyView mChallengeDifficultyView;
    protected QuestionAnswerViewV2 mQuestionAnswerView;
    protected QuestionAnswerResultView mQuestionAnswerResultView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the view exists, so an event can reach onShow2User or
        // onHide2User before onViewCreated; overrides should not assume views are bound.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        // Releases the bus registration made in onCreate.
        unRegisterObservable();
        super.onDestroy();
    }

    private Observable<ChallengePosChangeEvent> mObservable;

    private void registerObservable() {
        // Kept so unRegisterObservable can hand this same instance back to the bus.
        mObservable = RxBusManager.getInstance().register(ChallengePosChangeEvent.class);

        // Delivered on the main thread because the show and hide hooks may touch views.
        mObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ChallengePosChangeEvent>() {
                    @Override
                    public void call(ChallengePosChangeEvent challengePosChangeEvent) {
                        // With mQuestionIndex 2, an event at 2 sets the flag and calls onShow2User
                        // each time it arrives; a following event at 3 calls onHide2User once and
                        // clears the flag; an event at 4 after that does nothing.
                        if (challengePosChangeEvent.currentPos == mQuestionIndex) {
                            mIsShowed = true;
                            onShow2User();
                        } else {
                            if (mIsShowed) {
                                onHide2User();
                            }
                            mIsShowed = false;
                        }
                    }
                });
    }

    private void unRegisterObservable() {
        if (mObservable != null) {
            RxBusManager.getInstance().unregister(ChallengePosChangeEvent.class, mObservable);
        }
    }

    /**
     * Empty hooks for subclasses, driven by the bus handler and by onViewCreated.
     */
    public void onShow2User() {
    }

    public void onHide2User() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener leaves mParent null, which disables the
        // first-page check in onViewCreated and the guard in reportQuestion.
        if (context instanceof IChallengeQuestionListener)
            mParent = ((IChallengeQuestionListener) context);

    }

    /**
     * Asks the host directly whether this page is current, so the page already on screen gets
     * onShow2User without waiting for a bus event.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // 初始化第一个页面
        if (mParent != null && mParent.isCurrentPage(mQuestionIndex)) {
            mIsShowed = true;
            onShow2User();
        }
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        if (bundle != null) {
            // A null bundle leaves every field at its default; a missing index key reads as 0
            // through getInt.
            mQuestion = (M_ChallengeQuestion) bundle.getSerializable(PARAM_QUESTION);
            mUserAnswer = (ChallengeUserAnswer) bundle.getSerializable(PARAM_USER_ANSWER);
            if (mQuestion != null) {
                mServerAnswerList = mQuestion.answers;
            }
            mQuestionIndex = bundle.getInt(PARAM_QUESTION_INDEX);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_challenge_question;
    }

    @Override
    protected void initViews() {
        // The base layout holds the scroll container and both answer views; the type label,
        // timeout text and difficulty view come from the child layout instead.
        mSvContainer = bindView(R.id.sv_container_challenge);

        // initView with child layout
        mChildRootView = LayoutInflater.from(getContext())
                .inflate(getFragmentLayoutId(), mSvContainer, false);

        // Inflated with attachToRoot false and added here, so the ScrollView's single child is the
        // subclass layout.
        mSvContainer.addView(mChildRootView);
        // Runs after the child root is attached but before the base view fields below are
        // assigned, so subclasses cannot use those fields inside initFragmentViews.
        initFragmentViews();

        mTvQuestionType = mChildRootView.findViewById(R.id.tv_questionType_challenge);
        mTvTimeOut = mChildRootView.findViewById(R.id.tv_timeout_challenge);
        mChallengeDifficultyView = mChildRootView.findViewById(R.id.cdv_challenge);
        mQuestionAnswerView = bindView(R.id.qav_challenge);
        mQuestionAnswerResultView = bindView(R.id.qav_result_challenge);
        // bindQuestionType tolerates a missing type label, while bindDatas uses the timeout and
        // difficulty views without a null check.
        mQuestionAnswerResultView.setSolutionDrawable(R.mipmap.ch_icon_wrongwork_smart_coach);

    }

    @LayoutRes
    protected abstract int getFragmentLayoutId();

    protected abstract void initFragmentViews();

    @Override
    public void bindDatas() {
        // bindFragmentData runs last, after the shared views are filled.
        bindQuestionType();
        bindAnswerView();
        mTvTimeOut.setVisibility(mQuestion.queTimeout ? View.VISIBLE : View.GONE);
        mChallengeDifficultyView.setDifficulty(mQuestion.difficulty, mQuestion.score);
        bindFragmentData();
    }

    private void bindQuestionType() {
        if (mTvQuestionType != null) {
            // Index 0 with type text T shows "1.T".
            mTvQuestionType.setText(String.format("%d.%s", mQuestionIndex + 1, mQuestion.getTypeString()));
        }
    }

    // 答题模式下隐藏答案和解析，否则显示用户答案和服务器答案
    protected void bindAnswerView() {
        if (mQuestionAnswerView == null || mQuestionAnswerResultView == null) {
            return;
        }
        if (mParent.isAnswerMode()) {
            mQuestionAnswerView.setVisibility(View.GONE);
            mQuestionAnswerResultView.setVisibility(View.GONE);
        } else {
            // queTime arrives as text and is converted to long before binding.
            mQuestionAnswerView.bindData(mQuestion.qTags, ConvertUtil.toLong(mUserAnswer.queTime));
            bindUserAndServerAnswer();
            mQuestionAnswerView.setVisibility(View.VISIBLE);
            // Parent accounts get a null listener; every other account opens the feedback dialog
            // through reportQuestion.
            mQuestionAnswerView.setReportQuesClickListener(LoginManager.getInstance().isParent() ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportQuestion(v);
                }
            });

            String solutionUrl = mQuestion.solutionUrl;
            String solutionTag = mQuestion.solution;
            // Activity challenges bind the result view with no solution link or tag.
            if (mParent.isActivityChallenge()) {
                solutionUrl = null;
                solutionTag = null;
            }

            // rw equal to "1" means right, the value submitQuestion writes on a correct result.
            mQuestionAnswerResultView.bindData(CommonUtil.isOne(mUserAnswer.rw), solutionUrl, solutionTag);
            mQuestionAnswerResultView.setVisibility(View.VISIBLE);
        }
    }

    protected abstract void bindUserAndServerAnswer();

    protected abstract void bindFragmentData();

    // 判断用户是否已作答
    protected boolean checkUserAnswered(boolean isTimeOverClick) {
        // The base check only requires a non-empty answerContentList; the flag is available to
        // overrides.
        return !CommonUtil.isEmpty(mUserAnswer.answerContentList);
    }

    public void submitQuestion(final boolean isTimeOverClick) {
        // 标记题目超时状态
        mParent.markQuestionTimeOver(mQuestionIndex, isTimeOverClick);

        // 检查用户是否回答
        if (!checkUserAnswered(isTimeOverClick)) {
            // A manual submit with no answer shows a toast; a timeout submit stays silent but
            // still reports to the host.
            if (!isTimeOverClick) {
                ToastUtil.toastBottom(getContext(), "请先答完题目");
            }
            mParent.showSubmitSingleQuestionResult(false, false, isTimeOverClick);
            return;
        }

        // 提交
        List<CorrectingQuestionModel> correctModelList = generateCorrectModel();
        // An empty list is treated as an unsupported question type: nothing is sent, and the
        // question is reported as not answered.
        if (CommonUtil.isEmpty(correctModelList)) {
            ToastUtil.toastBottom(getContext(), "不支持的题目类型，请升级app");
            mParent.showSubmitSingleQuestionResult(false, false, isTimeOverClick);
            return;
        }
        // Touch is re-enabled on both callback paths, including an empty result list, which is
        // routed through onReqFailed.
        disableTouchEvent();
        // The copy is taken before the request; both it and the live answer receive the grading
        // fields, and only the copy goes to putUserAnswer.
        final ChallengeUserAnswer userAnswerCopy = ChallengeUtils.cloneUserAnswer(mUserAnswer);
        mParent.showLoadingWindow();
        CommonApi.ready.exerciseCorrect(correctModelList)
                .requestV2(this, new ReqCallBackV2<RE_CorrectingQuestionModel>() {
                    @Override
                    public void onReqSuccess(RE_CorrectingQuestionModel res) {
                        // An empty result list is treated as a failure with a non-network error
                        // code.
                        if (!CommonUtil.isEmpty(res.correctingQuestions)) {
                            mParent.hideLoadingWindow();
                            onSubmitQuestionSuccess(res);
                            // 设置答案
                            RE_CorrectingQuestionModel.CorrectingResultDetail correctingQuestion = res.correctingQuestions.get(0);
                            // Only the first result is read, since generateCorrectModel sends a
                            // single model; resultCode 0 counts as right.
                            boolean isAnswerRight = correctingQuestion.resultCode == 0;
                            // Chained assignment writes the same value into the live answer and
                            // the copy.
                            userAnswerCopy.rw = mUserAnswer.rw = isAnswerRight ? "1" : "0";
                            userAnswerCopy.rightAnswerIds = mUserAnswer.rightAnswerIds = correctingQuestion.rightAnswerIds;
                            userAnswerCopy.wrongAnswerIds = mUserAnswer.wrongAnswerIds = correctingQuestion.wrongAnswerIds;
                            userAnswerCopy.wrongCodes = mUserAnswer.wrongCodes = correctingQuestion.wrongCodes;
                            // 保存答案
                            mParent.putUserAnswer(userAnswerCopy);
                            // Reports submitted true together with the graded outcome.
                            mParent.showSubmitSingleQuestionResult(true, isAnswerRight, isTimeOverClick);
                            enableTouchEvent();
                        } else {
                            onReqFailed("服务器错误", CODE_NON_NETWORK_ERROR);
                        }

                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        // The failure path reports submitted false and right false, matching the
                        // unanswered case.
                        mParent.hideLoadingWindow();
                        onSubmitQuestionError();
                        mParent.showSubmitSingleQuestionResult(false, false, isTimeOverClick);
                        ToastUtil.xToast(errorMsg, getString(R.string.alert_load_fail));
                        enableTouchEvent();
                    }
                });
    }

    private void disableTouchEvent() {
        // If the fragment is detached, getActivity is null and the instanceof test is false, so
        // nothing is sent.
        if (getActivity() instanceof XLBaseActivity) {
            ((XLBaseActivity) getActivity()).doAction(ACTION_DISABLE_VIEW_TOUCH, null);
        }
    }

    private void enableTouchEvent() {
        if (getActivity() instanceof XLBaseActivity) {
            ((XLBaseActivity) getActivity()).doAction(ACTION_ENABLE_VIEW_TOUCH, null);
        }
    }

    /**
     * Called after the loading window is hidden but before the grading fields are written into the
     * answers.
     */
    protected void onSubmitQuestionSuccess(RE_CorrectingQuestionModel res) {

    }

    protected void onSubmitQuestionError() {

    }

    private void reportQuestion(View v) {
        // Skips the dialog when the question or host listener is absent.
        if (mQuestion == null || mParent == null) {
            return;
        }
        QuestionFeedBack.Builder.by(BaseChallengeQuestionFragment.this
                , v, ConvertUtil.toInt(mQuestion.qType)
                , "COMPETITION"
                , mQuestion.wrappedQID
                , mParent.getBookId()
                , true)
                .setHasSolution(mQuestionAnswerResultView != null && mQuestionAnswerResultView.isHasSolution())
                .setHasTape(!TextUtils.isEmpty(mQuestion.videoUrl))
                .setQuestionDtoJsonStr(ChallengeUtils.createChallengeJsonLog(mQuestion, mUserAnswer))
                .build(new QuestionFeedBack.CommonCallBack() {
                    @Override
                    protected List<FeedBackDTO.UserAnswer> createUserAnswer(boolean isRightAnswer) {
                        // The feedback dialog asks the subclass for either the right or the user's
                        // answers.
                        return getReportAnswer(isRightAnswer);
                    }
                }).show();
    }

    protected abstract List<FeedBackDTO.UserAnswer> getReportAnswer(boolean isRightAnswer);

    /**
     * Builds a single-model list. Types 2, 11 and 12 send one entry per selected answer id. Type 3
     * sends one entry per server answer, so with 3 server answers and 2 typed blanks the third
     * entry has an answerId and null text. Type 52 sends one entry holding the first typed text,
     * or "" if none.
     */
    protected List<CorrectingQuestionModel> generateCorrectModel() {
        List<CorrectingQuestionModel> correctingQuestionModelList = new ArrayList<>(1);
        CorrectingQuestionModel correctingQuestionModel = new CorrectingQuestionModel();
        correctingQuestionModel.questionId = mQuestion.wrappedQID;
        correctingQuestionModel.questionType = ConvertUtil.toInt(mQuestion.qType);
        // Sized from the typed content count only as an initial capacity; the entry count follows
        // the rules per type.
        correctingQuestionModel.userAnswers = new ArrayList<>(mUserAnswer.answerContentList.size());
        switch (correctingQuestionModel.questionType) {
            case 2:
            case 11:
            case 12:
                // Choice types read answerIdList, not answerContentList, even though
                // submitQuestion checked the latter.
                for (String answerId : mUserAnswer.answerIdList) {
                    CorrectingQuestionModel.UserAnswerModel userAnswerModel = new CorrectingQuestionModel.UserAnswerModel();
                    userAnswerModel.answerId = answerId;
                    correctingQuestionModel.userAnswers.add(userAnswerModel);
                }
                break;
            case 3:
                for (int i = 0; i < mServerAnswerList.size(); i++) {
                    CorrectingQuestionModel.UserAnswerModel userAnswerModel = new CorrectingQuestionModel.UserAnswerModel();
                    userAnswerModel.answerId = mServerAnswerList.get(i).answerId;
                    if (i < mUserAnswer.answerContentList.size()) {
                        // Each blank's text goes through XLLatexUIHelper before it is sent.
                        userAnswerModel.userAnswer = XLLatexUIHelper.getLatexEditTextContent(mUserAnswer.answerContentList.get(i), true);
                    }
                    correctingQuestionModel.userAnswers.add(userAnswerModel);
                }
                break;
            case 52:
                CorrectingQuestionModel.UserAnswerModel correctingModel = new CorrectingQuestionModel.UserAnswerModel();
                if (!CommonUtil.isEmpty(mUserAnswer.answerContentList)) {
                    correctingModel.userAnswer = mUserAnswer.answerContentList.get(0);
                } else {
                    correctingModel.userAnswer = "";
                }
                correctingQuestionModel.userAnswers.add(correctingModel);
                break;
            default:
                return correctingQuestionModelList;
        }
        // Other question types produce an empty list.
        correctingQuestionModelList.add(correctingQuestionModel);
        return correctingQuestionModelList;
    }
}

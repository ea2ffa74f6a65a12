/*
 * Base fragment for one exam question page: it shows the question, keeps the user's answer, times
 * how long the page is visible, and sends that question's answer to the server. The host activity
 * implements QuestionListener; it supplies page and exam state and receives each updated answer.
 * Position-change events from the event bus drive onShow2User and onHide2User, which start the
 * timer and, on leaving, submit the answer. Subclasses build the question-specific views in
 * initFragmentViews and bindUserAndServerAnswer. Answers can only be edited or sent while the exam
 * is neither submitted nor showing published answers.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.TimerUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.solution.SolutionBean;
import net.fenrezo.android.ui.question.view.QuestionAnswerResultView;
import net.fenrezo.android.ui.question.view.QuestionAnswerViewV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.ExamBean;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.SubmitExamAnswerDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.RequireView;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseExamQuestionFragment extends XLBaseEventBusFragment {

    /**
     * Bundle keys read back by initParams, so whoever builds the fragment arguments must use these
     * same constants.
     */
    protected static final String PARAM_QUESTION = " PARAM_QUESTION";
    protected static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    protected static final String PARAM_EXAM_BEAN = "PARAM_EXAM_BEAN";
    protected static final String PARAM_USER_ANSWER = "PARAM_USER_ANSWER";
    protected M_Question mQuestion;
    /**
     * Page position, compared with QuestionPosChangeEvent.currentPos and passed to the host's
     * isCurrentPage.
     */
    protected int mQuestionIndex;
    /**
     * Set only when the attached context implements QuestionListener; while it is null, canModify
     * is false, so nothing is recorded or submitted.
     */
    protected QuestionListener mParent;
    protected LinearLayout mLlContentContainer;
    //数据 层 ；保持用户选择或者用户输入的答案
    protected UserAnswer mUserAnswer;
    protected ExamBean mExamBean;
    /**
     * Started when the page is shown and editable, then read into useTime and reset on each
     * submit, so every submission carries only the time since the previous one.
     */
    protected TimerUtil mTimerUtil;
    // 原接口返回的答案结构
    protected List<AnswersBean> mServerAnswerList;
    //默认文字颜色
    @ColorInt
    protected int mQuestionTextColor;
    //标记是否显示
    protected boolean mIsShowed;

    /**
     * Built in initViews only after initFragmentViews returns, so it is still null while that
     * method runs.
     */
    protected TextWatcher mTextWatcher;

    /**
     * Bound after initFragmentViews; onHide2User stops its audio when the layout contains it.
     */
    protected RequireView mChildRequireView;


    //=========================================================================================
    //================================= init 和生命周期 =====================================
    //=========================================================================================

    public interface QuestionListener {

        void putUserAnswer(UserAnswer answer);

        boolean isLastPage(int position);

        void slideToNext();

        void submitExamToServer();

        void submitExamToServerFailed();

        boolean isCurrentPage(int position);

        boolean isSubmitted();

        boolean isPublishAnswer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTimerUtil = new TimerUtil();
    }

    @Subscribe
    public void onPosChangeEvent(QuestionPosChangeEvent event) {
        // Example: with index 2, an event for position 2 shows the page; a later event for 3 hides
        // it once and clears the flag, so an event for 4 does nothing.
        if (event.currentPos == mQuestionIndex) {
            mIsShowed = true;
            onShow2User();
        } else if (mIsShowed) {
            onHide2User();
            mIsShowed = false;
        }
    }

    public void onShow2User() {
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        if (canModify()) {
            mTimerUtil.start();
        }
    }

    public void onHide2User() {
        // Leaving a page saves its answer without the exam-submission flag, so no loading dialog
        // appears and the host is not told to finish.
        submitSingleQuestionToServer(false);
        if (mChildRequireView != null) {
            mChildRequireView.stopPlayAudio();
        }
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof QuestionListener) {
            mParent = (QuestionListener) context;
        }
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        if (bundle != null) {
            mExamBean = (ExamBean) bundle.getSerializable(PARAM_EXAM_BEAN);
            mQuestionIndex = bundle.getInt(PARAM_QUESTION_INDEX);
            mQuestion = (M_Question) bundle.getSerializable(PARAM_QUESTION);
            mUserAnswer = (UserAnswer) bundle.getSerializable(PARAM_USER_ANSWER);
            // The server answer list and the answer id both come from the question, which ties a
            // restored or a fresh UserAnswer to this item.
            mServerAnswerList = mQuestion.getAnswersBeanList();
            if (mUserAnswer == null) {
                mUserAnswer = new UserAnswer();
            }
            mUserAnswer.id = mQuestion.getItemId();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_question;
    }

    @Override
    protected void initViews() {
        mLlContentContainer = (LinearLayout) bindView(R.id.sv_container_exam);

        initFragmentViews();
        mChildRequireView = ((RequireView) bindView(R.id.ll_require_exam));
        // On every text change the answer list is replaced by the whole current text and pushed to
        // the host; the change is ignored once editing is closed.
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!canModify()) {
                    return;
                }
                // Clearing before adding keeps exactly one entry, the latest full text.
                mUserAnswer.answerContentList.clear();
                mUserAnswer.answerContentList.add(s.toString());
                mParent.putUserAnswer(mUserAnswer);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        mQuestionTextColor = getResources().getColor(R.color.text_light_black);
        initAnswerView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Handles the page that is already current when its view is created, since no position
        // change may follow for it.
        if (mParent != null && mParent.isCurrentPage(mQuestionIndex)) {
            mIsShowed = true;
            onShow2User();
        }
    }

    protected abstract void initFragmentViews();

    @Override
    public boolean doAction(String actionName, Object param) {
        return false;
    }

    /**
     * The result and answer panels are shown only once the host shows answers (published, or in
     * review). Layouts lacking either view skip this entirely.
     */
    protected void initAnswerView() {
        QuestionAnswerViewV2 questionAnswerView = bindView(R.id.qav_examQuestion_resultAnswer);
        QuestionAnswerResultView resultAnswerView = bindView(R.id.qar_examQuestion_resultTitle);

        if (questionAnswerView == null || resultAnswerView == null) {
            return;
        }
        // The result and answer panels are filled only when the host publishes answers; otherwise
        // both stay hidden.
        if (mParent != null && mParent.isPublishAnswer()) {
            String videoUrl = null;
            String textSolution = null;
            // Only the first solution file is used, for both the video link and the text.
            if (!CommonUtil.isEmpty(mQuestion.getSolutionFiles())) {
                SolutionBean solutionBean = mQuestion.getSolutionFiles().get(0);
                if (solutionBean != null) {
                    videoUrl = solutionBean.getUrl();
                    textSolution = solutionBean.getContent();
                }
            }
            // The correctness flag is the question's isCorrect value tested with CommonUtil.isOne.
            resultAnswerView.bindData(CommonUtil.isOne(mQuestion.getIsCorrect()), videoUrl, textSolution);
            resultAnswerView.setVisibility(View.VISIBLE);
            questionAnswerView.bindData(mQuestion.getKnowledgePointList(), ConvertUtil.toLong(mQuestion.getUseTime()));
            bindUserAndServerAnswer(questionAnswerView);
            questionAnswerView.setVisibility(View.VISIBLE);
        } else {
            questionAnswerView.setVisibility(View.GONE);
            resultAnswerView.setVisibility(View.GONE);
        }
    }

    protected abstract void bindUserAndServerAnswer(QuestionAnswerViewV2 questionAnswerView);


    //=========================================================================================
    //================================= 事件监听 =====================================
    //=========================================================================================

    public void submitSingleQuestionToServer(final boolean isSubmitExam) {
        // Nothing is timed or sent after submission, while answers are published, or without a
        // host.
        if (!canModify()) {
            return;
        }

        // Example: if the timer has passed 45000, useTime becomes 45000 and the reset makes the
        // next visit start again from zero.
        mUserAnswer.useTime = mTimerUtil.getPassedTime();
        mTimerUtil.stop();
        mTimerUtil.reset();
        if (mParent != null) {
            mParent.putUserAnswer(mUserAnswer);
        }

        // A subclass may return null here to skip the request; by then the host already has the
        // updated answer.
        SubmitExamAnswerDTO submitExamAnswerDTO = getSubmitAnswerDTO();

        if (submitExamAnswerDTO == null) {
            return;
        }

        // The loading dialog is shown only for the final submission, but both callbacks dismiss
        // it.
        if (isSubmitExam) {
            displayLoadingDlg(R.string.notify_sending);
        }

        Api.ready.submitExamQuestion(submitExamAnswerDTO.content,
                submitExamAnswerDTO.duration, submitExamAnswerDTO.eeId, submitExamAnswerDTO.esId, submitExamAnswerDTO.qId, mExamBean.eneId)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result response) {
                        dismissLoadingDlg();
                        // The host is told to finish the exam only after the server accepts this
                        // question's answer, so the last answer is saved first.
                        if (isSubmitExam && mParent != null) {
                            mParent.submitExamToServer();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        // This error text means the exam was already handed in; the popup tells
                        // the user time is up and cannot be dismissed by touching outside, and
                        // closing it finishes the activity.
                        if (CommonUtil.equals(errorCode, "已经交卷，不能继续答题。")) {
                            new XLAlertPopup.Builder(getContext(), mLlContentContainer)
                                    .setTitle("提示").setContent("考试时间已到，系统将为你自动交卷").setPositiveText("确定")
                                    .setTouchOutsideCancelable(false)
                                    .setDialogOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            FragmentActivity activity = getActivity();
                                            if (activity != null) {
                                                activity.finish();
                                            }
                                        }
                                    })
                                    .build().show();
                        } else {
                            // For any other error a toast is shown, and a failed final submission
                            // is reported to the host.
                            showOpenApiErrorToast(errorCode);
                            if (isSubmitExam && mParent != null) {
                                mParent.submitExamToServerFailed();
                            }

                        }

                    }
                });
    }

    /**
     * Collects the answer content, its time and the exam, session and question ids; eneId is added
     * separately by the caller.
     */
    protected SubmitExamAnswerDTO getSubmitAnswerDTO() {
        SubmitExamAnswerDTO submitAnswerDTO = new SubmitExamAnswerDTO();
        submitAnswerDTO.content = mUserAnswer.genSubmitContent();
        submitAnswerDTO.duration = mUserAnswer.useTime;
        submitAnswerDTO.eeId = mExamBean.eeId;
        submitAnswerDTO.esId = mExamBean.esId;
        submitAnswerDTO.qId = mQuestion.getItemId();
        return submitAnswerDTO;
    }

    protected boolean canModify() {

        return mParent != null && !mParent.isSubmitted() && !mParent.isPublishAnswer();
    }
}

/*
 * Base fragment for one question page of a homework pager; subclasses render the question and
 * collect the answer. initParams restores the question index, work id and answer id from saved
 * state, and bindDatas fetches the question detail. On success the loading view is dismissed and
 * onQuestionFetched runs, and for non-parent users the initial answer goes to the host. Answers
 * flow to the host activity through QuestionListener. A TimerUtil counts time while a loaded
 * question is visible, and submitQuestion writes that time into the answer before handing a
 * SubmitAnswerDTO to the host.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ScrollView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.TimerUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.OptionDTO;
import net.fenrezo.xuelets.homework.model.RE_StudentWorkQuestionDetail;
import net.fenrezo.xuelets.homework.model.SubmitAnswerDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.RequireView;

public abstract class BaseDoHomeworkQuestionFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    protected static final int REQUEST_OPEN_SELECT = 1001;
    protected static final int REQUEST_UPLOAD = 1002;

    protected static final String PARAM_QUESTION_WORK_ID = "PARAM_QUESTION_WORK_ID";
    protected static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    protected static final String PARAM_ANSWER_ID = "PARAM_ANSWER_ID";
    protected static final String PARAM_USER_ANSWER = "PARAM_USER_ANSWER";

    /**
     * Position of this page; it is passed back to the host in nextPage, submit and initAnswer.
     */
    protected int mQuestionIndex;
    protected ScrollView mSvContainer;

    protected M_Question mQuestion;
    protected List<AnswersBean> mServerAnswerList;
    protected UserAnswer mUserAnswer;
    protected String mWorkId;
    protected String mAnswerId;
    protected TextWatcher mTextWatcher;

    protected RequireView mRequireView;
    protected LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Set only when the host context implements QuestionListener; otherwise it stays null.
     */
    protected QuestionListener mParent;
    protected View mFragmentView;
    protected TimerUtil mTimerUtil;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof QuestionListener) {
            mParent = (QuestionListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTimerUtil = new TimerUtil();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_question;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // Fields are restored only from saved state here; without it they keep their current
        // values.
        if (savedInstanceState != null) {
            mQuestionIndex = savedInstanceState.getInt(PARAM_QUESTION_INDEX);
            mWorkId = savedInstanceState.getString(PARAM_QUESTION_WORK_ID);
            mAnswerId = savedInstanceState.getString(PARAM_ANSWER_ID);
            mUserAnswer = (UserAnswer) savedInstanceState.getSerializable(PARAM_USER_ANSWER);
            // A missing answer becomes an empty UserAnswer. The restored answer id is then written
            // into it in both cases.
            if (mUserAnswer == null) {
                mUserAnswer = new UserAnswer();
            }
            mUserAnswer.id = mAnswerId;
        }
    }

    @Override
    protected void initViews() {
        mSvContainer = bindView(R.id.sv_container_homework);
        mLoadingIndicatorView = bindView(R.id.liv_do_homework);
        mLoadingIndicatorView.readyForWork(this, mSvContainer);
        // Each edit replaces the whole content list with the single current text and pushes the
        // answer to the host, so it fits one free-text input.
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mUserAnswer.answerContentList.clear();
                mUserAnswer.answerContentList.add(s.toString());
                mParent.putUserAnswer(mUserAnswer);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        initFragmentViews();
    }

    abstract protected void initFragmentViews();

    @Override
    public void bindDatas() {
        fetchQuestion();
    }

    private void fetchQuestion() {
        // Parent accounts request the child's question by student and school id; other users pass
        // null for both.
        String paramStudentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null;
        String paramSchoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : null;
        Api.ready.getHomeworkQuestionDetail(mWorkId, mAnswerId, paramStudentId, paramSchoolId)
                .requestV2(this, new ReqCallBackV2<RE_StudentWorkQuestionDetail>() {
                    @Override
                    public void onReqSuccess(RE_StudentWorkQuestionDetail result) {
                        // Results arriving after the activity is gone are dropped.
                        if (!isActAlive()) {
                            return;
                        }
                        mQuestion = result.wrapper;
                        // A missing question goes through the failure path with a message
                        // ("question is empty") and an empty URL, so the error view shows.
                        if (mQuestion == null) {
                            onReqFailed("题目为空", "");
                            return;
                        }
                        mLoadingIndicatorView.success();
                        mServerAnswerList = OptionDTO.toAnswersBeanList(mQuestion.getOptionList());
                        // Timing starts only once the question is present and the page is shown.
                        if (getUserVisibleHint()) {
                            mTimerUtil.start();
                        }
                        onQuestionFetched();
                        // Parents never send the initial answer, in line with submitQuestion
                        // refusing them.
                        if (!LoginManager.getInstance().isParent()) {
                            mParent.initAnswer(mQuestionIndex, getSubmitAnswerDTO());
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String requestUrl) {
                        mLoadingIndicatorView.error(errorMessage, requestUrl);
                    }
                });
    }

    protected abstract void onQuestionFetched();

    /**
     * With auto true the page only advances; nothing is submitted.
     */
    protected void submitQuestionAuto(boolean auto) {
        if (auto) {
            mParent.nextPage(mQuestionIndex);
        } else {
            submitQuestion();
        }
    }

    public void submitQuestion() {
        // Parents get a toast and nothing is submitted.
        if (LoginManager.getInstance().isParent()) {
            ToastUtil.xToast(R.string.parent_can_not_do);
            return;
        }
        // The elapsed time is read before stop and reset; the reset makes the next timing start
        // from zero.
        mUserAnswer.useTime = mTimerUtil.getPassedTime();
        mTimerUtil.stop();
        mTimerUtil.reset();
        mParent.putUserAnswer(mUserAnswer);
        mParent.submit(mQuestionIndex, getSubmitAnswerDTO());
    }

    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();
        // When no question is loaded, the loading state shows unless the view is in its error
        // state, which stays up so the user can retry. When a question is loaded, the timer
        // resumes instead.
        if (mQuestion == null && mLoadingIndicatorView != null
                && mLoadingIndicatorView.getCurrentState() != LoadingIndicatorView.IndicatorStateEnum.error) {
            mLoadingIndicatorView.loading();
        } else if (mQuestion != null) {
            mTimerUtil.start();
        }
    }

    @Override
    protected void hideToUserInViewPager() {
        super.hideToUserInViewPager();
        mTimerUtil.stop();

        //题目间切换时把答案交给父类
        if (mParent != null && mUserAnswer != null) {
            mParent.putUserAnswer(mUserAnswer);
        }

        //软件盘处理
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());

        //声音处理(用户有声音操作,暂停播放)
        if (mRequireView != null) {
            mRequireView.stopPlayAudio();
        }
        // Also stops and releases the shared audio player, beyond this page's own require view.
        XLAudioController.getInstance().stopAndRelease();
    }

    /**
     * Timer controls for the host; starting has no effect until the question is loaded.
     */
    public void startTimer() {
        if (mQuestion != null) {
            mTimerUtil.start();
        }
    }

    public void stopTimer() {
        mTimerUtil.stop();
    }

    @NonNull
    protected SubmitAnswerDTO getSubmitAnswerDTO() {
        SubmitAnswerDTO answerDTO = new SubmitAnswerDTO();
        answerDTO.answerId = mUserAnswer.id;
        answerDTO.useTime = mUserAnswer.useTime;
        answerDTO.score = mUserAnswer.score;
        answerDTO.answerJson = JsonUtil.objectToJson(mUserAnswer.answerContentList);
        if (!CommonUtil.isEmpty(mUserAnswer.answerAudioList)) {
            M_Resource resource = mUserAnswer.answerAudioList.get(0);
            answerDTO.answerAudioKey = resource.getFileKey();
            answerDTO.answerAudioDuration = resource.getTotalTime();
        }
        if (!CommonUtil.isEmpty(mUserAnswer.answerResourceList)) {
            answerDTO.answerFileJson = JsonUtil.objectToJson(HomeWorkHelper.toFileResourceList(mUserAnswer.answerResourceList), "uploadTime");
        }
        return answerDTO;
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        bindDatas();
    }

    public boolean isQuestionLoaded() {
        return mQuestion != null;
    }

    @Override
    public boolean doAction(String tag, Object obj) {
        return false;
    }

    /**
     * Implemented by the host activity; this base class calls putUserAnswer, nextPage, submit and
     * initAnswer.
     */
    public interface QuestionListener {
        void putUserAnswer(UserAnswer userAnswer);

        void nextPage(int index);

        void submit(int index, @NonNull SubmitAnswerDTO submitAnswerDTO);

        void initAnswer(int index, @NonNull SubmitAnswerDTO submitAnswerDTO);

        void markUpload(int index);

        void uploadResult(int index, boolean success);
    }
}

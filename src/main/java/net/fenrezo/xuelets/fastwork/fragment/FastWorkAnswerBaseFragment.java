/*
 * A base page for answering one question in a paged quick-work flow. It reads the question and its
 * index from its arguments, has a subclass build the answer area, and, for students only, times
 * how long the page is open. A sticky position-change event drives show and hide. Showing starts
 * the timer. Hiding adds the elapsed time and submits the answer when it differs from the stored
 * one or its last submit failed. If the hosting activity implements IFastWorkQuestionListener, it
 * is told about loading, submit results, recorded answers and when a page is done.
 */
package net.fenrezo.xuelets.fastwork.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ListUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.TimerUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.xuelets.fastwork.util.FastWorkUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.util.Api;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FastWorkAnswerBaseFragment extends XLBaseFragment {
    /**
     * These keys are shared by generateAnswerBundle and initParams.
     */
    protected static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    protected static final String PARAM_QUESTION = "PARAM_QUESTION";

    /**
     * mQuestionIndex is zero-based and stays -1 until initParams reads it. mIsShowed records
     * whether this page was current at the last event. mAnswerUsedTime adds up timer intervals
     * across every show/hide cycle.
     */
    protected int mQuestionIndex = -1;
    protected M_Question mQuestion;
    protected boolean mIsShowed;
    protected long mAnswerUsedTime;
    protected TimerUtil mTimerUtil;

    private IFastWorkQuestionListener mQuestionListener;

    /**
     * Builds the argument bundle that subclass factories such as newInstance pass to setArguments.
     */
    public static Bundle generateAnswerBundle(int questionIndex, M_Question question) {
        Bundle args = new Bundle();
        args.putInt(PARAM_QUESTION_INDEX, questionIndex);
        args.putSerializable(PARAM_QUESTION, question);
        return args;
    }

    /**
     * Only students can edit and are timed. For any other user, onHide2User reports that nothing
     * needs submitting.
     */
    protected boolean canModify() {
        return LoginManager.getInstance().isStudent();
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        mQuestionIndex = params.getInt(PARAM_QUESTION_INDEX, 0);
        mQuestion = (M_Question) params.getSerializable(PARAM_QUESTION);

        // Registration is paired with the unregister call in onDestroy. Because the position event
        // is sticky, registering also delivers the last posted position right away.
        EventBusManager.register(this);

        // The listener is optional, and every use below checks it for null first.
        if (getActivity() instanceof IFastWorkQuestionListener) {
            mQuestionListener = (IFastWorkQuestionListener) getActivity();
        }
    }

    @Override
    public void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    /**
     * Show runs on every event whose position equals this page, even if the page is already
     * showing. Hide runs only if the page was showing. For page 2, the positions 2 then 3 cause
     * one show and one hide, and a later 4 does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPosChangeEvent(QuestionPosChangeEvent event) {
        if (mQuestionIndex == event.currentPos) {
            mIsShowed = true;
            onShow2User();
        } else if (mIsShowed) {
            onHide2User();
            mIsShowed = false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onShow2User and onHide2User both rely on this timer.
        mTimerUtil = new TimerUtil();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fast_work_base_answer;
    }

    @Override
    protected void initViews() {
        TextView questionTitle = (TextView) bindView(R.id.tv_fastWork_questionTitle);
        // For example, index 2 gives a title of "3." followed by the question's type string.
        questionTitle.setText(String.format("%d.%s", mQuestionIndex + 1, mQuestion.getTypeString()));

        ViewGroup answerContainer = (ViewGroup) bindView(R.id.ll_fastWork_answerContainer);
        initAnswerUI(answerContainer);
    }

    @Override
    public void bindDatas() {

    }

    /**
     * Hides the soft keyboard on every show, but starts the timer only when editing is allowed.
     */
    public void onShow2User() {
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        if (canModify()) {
            mTimerUtil.start();
        }
    }

    /**
     * @return 此页是否无需再提交答案
     */
    public boolean onHide2User() {
        // Adds the time since the timer started before stopping it, so repeated visits add up.
        // Returns false while a submit request is in flight.
        if (!canModify()) {
            return true;
        }
        mAnswerUsedTime += mTimerUtil.getPassedTime();
        mTimerUtil.stop();
        return submitAnswer();
    }

    /**
     * @return 待提交给服务器的答案，如果不需要额外的提交则返回null
     */
    protected List<String> getUserNeedSubmitAnswer() {
        // Returns null in three cases: the not-supported page, an empty collected answer, or a
        // last submit for this answer id that succeeded with an answer equal to the stored one. A
        // page whose last submit failed resends even an unchanged answer.
        if (this instanceof FastWorkAnswerNotSupportFragment) {
            return null;
        }

        List<String> userAnswer = collectUserAnswer();
        if (CommonUtil.isEmpty(userAnswer)) {
            return null;
        }

        // Without a host listener this is false, so every non-empty answer is resubmitted.
        boolean isSucceedPage = mQuestionListener != null && !mQuestionListener.isAnswerSubmitFailed(mQuestion.getAnswerId());
        // 上次提交成功的话则不用重复提交
        if (isSucceedPage && ListUtil.isEqual(userAnswer, mQuestion.getAnswerList())) {
            return null;
        }
        return userAnswer;
    }

    /**
     * @return 是否无需提交给服务器
     */
    private boolean submitAnswer() {
        // If nothing needs sending, the host is told the page is done and true is returned.
        // Otherwise the answer is stored in mQuestion first, so the next comparison in
        // getUserNeedSubmitAnswer sees it. Then the host records it, and the request is sent.
        List<String> userNeedSubmitAnswer = getUserNeedSubmitAnswer();
        if (CommonUtil.isEmpty(userNeedSubmitAnswer)) {
            if (mQuestionListener != null) {
                mQuestionListener.onPageSlideOver(mQuestionIndex);
            }
            return true;
        }

        mQuestion.setAnswerList(userNeedSubmitAnswer);
        // ui记录下用户答案
        if (mQuestionListener != null) {
            mQuestionListener.refreshUserAnswer(mQuestionIndex, userNeedSubmitAnswer);
        }

        // The string sent to the server depends on the question's item type, which is parsed from
        // its string form.
        String convertUserAnswer = FastWorkUtil.convertUserAnswer(ConvertUtil.toInt(mQuestion.getItemType()), userNeedSubmitAnswer);
        submitAnswerToServer(mQuestion.getAnswerId(), mAnswerUsedTime, convertUserAnswer, false);
        return false;
    }

    /**
     * Sends the answer with the accumulated time. On success and on failure, loading is cleared
     * and the submit state for the answer id is recorded, but only success marks the page done.
     * After a failure, a live fragment shows a retry dialog that resends the same values and shows
     * a success toast. Otherwise only a toast appears.
     */
    private void submitAnswerToServer(final String answerId, final long useTime, final String userAnswer, final boolean isNeedToast) {
        if (mQuestionListener != null) {
            mQuestionListener.switchLoading(true);
        }
        Api.ready.submitAnswer(answerId, useTime, 0, null, null, userAnswer, null)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        if (mQuestionListener != null) {
                            mQuestionListener.switchLoading(false);
                            mQuestionListener.onPageSlideOver(mQuestionIndex);
                            // ui记录答案提交状态
                            mQuestionListener.markAnswerSubmitState(answerId, true);
                        }
                        if (isNeedToast) {
                            ToastUtil.xToast(String.format("第%d题提交成功", mQuestionIndex + 1));
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        if (mQuestionListener != null) {
                            mQuestionListener.switchLoading(false);
                            // ui记录答案提交状态
                            mQuestionListener.markAnswerSubmitState(answerId, false);
                        }

                        // The "check the network" wording is added only when CommonUtil reports
                        // the error message as a network error.
                        String hintDes = String.format("第%d题提交失败，请%s重新提交", mQuestionIndex + 1, CommonUtil.isNetworkError(errorMessage) ? "检查网络并" : "");

                        if (!ContextUtil.isAlive(FastWorkAnswerBaseFragment.this)) {
                            ToastUtil.xToast(hintDes);
                            return;
                        }

                        new XLAlertPopup.Builder(getContext(), rootView)
                                .setTitle("提示")
                                .setContent(hintDes)
                                .setPositiveText("重试")
                                .setNegativeText("取消")
                                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View btn, boolean affirmative) {
                                        if (affirmative) {
                                            ToastUtil.xToast("正在重试");
                                            submitAnswerToServer(answerId, useTime, userAnswer, true);
                                        }
                                    }
                                })
                                .build()
                                .show();
                    }
                });
    }

    @Override
    public boolean doAction(String actionCode, Object params) {
        if (CommonUtil.equalsIgnoreCase(actionCode, "ACTION_CODE_QUESTION_SUBMIT")) {
            if (onHide2User()) {
                if (mQuestionListener != null) {
                    mQuestionListener.onPageSlideOver(mQuestionIndex);
                } else {
                    finishActivity();
                }
            }
        } else if (CommonUtil.equalsIgnoreCase(actionCode, "ACTION_CHECK_NEED_SUBMIT")) {
            return !CommonUtil.isEmpty(getUserNeedSubmitAnswer());
        }
        return false;
    }

    protected abstract void initAnswerUI(ViewGroup container);

    protected abstract List<String> collectUserAnswer();

    public interface IFastWorkQuestionListener {
        void onPageSlideOver(int questionIndex);

        void switchLoading(boolean loading);

        /**
         * @return 此答案是否提交失败
         */
        boolean isAnswerSubmitFailed(String answerId);

        void markAnswerSubmitState(String answerId, boolean isSucceed);

        void refreshUserAnswer(int page, List<String> userAnswer);
    }
}

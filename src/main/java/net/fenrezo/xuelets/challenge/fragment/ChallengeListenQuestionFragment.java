/*
 * Runs a listening challenge question: audio is played, and the user types what they hear into one
 * field, with a translation shown in a popup. In answer mode the field is visible and limited in
 * length, and every edit replaces answerContentList with that single text. Showing the page
 * schedules a delayed task that focuses the field, opens the keyboard and starts the audio; hiding
 * cancels that task, stops the audio, hides the keyboard and closes the popup. In review mode the
 * field is hidden and the result view compares the answer with the question content.
 */
package net.fenrezo.xuelets.challenge.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.android.ui.dialog.IndicatorPopWindowHelper;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;

public class ChallengeListenQuestionFragment extends BaseChallengeQuestionFragment implements TextWatcher, View.OnClickListener {

    private NoEmojiEditText mEtAnswer;
    private AudioImageIconView mAudioPlayView;
    IndicatorPopWindowHelper mPopWindow;

    /**
     * Runs after a delay, so it checks both views for null before using them.
     */
    private Runnable mOnShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (mEtAnswer != null) {
                mEtAnswer.requestFocus();
                SoftKeyboardUtil.showKeyboard(getContext(), mEtAnswer);
            }

            if (mAudioPlayView != null) {
                mAudioPlayView.play();
            }
        }
    };


    public static ChallengeListenQuestionFragment newInstance(M_ChallengeQuestion question, int index, ChallengeUserAnswer userAnswer) {
        ChallengeListenQuestionFragment fragment = new ChallengeListenQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);
        bundle.putSerializable("PARAM_QUESTION", question);
        bundle.putInt("PARAM_QUESTION_INDEX", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_challenge_listen_question;
    }

    @Override
    protected void initFragmentViews() {
        mAudioPlayView = (AudioImageIconView) mChildRootView.findViewById(R.id.audio_challengeListen);
        mEtAnswer = (NoEmojiEditText) mChildRootView.findViewById(R.id.et_challengeListen);
        mEtAnswer.setCanPaste(false);
        mEtAnswer.addTextChangedListener(this);
        // The popup is linked to the see-translation view and the answer field.
        mPopWindow = new IndicatorPopWindowHelper(rootView.findViewById(R.id.tv_listen_see_translate), mEtAnswer, true);
    }

    @Override
    protected void bindFragmentData() {
        mAudioPlayView.bindData(mQuestion.videoUrl);
        String bindText = mQuestion.translateMsg;
        // When there is no translation, a fixed placeholder text is shown.
        bindText = TextUtils.isEmpty(bindText) ? "暂无翻译" : bindText;
        mPopWindow.bindData(bindText);
        if (!mParent.isAnswerMode()) {
            mEtAnswer.setVisibility(View.GONE);
        } else {
            mEtAnswer.setVisibility(View.VISIBLE);

            // The limit is the content length plus 30, or 50 when the content is empty; content of
            // 12 characters allows 42.
            int maxLength = 50;
            if (!TextUtils.isEmpty(mQuestion.content)) {
                maxLength = mQuestion.content.length() + 30;
            }
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            mEtAnswer.setFilters(filters);
        }
    }

    /**
     * Prefers the first entry of answerContentList and falls back to sContent when the list is
     * empty.
     */
    private String getUserAnswer() {
        if (!CommonUtil.isEmpty(mUserAnswer.answerContentList)) {
            return mUserAnswer.answerContentList.get(0);
        }
        return mUserAnswer.sContent;
    }

    @Override
    protected void bindUserAndServerAnswer() {
        mQuestionAnswerView.showListenResult(getUserAnswer(), mQuestion.content, CommonUtil.isOne(mUserAnswer.rw));
    }

    @Override
    protected List<FeedBackDTO.UserAnswer> getReportAnswer(boolean isReportError) {
        // This question type adds no entries to feedback reports.
        return null;
    }

    @Override
    protected void onSubmitQuestionSuccess(RE_CorrectingQuestionModel response) {
        super.onSubmitQuestionSuccess(response);
        // Stores the result message of the first corrected question on the user answer.
        mUserAnswer.listenServerDesc = response.correctingQuestions.get(0).resultMessage;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        onEtAnswerChanged(s);
    }

    /**
     * Keeps exactly one entry in the list, the field's current text, then notifies the parent.
     */
    void onEtAnswerChanged(CharSequence s) {
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answerContentList.add(s.toString());
        mParent.onAnswering();
    }

    @Override
    protected boolean checkUserAnswered(boolean isFullOrEmpty) {

        String stemp = mEtAnswer.getText().toString();
        // Empty text counts as not answered unless isFullOrEmpty is set; otherwise the text, even
        // when empty, becomes the single stored answer.
        if (TextUtils.isEmpty(stemp) && !isFullOrEmpty) {
            return false;
        }
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answerContentList.add(stemp);
        return true;
    }


    @Override
    public void onShow2User() {
        if (mParent.isAnswerMode()) {
            XLExecutor.removeCallback(mOnShowRunnable);
            // The earlier task is removed first so repeated shows do not stack; the first question
            // waits 1800 ms and later ones wait 300 ms.
            XLExecutor.runOnUiThread(mOnShowRunnable, mQuestionIndex > 0 ? 300L : 1800L);
        }
    }

    @Override
    public void onHide2User() {
        // Cancels any pending focus-and-play task so it cannot fire after the page is hidden.
        XLExecutor.removeCallback(mOnShowRunnable);
        XLAudioController.getInstance().stopAndRelease();
        if (mParent.isAnswerMode()) {
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        }
        mPopWindow.hide();
    }

    @Override
    public boolean doAction(String event, Object data) {
        return false;
    }
}

/*
 * Shows a listening question whose single typed answer is kept as the only option of the
 * UserAnswer, with answerId "". initParams reduces any stored answers to the first entry.
 * bindDatas binds a normal and a slow audio view to the same URL, fills the answer field and
 * enables it only when the question can be modified. When the page is shown, an empty editable
 * field receives focus and the keyboard. bindUserAndServerAnswer shows the typed answer against
 * the question content.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.view.RequireView;

public class LearnListenQuestionFragment extends BaseLearnQuestionFragment {

    private AudioImageIconView mAudioViewNormal, mAudioViewSlow;
    private EditText mEtAnswer;

    /**
     * Packs the index, question and prior answer into the arguments bundle, which Android keeps
     * when the fragment is recreated.
     */
    public static LearnListenQuestionFragment newInstance(int index, M_LearnQuestion question, UserAnswer userAnswer) {
        LearnListenQuestionFragment fragment = new LearnListenQuestionFragment();
        Bundle args = new Bundle();
        args.putInt("PARAM_QUESTION_INDEX", index);
        args.putSerializable(" PARAM_QUESTION", question);
        args.putSerializable("PARAM_USER_ANSWER", userAnswer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        initUserAnswer();
    }

    /**
     * Only the first stored answer is used, and a null or empty list gives "". Both lists are
     * cleared first, so a repeated call still leaves exactly one option.
     */
    private void initUserAnswer() {
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answers.clear();

        List<String> answerList = mQuestion.getUserAnswerList();

        String value = "";
        if (!CommonUtil.isEmpty(answerList)) {
            value = answerList.get(0);
        }

        mUserAnswer.answerContentList.add(value);
        mUserAnswer.answers.add(new M_UserAnswerOption("", value));//听力题只有一个作答，answerId设置为""
    }

    @Override
    protected void initFragmentViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_learn_listen_question, mSvContainer, false);
        mChildRootView = view;
        mSvContainer.addView(view);

        mTvQuestionType = (TextView) view.findViewById(R.id.tv_question_type_learn);
        mRequireView = (RequireView) view.findViewById(R.id.ll_require_learn);
        mEtAnswer = (EditText) view.findViewById(R.id.et_answer_learn);
        mAudioViewNormal = (AudioImageIconView) view.findViewById(R.id.audio_normal_learn);
        mAudioViewSlow = (AudioImageIconView) view.findViewById(R.id.audio_slow_learn);
        // Adds 20dp of top padding when the parent is in smart coach v2 mode.
        if (mParent.isSmartCoachV2()) {
            mChildRootView.setPadding(0, DisplayUtil.dip2px(20), 0, 0);
        }
    }

    /**
     * Relies on initUserAnswer having added exactly one option at index 0.
     */
    private String getUserAnswer() {
        return mUserAnswer.answers.get(0).getUserAnswer();
    }

    @Override
    protected void bindUserAndServerAnswer() {
        mQuestionAnswerView.showListenResult(getUserAnswer(), mQuestion.getContent(), mQuestion.isRw());
    }

    @Override
    public void bindDatas() {
        mRequireView.bindData(null, null, null, null, "附件：", mQuestion.getQuestionFileList());
        mAudioViewNormal.bindData(mQuestion.audioUrl);
        // The slow view plays the same audio URL, passing 0.7f as its second argument.
        mAudioViewSlow.bindData(mQuestion.audioUrl, 0.7f);
        // The text is set before the watcher is attached, so filling in the stored answer is not
        // reported as a user edit.
        mEtAnswer.setText(getUserAnswer());
        mEtAnswer.addTextChangedListener(mTextWatcher);
        mEtAnswer.setEnabled(canModify());
    }

    @Override
    public void onShow2User() {
        super.onShow2User();
        if (canModify()) {
            showKeyBoard(getContext(), mEtAnswer);
        }
    }

    /**
     * Acts only on an empty field, so a user who already answered is not handed focus and the
     * keyboard again.
     */
    void showKeyBoard(Context context, EditText editText) {
        if (editText != null && TextUtils.isEmpty(editText.getText())) {
            editText.requestFocus();
            SoftKeyboardUtil.showKeyboard(context, editText);
        }
    }
}

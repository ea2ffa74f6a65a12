/*
 * Renders a listening question with one free-text answer. Two AudioImageIconView players bind the
 * same audio URL, the second with an extra 0.7f argument. initUserAnswer leaves exactly one entry
 * in answerContentList, which bindServerData reads at index 0 to fill the EditText. Text changes
 * are handled by the inherited mTextWatcher. Parents see the field disabled.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.EditText;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.RequireView;

public class DoHomeworkListenQuestionFragment extends BaseDoHomeworkQuestionFragment {

    EditText mEtAnswer;
    AudioImageIconView mAudioViewNormal;
    AudioImageIconView mAudioViewSlow;

    public static DoHomeworkListenQuestionFragment newInstance(int position, String questionWorkId, String exerciseId, UserAnswer userAnswer) {
        DoHomeworkListenQuestionFragment fragment = new DoHomeworkListenQuestionFragment();

        Bundle b = new Bundle();
        b.putInt("PARAM_QUESTION_INDEX", position);
        b.putString("PARAM_QUESTION_WORK_ID", questionWorkId);
        b.putString("PARAM_ANSWER_ID", exerciseId);
        b.putSerializable("PARAM_USER_ANSWER", userAnswer);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void initFragmentViews() {
        // attachToRoot true puts the layout inside mSvContainer, and the lookups below search that
        // container.
        mFragmentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_homework_listen_question, mSvContainer, true);

        mRequireView = (RequireView) mFragmentView.findViewById(R.id.ll_require_homework);
        mEtAnswer = (EditText) mFragmentView.findViewById(R.id.et_answer_homework);

        mAudioViewNormal = (AudioImageIconView) mFragmentView.findViewById(R.id.audio_normal_homework);
        mAudioViewSlow = (AudioImageIconView) mFragmentView.findViewById(R.id.audio_slow_homework);

    }

    @Override
    protected void onQuestionFetched() {
        initUserAnswer();
        bindServerData();
    }

    /**
     * Only the first earlier answer is kept. An empty list or null element becomes "", so index 0
     * always exists afterwards. Example: ["cat", "dog"] leaves ["cat"].
     */
    private void initUserAnswer() {
        List<String> answerList = mQuestion.getAnswerList();
        String text = "";
        if (!CommonUtil.isEmpty(answerList)) {
            text = answerList.get(0);
        }

        if (text == null) {
            text = "";
        }

        mUserAnswer.answerContentList.clear();
        mUserAnswer.answerContentList.add(text);
    }

    private void bindServerData() {
        // The require view gets its text from a string resource and no audio, because audio is
        // bound to the two players below.
        mRequireView.bindDataRes(null, getResources().getString(R.string.listen_require_content), null, null, null, mQuestion.getItemFiles());

        mAudioViewNormal.bindData(mQuestion.getAudioUrl());
        mAudioViewSlow.bindData(mQuestion.getAudioUrl(), 0.7f);

        // Text is set before the watcher is attached, so filling in the earlier answer does not
        // trigger it.
        mEtAnswer.setText(mUserAnswer.answerContentList.get(0));
        mEtAnswer.addTextChangedListener(mTextWatcher);
        // For parents the field is disabled, though the watcher stays attached.
        if (LoginManager.getInstance().isParent()) {
            mEtAnswer.setEnabled(false);
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
    }
}

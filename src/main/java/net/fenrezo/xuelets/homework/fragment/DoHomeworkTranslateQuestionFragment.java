/*
 * Runs one translation question: it shows the sentence to translate and collects the typed answer.
 * mQuestionType decides both the hint and Chinese-input filter in initFragmentViews and which
 * sentence bindServerData shows: type 54 shows the item content, other types show the translation
 * text. onQuestionFetched sets the single answer string and then binds it to the edit box, which
 * reports edits through mTextWatcher.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.widget.EditText;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.InputFilterUtil;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.RequireView;

public class DoHomeworkTranslateQuestionFragment extends BaseDoHomeworkQuestionFragment {
    public static final String PARAM_QUESTION_TYPE = "PARAM_QUESTION_TYPE";//题目类型
    EditText mEtAnswer;

    /**
     * Read from the bundle given to initParams; when that bundle is null the field keeps 0 and the
     * English branch is used.
     */
    private int mQuestionType;

    public static DoHomeworkTranslateQuestionFragment newInstance(int questionIndex, String questionWorkId, String answerId, UserAnswer answer, int questionType) {
        DoHomeworkTranslateQuestionFragment fragment = new DoHomeworkTranslateQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_QUESTION_INDEX", questionIndex);
        bundle.putString("PARAM_QUESTION_WORK_ID", questionWorkId);
        bundle.putString("PARAM_ANSWER_ID", answerId);
        bundle.putSerializable("PARAM_USER_ANSWER", answer);
        // The question type is stored under PARAM_QUESTION_TYPE, the same key initParams reads.
        bundle.putInt(PARAM_QUESTION_TYPE, questionType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        if (savedInstanceState != null) {
            mQuestionType = savedInstanceState.getInt(PARAM_QUESTION_TYPE);
        }
    }

    @Override
    protected void initFragmentViews() {
        mFragmentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_homework_translate_question, mSvContainer, true);
        mRequireView = (RequireView) mFragmentView.findViewById(R.id.ll_require_homework);
        mEtAnswer = (EditText) mFragmentView.findViewById(R.id.et_translation_homework);
        if (54 == mQuestionType) {//如果是翻译成中文
            mEtAnswer.setHint(getString(R.string.translation_to_chinese));
        } else {//翻译成英文，禁输入汉字
            mEtAnswer.setHint(getString(R.string.translation_to_english));
            // The filter blocks Chinese characters from being typed into the answer box.
            InputFilterUtil.filterChinese(mEtAnswer);
        }
    }

    @Override
    protected void onQuestionFetched() {
        initUserAnswer();
        bindServerData();
    }

    private void initUserAnswer() {
        List<String> answerList = mQuestion.getAnswerList();

        // A null or empty list, or a null first entry, becomes "", so exactly one entry is stored.
        String uAnswerContent = CommonUtil.isEmpty(answerList) ? "" : answerList.get(0);
        uAnswerContent = uAnswerContent == null ? "" : uAnswerContent;
        //answerContent
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answerContentList.add(uAnswerContent);
    }


    private void bindServerData() {
        mRequireView.bindDataRes(null, 54 == mQuestionType ? mQuestion.getItemContent() : mQuestion.getTranslation(),//如果是翻译成中文，则使用itemContent（也就是原句）
                mQuestion.getAudioUrl(),
                mQuestion.getAudioDuration(), null, mQuestion.getItemFiles());
        // get(0) cannot fail here because initUserAnswer, run just before, adds one entry; the
        // watcher is added after setText.
        mEtAnswer.setText(mUserAnswer.answerContentList.get(0));
        mEtAnswer.addTextChangedListener(mTextWatcher);
        if (LoginManager.getInstance().isParent()) {
            // Parent accounts can view the answer but not edit it.
            mEtAnswer.setEnabled(false);
        }
    }
}

/*
 * Shows one exam translation question, keeps the student's single typed answer and passes it, with
 * the expected text, to an answer-result view. newInstance packs the arguments into a bundle.
 * initParams then seeds mUserAnswer from the question's stored answers. initFragmentViews inflates
 * the input field and sets its hint and filter by item type, and bindDatas fills the question
 * content and decides whether the field is shown. Item type 54 selects the item content as the
 * expected answer and the Chinese hint; any other type uses the translation field, the English
 * hint and a Chinese input filter.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.InputFilterUtil;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.view.QuestionAnswerViewV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.ExamBean;
import net.fenrezo.xuelets.homework.model.M_Question;

public class ExamTranslateQuestionFragment extends BaseExamQuestionFragment {

    EditText mEtAnswer;

    public static ExamTranslateQuestionFragment newInstance(int position, M_Question questionInfo, ExamBean examBean, UserAnswer userAnswer) {
        ExamTranslateQuestionFragment examTranslateQuestionFragment = new ExamTranslateQuestionFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_EXAM_BEAN", examBean);
        bundle.putInt("PARAM_QUESTION_INDEX", position);
        bundle.putSerializable(" PARAM_QUESTION", questionInfo);
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);

        examTranslateQuestionFragment.setArguments(bundle);

        return examTranslateQuestionFragment;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        initUserAnswer();
    }

    /**
     * Relies on initUserAnswer having run, which leaves exactly one entry in the list; an empty
     * list would throw here.
     */
    private String getUserAnswer() {
        //只有一个值 所以取第0个
        return mUserAnswer.answerContentList.get(0);
    }

    private String getServerAnswer() {
        //是否英译中
        return 54 == ConvertUtil.toInt(mQuestion.getItemType()) ? mQuestion.getItemContent()
                : mQuestion.getTranslation();
    }

    @Override
    protected void bindUserAndServerAnswer(QuestionAnswerViewV2 questionAnswerViewV2) {
        // The correctness flag goes through CommonUtil.isOne, so only a value it treats as one
        // marks the answer right.
        questionAnswerViewV2.showListenResult(getUserAnswer(), getServerAnswer(),
                CommonUtil.isOne(mQuestion.getIsCorrect()));
    }

    @Override
    protected void initFragmentViews() {
        View root = LayoutInflater.from(getContext()).inflate(
                R.layout.fragment_exam_translate_question, mLlContentContainer, true);

        mEtAnswer = root.findViewById(R.id.et_translation_exam);
        // Same type test as getServerAnswer, so hint, input filter and expected answer always
        // agree on the direction.
        if (54 == ConvertUtil.toInt(mQuestion.getItemType())) {
            //英译中hint
            mEtAnswer.setHint(getString(R.string.translation_to_chinese));
        } else {
            mEtAnswer.setHint(getString(R.string.translation_to_english));
            //中译英过滤中文输入
            InputFilterUtil.filterChinese(mEtAnswer);
        }
    }

    @Override
    public void bindDatas() {
        initQuestionView();
    }

    /**
     * Clears before adding so the list holds exactly one string; a null list, an empty list or a
     * null first entry all become "", so the edit text never receives null.
     */
    private void initUserAnswer() {
        List<String> userAnswerList = mQuestion.getUserAnswerList();
        String answer = CommonUtil.isEmpty(userAnswerList) ? "" : userAnswerList.get(0);
        if (answer == null) {
            answer = "";
        }
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answerContentList.add(answer);
    }

    private void initQuestionView() {
        mChildRequireView.bindDataWithContentIndexAndColor(mQuestion.getGroupIndex(), null, getServerAnswer(),
                null, null, null, mQuestion.getQuestFiles(), mQuestionTextColor);

        //公布答案后隐藏作答提示语
        View tvAnswerTip = bindView(R.id.tv_exam_answerTip);
        // When the parent has published answers, the input and its tip are hidden and no watcher
        // is attached; a null mParent counts as unpublished.
        if (mParent != null && mParent.isPublishAnswer()) {
            mEtAnswer.setVisibility(View.GONE);
            tvAnswerTip.setVisibility(View.GONE);
        } else {
            mEtAnswer.setVisibility(View.VISIBLE);
            tvAnswerTip.setVisibility(View.VISIBLE);
            // The seeded answer is set before the watcher is added, so restoring it does not
            // trigger mTextWatcher.
            mEtAnswer.setText(mUserAnswer.answerContentList.get(0));
            mEtAnswer.addTextChangedListener(mTextWatcher);
            mEtAnswer.setBackgroundResource(R.drawable.selector_bottom_line_blue_gray);
        }

        // Runs after both branches, so canModify also decides the enabled state of a hidden field.
        mEtAnswer.setEnabled(canModify());
    }
}

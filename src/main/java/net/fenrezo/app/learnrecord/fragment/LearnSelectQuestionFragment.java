/*
 * A choice or true/false question shown as a column of SelectOptionView rows, with the user's
 * picks kept in three lists of mUserAnswer (ids, contents, answer options). initParams copies the
 * question's saved answers into those lists. In show-answer mode, for a type-2 question whose rw
 * is not one, the copy is replaced by the first server option not marked correct. bindDatas
 * renders the stem and builds option rows by question type, each with a state from
 * QuestionUtils.getSelectOptionState. Tapping an interactive row changes the selection, keeps the
 * lists and mSelectedOptionViewList in step, sends the answer to mParent and, for single choice,
 * moves to the next question.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.question.view.SelectOptionView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.M_LearnQuestion;
import net.fenrezo.app.learnrecord.view.RequireView;

public class LearnSelectQuestionFragment extends BaseLearnQuestionFragment {

    LinearLayout mLlQuestionContainer;

    private LinearLayout.LayoutParams mOptionLayoutParams;

    /**
     * Views now in the Selected state; single-choice taps clear every entry here before selecting
     * the new one.
     */
    private List<SelectOptionView> mSelectedOptionViewList;

    /**
     * View-tag key under which each option row stores its answer id.
     */
    private static final int TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id;
    private int mOptionItemHeight;

    public static LearnSelectQuestionFragment newInstance(int index, M_LearnQuestion question, UserAnswer userAnswer) {
        LearnSelectQuestionFragment fragment = new LearnSelectQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_QUESTION_INDEX", index);
        bundle.putSerializable(" PARAM_QUESTION", question);
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One params object with vertical margins is shared by every option row added to the
        // container.
        mOptionLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int verticalMargin = getResources().getDimensionPixelSize(R.dimen.select_option_vertical_margin);
        mOptionLayoutParams.setMargins(0, verticalMargin, 0, verticalMargin);
        mOptionItemHeight = getResources().getDimensionPixelSize(R.dimen.select_option_height);
    }


    @Override
    protected void initFragmentViews() {
        // Inflated with attachToRoot false, then added to mSvContainer explicitly.
        mChildRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_learn_select_question, mSvContainer, false);
        mSvContainer.addView(mChildRootView);
        mTvQuestionType = (TextView) mChildRootView.findViewById(R.id.tv_question_type_learn);
        mRequireView = (RequireView) mChildRootView.findViewById(R.id.ll_require_learn);
        mLlQuestionContainer = (LinearLayout) mChildRootView.findViewById(R.id.ll_questionContainer_learn);
        if (mParent.isSmartCoachV2()) {
            mChildRootView.setPadding(0, DisplayUtil.dip2px(20), 0, 0);
        }
    }

    @Override
    protected void bindUserAndServerAnswer() {
        mQuestionAnswerView.showSelectResult(ConvertUtil.toInt(mQuestion.getQType()),
                false,
                mServerAnswerList,
                mUserAnswer.answerIdList, mQuestion.isRw());
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // Order matters: initUserAnswer fills the lists from the question, and
        // alignJudgeUserAnswer may then overwrite them. Running them the other way round would
        // lose the alignment.
        initUserAnswer();
        alignJudgeUserAnswer();
    }

    @Override
    public void bindDatas() {
        initQuestionView();
    }

    private void initUserAnswer() {
        List<String> userAnswerList = mQuestion.getUserAnswerList();
        mUserAnswer.answerIdList.clear();
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answers.clear();

        // The lists were cleared above, so an empty or null saved list leaves the user with no
        // answer.
        if (CommonUtil.isEmpty(userAnswerList)) {
            return;
        }
        for (int i = 0; i < userAnswerList.size(); i++) {
            String answer = userAnswerList.get(i);
            mUserAnswer.answerIdList.add(answer);
            mUserAnswer.answerContentList.add(answer);
            // Each saved string acts as both id and content, and its answer option gets empty
            // content.
            mUserAnswer.answers.add(new M_UserAnswerOption(answer, ""));
        }
    }

    private void alignJudgeUserAnswer() {
        if (!mParent.isShowAnswer()) {
            //查看模式才能触发
            return;
        }
        int qType = ConvertUtil.toInt(mQuestion.getQType());
        if (qType != 2) {
            //不是判断题直接return
            return;
        }

        if (CommonUtil.isOne(mQuestion.getRw())) {
            return;
        }

        mUserAnswer.answerIdList.clear();
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answers.clear();
        // Takes the first server option whose isCorrect is not one, and break keeps it to one
        // answer. If every option is marked correct, the lists stay empty.
        for (AnswersBean answer : mServerAnswerList) {
            if (CommonUtil.isOne(answer.isCorrect)) {
                continue;
            }
            mUserAnswer.answerIdList.add(answer.answerId);
            mUserAnswer.answerContentList.add(answer.answerId);
            mUserAnswer.answers.add(new M_UserAnswerOption(answer.answerId, ""));
            break;
        }

    }

    private void initQuestionView() {

        mRequireView.bindDataWithTextColor(null,
                mQuestion.getContent(),
                mQuestion.audioUrl,
                mQuestion.audioDuration,
                "附件：",
                mQuestion.getQuestionFileList(),
                mQuestionTextColor);
        // Rows are interactive only when answers are not being shown; this flag also affects the
        // states that getSelectOptionState returns.
        boolean editable = !mParent.isShowAnswer();
        generateView(editable);
    }

    private void generateView(boolean editable) {
        // A fresh list is made on each render; any type other than 11, 12 or 2 leaves the
        // container empty.
        mSelectedOptionViewList = new ArrayList<>();
        int qType = ConvertUtil.toIntForServer(mQuestion.getQType());
        switch (qType) {
            case 11:
                generateSelectView(mServerAnswerList, true, editable);
                break;
            case 12:
                generateSelectView(mServerAnswerList, false, editable);
                break;
            case 2:
                generateJudgeView(mServerAnswerList, editable);
                break;
        }
    }


    private void generateSelectView(List<AnswersBean> answerList, boolean single, boolean editable) {
        HashMap<String, QuestionState.OptionStateEnum> optionStateMap = QuestionUtils.getSelectOptionState(mUserAnswer.answerIdList, mServerAnswerList, editable, false, true);
        // code is used and then incremented, so the rows are labelled A, B, C… in list order;
        // three options give A, B, C.
        int code = 'A';
        for (int i = 0; i < answerList.size(); i++) {
            AnswersBean answer = answerList.get(i);
            QuestionState.OptionStateEnum state = optionStateMap.get(answer.answerId);
            SelectOptionView optionView = generateOption(answer.answerId, state, single);
            optionView.bindSelect(String.valueOf((char) code++), answer.answerContent, state);
            // The multiple-choice path (single false) draws rows as round options.
            if (!single) {
                optionView.changeToRoundOption();
            }
        }
    }

    private void generateJudgeView(List<AnswersBean> answerList, boolean editable) {
        HashMap<String, QuestionState.OptionStateEnum> optionStateMap = QuestionUtils.getSelectOptionState(mUserAnswer.answerIdList, mServerAnswerList, editable, false, true);
        for (int i = 0; i < answerList.size(); i++) {
            AnswersBean answer = answerList.get(i);
            QuestionState.OptionStateEnum state = optionStateMap.get(answer.answerId);
            SelectOptionView optionView = generateOption(answer.answerId, state, true);
            // A judge row shows the true form when its content passes isNotZero and the false form
            // otherwise, with no label text.
            if (CommonUtil.isNotZero(answer.answerContent)) {
                optionView.bindJudge(true, "", state);
            } else {
                optionView.bindJudge(false, "", state);
            }
            // The tag is set here whatever the state, because generateOption tags only Empty and
            // Selected rows.
            optionView.setTag(TEXT_TAG_ANSWER_ID, answer.answerId);
        }
    }

    private SelectOptionView generateOption(String answerId, QuestionState.OptionStateEnum state, boolean isSingleSelect) {
        SelectOptionView selectOptionView = new SelectOptionView(getContext());
        mLlQuestionContainer.addView(selectOptionView, mOptionLayoutParams);
        selectOptionView.setBackgroundResource(R.drawable.transparent_gray_selector);

        selectOptionView.setMinimumHeight(mOptionItemHeight);

        // Rows in any other state get no tag and no click listener, so they are read-only.
        if (state != QuestionState.OptionStateEnum.Empty && state != QuestionState.OptionStateEnum.Selected) {
            return selectOptionView;
        }
        selectOptionView.setTag(TEXT_TAG_ANSWER_ID, answerId);
        // Rows already selected are registered so that a single-choice tap can clear them.
        if (state == QuestionState.OptionStateEnum.Selected) {
            mSelectedOptionViewList.add(selectOptionView);
        }
        selectOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canModify is checked at tap time, so a row that was built as interactive can
                // still refuse a change.
                if (canModify()) {
                    selectAnswer((SelectOptionView) view, isSingleSelect);
                }
            }
        });
        return selectOptionView;
    }


    /**
     * Resets the row to Empty and drops it from the selected views. The id and content lists lose
     * the first element equal to the tag, and answers loses every entry with that id.
     */
    private void removeSelect(SelectOptionView option) {
        option.changeRender(QuestionState.OptionStateEnum.Empty);
        mSelectedOptionViewList.remove(option);
        Object answerId = option.getTag(TEXT_TAG_ANSWER_ID);
        mUserAnswer.answerIdList.remove(answerId);
        mUserAnswer.answerContentList.remove(answerId);
        final String finalAnswerId = String.valueOf(answerId);
        CollectionUtil.removeIf(mUserAnswer.answers, new CollectionUtil.Predicate<M_UserAnswerOption>() {
            @Override
            public boolean test(M_UserAnswerOption e) {
                return CommonUtil.equals(e.getAnswerId(), finalAnswerId);
            }
        });
    }

    private void selectAnswer(SelectOptionView optionView, boolean isSingleSelect) {
        // In multiple choice, tapping a selected row deselects it and stops here. In single choice
        // it falls through: the row is cleared, selected again, and the question still advances.
        if (optionView.getCurrentState() == QuestionState.OptionStateEnum.Selected) {
            if (!isSingleSelect) {
                removeSelect(optionView);
                return;
            }
        }
        if (isSingleSelect) {
            // The loop runs backwards because removeSelect deletes from this same list, and a
            // forward index would skip entries. For example, with B selected, tapping C clears B,
            // then the lists become [C].
            for (int i = mSelectedOptionViewList.size() - 1; i >= 0; i--) {
                SelectOptionView option = mSelectedOptionViewList.get(i);
                removeSelect(option);
            }
        }
        optionView.changeRender(QuestionState.OptionStateEnum.Selected);
        mSelectedOptionViewList.add(optionView);
        Object tag = optionView.getTag(TEXT_TAG_ANSWER_ID);
        final String answerId = String.valueOf(tag);
        // The id and content lists get the id appended directly, while answers is checked with
        // contains first, so answers holds at most one entry per id.
        mUserAnswer.answerIdList.add(answerId);
        mUserAnswer.answerContentList.add(answerId);

        if (!CollectionUtil.contains(mUserAnswer.answers, new CollectionUtil.Predicate<M_UserAnswerOption>() {
            @Override
            public boolean test(M_UserAnswerOption e) {
                return CommonUtil.equals(e.getAnswerId(), answerId);
            }
        })) {
            mUserAnswer.answers.add(new M_UserAnswerOption(answerId, ""));
        }

        // The whole answer object is sent to the parent under this question's index after every
        // selection.
        mParent.putUserAnswer(mQuestionIndex, mUserAnswer);

        // Only single choice moves on automatically; multiple choice waits for more taps.
        if (isSingleSelect) {
            if (mParent != null) {
                mParent.slideToNext();
            }
        }
    }
}

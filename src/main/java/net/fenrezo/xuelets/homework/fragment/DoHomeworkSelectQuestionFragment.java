/*
 * Renders choice questions: single choice (type 11), multiple choice (12) and judge (2). For a
 * judge question, onQuestionFetched first adds the complementary option so both answers exist. It
 * then maps earlier answers onto server options and builds one SelectOptionView per option. Each
 * view carries its answer id and submitted value as tags. Clicks update mSelectedOptionViewList
 * and the two parallel lists in mUserAnswer together, pass the answer to the parent and call
 * submitQuestionAuto. On submit, the chosen values are joined into one string, sorted for multiple
 * choice.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.view.SelectOptionView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.SubmitAnswerDTO;
import net.fenrezo.xuelets.homework.view.RequireView;

public class DoHomeworkSelectQuestionFragment extends BaseDoHomeworkQuestionFragment {

    /**
     * Tag key for the answer id; set only on clickable options, and read when selecting and
     * removing.
     */
    private static final int TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id;
    /**
     * Tag key for the value that goes into answerContentList: the option's sort for choices, "1"
     * or "0" for judge options.
     */
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;

    LinearLayout mLlQuestionContainer;

    /**
     * Views now shown as Selected; single-choice clicks clear all of them before selecting the new
     * one.
     */
    private List<SelectOptionView> mSelectedOptionViewList;

    private LinearLayout.LayoutParams mOptionLayoutParams;
    private int mOptionItemHeight;

    public static DoHomeworkSelectQuestionFragment newInstance(int position, String questionWorkId, String exerciseId, UserAnswer userAnswer) {
        DoHomeworkSelectQuestionFragment fragment = new DoHomeworkSelectQuestionFragment();

        Bundle b = new Bundle();
        b.putInt("PARAM_QUESTION_INDEX", position);
        b.putString("PARAM_QUESTION_WORK_ID", questionWorkId);
        b.putString("PARAM_ANSWER_ID", exerciseId);
        b.putSerializable("PARAM_USER_ANSWER", userAnswer);

        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One LayoutParams instance is shared by every option view added to the container.
        mOptionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.select_option_vertical_margin);
        mOptionLayoutParams.setMargins(0, margin, 0, margin);
        mOptionItemHeight = getResources().getDimensionPixelSize(R.dimen.select_option_height);
    }

    @Override
    protected void initFragmentViews() {
        mFragmentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_homework_select_question, mSvContainer, true);
        mLlQuestionContainer = (LinearLayout) mFragmentView.findViewById(R.id.ll_questionContainer_homework);
        mRequireView = (RequireView) mFragmentView.findViewById(R.id.ll_require_homework);
    }

    @Override
    protected void onQuestionFetched() {
        // 判断题：补上另一个选项
        if (ConvertUtil.toInt(mQuestion.getItemType()) == 2 && !CommonUtil.isEmpty(mServerAnswerList)) {
            AnswersBean answerForAdd = new AnswersBean();
            answerForAdd.answerId = mQuestion.getAnswerId() + "OPTION_ADD";
            answerForAdd.isCorrect = "0";

            answerForAdd.answerContent = CommonUtil.isOne(mServerAnswerList.get(0).answerContent) ? "0" : "1";
            if (!CommonUtil.isOne(answerForAdd.answerContent)) {
                mServerAnswerList.add(answerForAdd);
            } else {
                mServerAnswerList.add(0, answerForAdd);
            }
        }
        initUserAnswer();
        bindServerData();
    }

    /**
     * Both lists are cleared first. With no earlier answer, nothing is selected and the lists stay
     * empty.
     */
    private void initUserAnswer() {
        List<String> answerList = mQuestion.getAnswerList();

        mUserAnswer.answerIdList.clear();
        mUserAnswer.answerContentList.clear();
        if (CommonUtil.isEmpty(answerList)) {
            return;
        }

        int questionType = ConvertUtil.toInt(mQuestion.getItemType());

        // A judge answer is the content value itself; after the added option, the two options have
        // different contents, so it matches at most one.
        if (2 == questionType) {
            String contentId = answerList.get(0);
            for (int i = 0; i < mServerAnswerList.size(); i++) {
                if (contentId.equals(mServerAnswerList.get(i).answerContent)) {
                    mUserAnswer.answerIdList.add(mServerAnswerList.get(i).answerId);
                    mUserAnswer.answerContentList.add(contentId);
                }
            }
        } else {
            // Other types store sort letters, matched case-insensitively; unmatched letters are
            // dropped. Example: ["b", "Z"] with sorts A, B, C adds B's id and the content "b" as
            // given.
            for (int i = 0; i < answerList.size(); i++) {
                String selectedSort = answerList.get(i);
                String selectedAnswerId = searchAnswerId(selectedSort);

                if (!TextUtils.isEmpty(selectedAnswerId)) {
                    mUserAnswer.answerIdList.add(selectedAnswerId);
                    mUserAnswer.answerContentList.add(selectedSort);
                }
            }
        }
    }

    /**
     * Returns the first option whose sort matches ignoring case, or null when none does.
     */
    private String searchAnswerId(String selectedSort) {
        for (int i = 0; i < mServerAnswerList.size(); i++) {
            String sort = mServerAnswerList.get(i).sort;
            if (CommonUtil.equalsIgnoreCase(sort, selectedSort)) {
                return mServerAnswerList.get(i).answerId;
            }
        }
        return null;
    }

    private void bindServerData() {
        mRequireView.bindDataRes(null, mQuestion.getItemContent(), mQuestion.getAudioUrl(), mQuestion.getAudioDuration(), null, mQuestion.getItemFiles());
        generateView();
    }

    private void generateView() {
        mSelectedOptionViewList = new ArrayList<>();
        int questionTypeForServer = ConvertUtil.toIntForServer(mQuestion.getItemType());
        // Any other type value builds no options.
        switch (questionTypeForServer) {
            case 11:
                generateSelectView(mServerAnswerList, true, true);
                break;
            case 2:
                generateJudgeView(mServerAnswerList, true);
                break;
            case 12:
                generateSelectView(mServerAnswerList, false, true);
                break;
        }
    }

    private void generateSelectView(List<AnswersBean> optionList, boolean isSingleSelect, boolean needSubmitAfterSelect) {
        // Display labels count up from 'A' by list position, separate from each option's sort.
        int selectOptionIndex = 'A';
        for (int i = 0; i < optionList.size(); i++) {
            AnswersBean item = optionList.get(i);
            // The option-state map is recomputed for each option and read by this option's id.
            QuestionState.OptionStateEnum optionState = QuestionUtils.getHomeworkOptionState(mQuestion.getItemType(), mServerAnswerList, mUserAnswer.answerIdList, needSubmitAfterSelect, true, false).get(item.answerId);
            SelectOptionView optionView = generateOption(item.answerId, optionState, isSingleSelect);

            optionView.setTag(TEXT_TAG_POSITION, item.sort);
            optionView.bindSelect(String.valueOf((char) (selectOptionIndex++)), item.answerContent, optionState);
            // Multiple choice switches the option to the round style.
            if (!isSingleSelect) {
                optionView.changeToRoundOption();
            }
        }
    }


    private void generateJudgeView(List<AnswersBean> optionList, boolean needSubmitAfterSelect) {
        for (int i = 0; i < optionList.size(); i++) {
            AnswersBean item = optionList.get(i);
            QuestionState.OptionStateEnum optionState = QuestionUtils.getHomeworkOptionState(mQuestion.getItemType(), mServerAnswerList, mUserAnswer.answerIdList, needSubmitAfterSelect, true, false).get(item.answerId);
            SelectOptionView optionView = generateOption(item.answerId, optionState, true);

            // Any non-zero content becomes the "true" option, tagged "1".
            if (CommonUtil.isNotZero(item.answerContent)) {
                optionView.bindJudge(true, "", optionState);
                optionView.setTag(TEXT_TAG_POSITION, "1");
            } else {
                optionView.bindJudge(false, "", optionState);
                optionView.setTag(TEXT_TAG_POSITION, "0");
            }
        }
    }

    private SelectOptionView generateOption(final String answerId, QuestionState.OptionStateEnum state, final boolean isSingleSelect) {
        SelectOptionView optionView = new SelectOptionView(getContext());
        mLlQuestionContainer.addView(optionView, mOptionLayoutParams);
        optionView.setBackgroundResource(R.drawable.transparent_gray_selector);
        optionView.setMinimumHeight(mOptionItemHeight);

        // Only Empty or Selected options get the id tag and a click listener; options in other
        // states and all options for parents stay inert.
        if (state == QuestionState.OptionStateEnum.Empty || state == QuestionState.OptionStateEnum.Selected) {
            optionView.setTag(TEXT_TAG_ANSWER_ID, answerId);
            if (state == QuestionState.OptionStateEnum.Selected) {
                mSelectedOptionViewList.add(optionView);
            }
            if (!LoginManager.getInstance().isParent()) {
                optionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectAnswer((SelectOptionView) v, isSingleSelect);
                    }
                });
            }
        }

        return optionView;
    }

    /**
     * Removal goes by tag value; List.remove(Object) drops the first equal entry from each answer
     * list.
     */
    private void removeSelect(SelectOptionView optionView) {
        optionView.changeRender(QuestionState.OptionStateEnum.Empty);
        mSelectedOptionViewList.remove(optionView);
        mUserAnswer.answerIdList.remove(optionView.getTag(TEXT_TAG_ANSWER_ID));
        mUserAnswer.answerContentList.remove(optionView.getTag(TEXT_TAG_POSITION));
    }

    private void selectAnswer(SelectOptionView optionView, boolean isSingleSelect) {
        // For multiple choice, clicking a selected option deselects it and calls
        // submitQuestionAuto without calling putUserAnswer here.
        if (optionView.getCurrentState() == QuestionState.OptionStateEnum.Selected && !isSingleSelect) { // 多选的情况下重复点一个选项，取消选择
            removeSelect(optionView);
            submitQuestionAuto(isSingleSelect);
            return;
        }

        if (isSingleSelect) {
            // Iterates backwards because removeSelect removes from the same list.
            for (int i = mSelectedOptionViewList.size() - 1; i >= 0; i--) {
                removeSelect(mSelectedOptionViewList.get(i));
            }
        }

        optionView.changeRender(QuestionState.OptionStateEnum.Selected);
        mSelectedOptionViewList.add(optionView);
        mUserAnswer.answerIdList.add(String.valueOf(optionView.getTag(TEXT_TAG_ANSWER_ID)));
        mUserAnswer.answerContentList.add(String.valueOf(optionView.getTag(TEXT_TAG_POSITION)));

        mParent.putUserAnswer(mUserAnswer);
        submitQuestionAuto(isSingleSelect);
    }

    @NonNull
    @Override
    protected SubmitAnswerDTO getSubmitAnswerDTO() {
        SubmitAnswerDTO dto = super.getSubmitAnswerDTO();
        List<Object> answerJson = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();

        List<String> answerChoiceList = mUserAnswer.answerContentList;
        // For type 12 a sorted copy is used, so clicks C then A submit "AC"; mUserAnswer keeps
        // click order.
        if (!CommonUtil.isEmpty(answerChoiceList) && ConvertUtil.toInt(mQuestion.getItemType()) == 12) {
            answerChoiceList = new ArrayList<>(mUserAnswer.answerContentList);
            Collections.sort(answerChoiceList);
        }

        for (String item : answerChoiceList) {
            stringBuilder.append(item);
        }

        // The payload is a one-element list holding the joined string, for example ["AC"] or
        // ["1"].
        answerJson.add(stringBuilder.toString());

        dto.answerJson = JsonUtil.objectToJson(answerJson);
        return dto;
    }
}

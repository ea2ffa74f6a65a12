/*
 * Shows single-choice (qtype 11), multiple-choice (12) and true/false (2) questions as a column of
 * SelectOptionView rows under the question text. Each option's starting state comes from
 * QuestionUtils.getOptionState, overlaid with any states kept in mStateEnumHashMap. Only options
 * starting as Empty or Selected get a click handler. A click updates the option's rendering,
 * mSelectedOptionViewList and the parent's submit-answer object for this question index. For
 * single choice, a click also clears earlier picks and asks the parent to slide to the next
 * question. onCreate must run before generateView, because it builds the layout params every
 * option uses.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.view.SelectOptionView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_SmartUserSubmitAnswer;

/**
 * 智学单选,多选,判断
 */
public class SmartWorkSelectQuestionFragment extends BaseSmartWorkQuestionFragment {

    /**
     * View-tag key holding the answer id. generateOption sets it only on clickable options, and
     * generateJudgeView sets it on every true/false option.
     */
    private static final int TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id;
    LinearLayout mLlQuestionContainer;
    MagicImageTextView mMitvQuestionContent;
    /**
     * Option views currently rendered Selected, in the order they were picked. It is used to clear
     * single-choice picks and to record state on save.
     */
    private List<SelectOptionView> mSelectedOptionViewList;
    private LinearLayout.LayoutParams mOptionLayoutParams;
    private int mOptionItemHeight;
    @SaveInstance
    HashMap<String, QuestionState.OptionStateEnum> mStateEnumHashMap;

    public static SmartWorkSelectQuestionFragment newInstance(M_Question question, int questionIndex, boolean isAnswerVisible) {
        SmartWorkSelectQuestionFragment fragment = new SmartWorkSelectQuestionFragment();
        Bundle args = new Bundle();
        args.putInt("PARAM_QUESTION_INDEX", questionIndex);
        args.putSerializable("PARAM_QUESTION", question);
        args.putSerializable("PARAM_IS_SHOW_ANSWER", isAnswerVisible);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One LayoutParams instance with equal top and bottom margins is shared by every option added
     * to the container.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOptionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.select_option_vertical_margin);
        mOptionLayoutParams.setMargins(0, margin, 0, margin);
        mOptionItemHeight = getResources().getDimensionPixelSize(R.dimen.select_option_height);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.hw_fragment_smart_select_question;
    }

    @Override
    protected void initFragmentViews() {
        mLlQuestionContainer = (LinearLayout) bindView(R.id.ll_smartWork_selectAnswer);
        mMitvQuestionContent = (MagicImageTextView) bindView(R.id.tv_smartWork_selectQuestion);
    }

    @Override
    protected void bindUserAndServerAnswer() {
        if (mQuestionAnswerView == null) {
            return;
        }
        StringBuilder userSB = new StringBuilder();
        StringBuilder serverSB = new StringBuilder();
        M_Question.AnswersEntity answersEntity;
        for (int i = 0; i < mQuestion.getAnswers().size(); i++) {
            answersEntity = mQuestion.getAnswers().get(i);
            if (answersEntity == null) {
                continue;
            }

            if (CommonUtil.isOne(answersEntity.getIsCorrect())) {
                serverSB.append(generateSymbol(answersEntity.getAnswerContent(), i));
            }

            if (CommonUtil.isOne(answersEntity.getIsStuans())) {
                userSB.append(generateSymbol(answersEntity.getAnswerContent(), i));
            }
        }

        String userAnswerHtml = QuestionUtils.wrapTextColor(userSB.toString(), QuestionUtils.getQuestionColorHex(CommonUtil.isOne(mQuestion.getRw())));
        mQuestionAnswerView.getTvUserAnswer().setText(Html.fromHtml(userAnswerHtml));
        mQuestionAnswerView.getTvServerAnswer().setText(serverSB);
    }

    /**
     * For true/false questions, the symbol comes from the option content. Otherwise it is a letter
     * counted from 'A': index 0 gives "A", and index 3 gives "D".
     */
    private String generateSymbol(String answerContentByServer, int index) {
        //判断题
        if (2 == ConvertUtil.toInt(mQuestion.getQType())) {
            return QuestionUtils.getJudgeSymbol(answerContentByServer);
        }

        return String.valueOf((char) (65 + index));
    }

    @Override
    public void bindDatas() {
        // Options are added to the container before the question text is bound.
        generateView();
        mMitvQuestionContent.setTextColor(mQuestionTextColor);
        mMitvQuestionContent.bindData(mQuestion.getContent());
    }

    @Override
    protected List<FeedBackDTO.UserAnswer> getReportAnswer(boolean onlyWrong) {
        if (mQuestion == null || CommonUtil.isEmpty(mQuestion.getAnswers())) {
            return null;
        }

        List<FeedBackDTO.UserAnswer> userAnswerList = new ArrayList<>(mQuestion.getAnswers().size());
        M_Question.AnswersEntity answersEntity;
        boolean correct;
        int qType = ConvertUtil.toInt(mQuestion.getQType());
        boolean isUserSelect;
        FeedBackDTO.UserAnswer userAnswer;
        for (int i = 0, size = mQuestion.getAnswers().size(); i < size; i++) {
            answersEntity = mQuestion.getAnswers().get(i);
            //选中的才收集情况
            isUserSelect = CommonUtil.isOne(answersEntity.getIsStuans());
            if (!isUserSelect) {
                continue;
            }
            correct = CommonUtil.isOne(answersEntity.getIsCorrect());
            //只收集错误情况, 但此选项正确时, 不收集改该选项, 直接跳过循环
            if (onlyWrong && correct) {
                continue;
            }
            userAnswer = new FeedBackDTO.UserAnswer();
            userAnswerList.add(userAnswer);

            userAnswer.setAnswerId(answersEntity.getAnswerId());
            userAnswer.setCorrect(correct);
            userAnswer.setUserAnswer(qType == 2 ? answersEntity.getAnswerContent() : answersEntity.getSort());
        }
        return userAnswerList;
    }

    private void generateView() {
        // The selection list is recreated on each build. An unknown qtype adds no options and
        // leaves the list empty.
        mSelectedOptionViewList = new ArrayList<>();
        int qtype = ConvertUtil.toIntForServer(mQuestion.getQType());
        //11 单选, 12 多选, 2 判断
        switch (qtype) {
            case 11:
                generateSelectView(true);
                break;
            case 12:
                generateSelectView(false);
                break;
            case 2:
                generateJudgeView();
                break;
            default:
                break;
        }
    }

    /**
     * Letters start at 'A' and follow answer order. States come from getOptionState with the
     * inverse of answer mode, then saved states overwrite them. Multiple-choice options are
     * switched to the round style after binding.
     */
    private void generateSelectView(boolean isSingleSelect) {
        List<M_Question.AnswersEntity> answerList = mQuestion.getAnswers();
        HashMap<String, QuestionState.OptionStateEnum> map = QuestionUtils.getOptionState(answerList, !isAnswerMode());
        restoreOptionState(map);
        M_Question.AnswersEntity answersEntity;
        // c and i advance together, so c is always 65 + i, the letter for position i.
        for (int c = 65, i = 0; i < answerList.size(); c++, i++) {
            answersEntity = answerList.get(i);
            String answerId = answersEntity.getAnswerId();
            QuestionState.OptionStateEnum stateEnum = map.get(answerId);
            SelectOptionView optionView = generateOption(answerId, stateEnum, isSingleSelect);
            optionView.bindSelectNoPadding(String.valueOf((char) c), answersEntity.getAnswerContent(), stateEnum);
            if (!isSingleSelect) {
                optionView.changeToRoundOption();
            }
        }
    }

    /**
     * Every true/false option uses single-select behaviour. Its true or false mark comes from
     * CommonUtil.isNotZero on the option content, and the answer-id tag is set even on options
     * left unclickable.
     */
    private void generateJudgeView() {
        List<M_Question.AnswersEntity> answerList = mQuestion.getAnswers();
        HashMap<String, QuestionState.OptionStateEnum> map = QuestionUtils.getOptionState(answerList, !isAnswerMode());
        restoreOptionState(map);
        M_Question.AnswersEntity answersEntity;
        for (int i = 0; i < answerList.size(); i++) {
            answersEntity = answerList.get(i);
            String answerId = answersEntity.getAnswerId();
            QuestionState.OptionStateEnum stateEnum = map.get(answerId);
            SelectOptionView optionView = generateOption(answerId, stateEnum, true);
            boolean selectRight = CommonUtil.isNotZero(answersEntity.getAnswerContent());
            optionView.bindJudgeNoPadding(selectRight, "", stateEnum);
            optionView.setTag(TEXT_TAG_ANSWER_ID, answerId);
        }
    }

    /**
     * The option is added to the container before its state is checked. Options whose state is
     * neither Empty nor Selected are returned with no tag and no listener, so they cannot be
     * toggled. Options starting Selected join the list, so a later single-choice click clears
     * them.
     */
    private SelectOptionView generateOption(String answerId, QuestionState.OptionStateEnum stateEnum, final boolean isSingleSelect) {
        SelectOptionView optionView = new SelectOptionView(getContext());
        mLlQuestionContainer.addView(optionView, mOptionLayoutParams);
        optionView.setBackgroundResource(R.drawable.transparent_gray_selector);
        optionView.setMinimumHeight(mOptionItemHeight);

        boolean canSelect = stateEnum == QuestionState.OptionStateEnum.Empty || stateEnum == QuestionState.OptionStateEnum.Selected;
        if (!canSelect) {
            return optionView;
        }
        optionView.setTag(TEXT_TAG_ANSWER_ID, answerId);
        if (stateEnum == QuestionState.OptionStateEnum.Selected) {
            mSelectedOptionViewList.add(optionView);
        }
        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answer mode is checked again at click time, not only when the listener is
                // attached.
                if (!isAnswerMode()) {
                    return;
                }
                SelectOptionView selectOptionView = (SelectOptionView) v;
                selectAnswer(selectOptionView, isSingleSelect);
            }
        });
        return optionView;
    }

    //取消选中
    private void removeSelect(SelectOptionView optionView) {
        // Resets the rendering, drops the view from the selection list and removes its answer id
        // from the parent's submit object, keeping all three in step.
        optionView.changeRender(QuestionState.OptionStateEnum.Empty);
        //从list中移除
        mSelectedOptionViewList.remove(optionView);
        //更改用户答案
        M_SmartUserSubmitAnswer smartUserSubmitAnswer = mParent.getUserAnswer(mQuestionIndex);
        if (smartUserSubmitAnswer != null) {
            smartUserSubmitAnswer.removeAnswerId(String.valueOf(optionView.getTag(TEXT_TAG_ANSWER_ID)));
        }
    }

    /**
     * In multiple choice, clicking a Selected option only deselects it. In single choice, every
     * earlier pick is cleared first, including the clicked option if it was already selected, so
     * it is then re-selected. The clicked option's id is added to the submit object, and single
     * choice then asks the parent to slide to the next question.
     */
    private void selectAnswer(SelectOptionView optionView, boolean isSingleSelect) {
        //多选中已经选中,需要取消选择,记录用户选择
        if (optionView.getCurrentState() == QuestionState.OptionStateEnum.Selected && !isSingleSelect) {
            removeSelect(optionView);
            return;
        }
        //单选时已有的选择取消
        if (isSingleSelect) {
            // The loop runs backwards because removeSelect removes entries from this same list; a
            // forward loop would skip elements.
            for (int i = mSelectedOptionViewList.size() - 1; i >= 0; i--) {
                removeSelect(mSelectedOptionViewList.get(i));
            }
        }
        //选中当前点击选项
        optionView.changeRender(QuestionState.OptionStateEnum.Selected);
        //记录选项列表
        mSelectedOptionViewList.add(optionView);

        //更改用户答案
        M_SmartUserSubmitAnswer smartUserSubmitAnswer = mParent.getUserAnswer(mQuestionIndex);
        if (smartUserSubmitAnswer != null) {
            smartUserSubmitAnswer.addAnswerId(String.valueOf(optionView.getTag(TEXT_TAG_ANSWER_ID)));
        }
        if (isSingleSelect && mParent != null) {
            mParent.slideToNext();
        }
    }

    //记录已选中的Option
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map is rebuilt from the current selections before the super call, so it holds them
        // when the superclass saves state. With no selections, it is saved empty and later
        // restores nothing.
        mStateEnumHashMap = new HashMap<>();
        if (!CommonUtil.isEmpty(mSelectedOptionViewList)) {
            for (SelectOptionView optionView : mSelectedOptionViewList) {
                String answerId = String.valueOf(optionView.getTag(TEXT_TAG_ANSWER_ID));
                mStateEnumHashMap.put(answerId, optionView.getCurrentState());
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Saved entries overwrite the computed state for the same answer id. Options missing from the
     * saved map keep their computed state, and nothing changes when either map is null.
     */
    private void restoreOptionState(HashMap<String, QuestionState.OptionStateEnum> map) {
        if (mStateEnumHashMap == null || map == null) {
            return;
        }
        for (Map.Entry<String, QuestionState.OptionStateEnum> entry : mStateEnumHashMap.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
    }
}

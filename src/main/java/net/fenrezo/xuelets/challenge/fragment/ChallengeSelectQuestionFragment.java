/*
 * Shows a single-choice, multiple-choice or judge question as a column of tappable option views,
 * and keeps the shared ChallengeUserAnswer in step with what the user taps. onCreate works out the
 * layout params and minimum height that every option uses. initParams may rewrite a wrong judge
 * answer, and bindFragmentData builds the options through generateView. Each option whose checker
 * state is Empty or Selected routes its taps to selectAnswer, which updates
 * mSelectedOptionViewList, answerIdList and answerContentList together and then calls
 * mParent.onAnswering. getReportAnswer turns answerIdList into feedback entries, using the right
 * and wrong id sets and mServerAnswerList.
 */
package net.fenrezo.xuelets.challenge.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.android.ui.question.QuestionAnswerChecker;
import net.fenrezo.android.ui.question.QuestionState.OptionStateEnum;
import net.fenrezo.android.ui.question.view.SelectOptionView;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;

public class ChallengeSelectQuestionFragment extends BaseChallengeQuestionFragment implements View.OnClickListener {

    private LinearLayout mLlQuestionContainer;

    private MagicImageTextView mTivQuestionContent;

    /**
     * Tag key for an option's answer value. Choice options store their sortid here, and judge
     * options store "1" for true or "0" for false. selectAnswer copies this value into
     * answerContentList.
     */
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;
    /**
     * Tag key for the answerId. Only options that accept taps carry it, because generateOption
     * sets it only for the Empty and Selected states.
     */
    private static final int TEXT_TAG_ANSWER_ID = R.id.magic_tag_answer_id;

    private int mOptionItemHeight;
    private LinearLayout.LayoutParams mOptionLayoutParams;

    /**
     * The option views currently shown as selected. It is recreated on each generateView, and
     * single-select uses it to clear the previous pick.
     */
    private List<SelectOptionView> mSelectedOptionViewList;

    private AudioImageIconView mAudioPlayView;

    /**
     * Puts the user answer, the question and its index into the fragment arguments, which Android
     * keeps when it recreates the fragment.
     */
    public static ChallengeSelectQuestionFragment newInstance(M_ChallengeQuestion question, int index, ChallengeUserAnswer userAnswer) {
        ChallengeSelectQuestionFragment instance = new ChallengeSelectQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);
        bundle.putSerializable("PARAM_QUESTION", question);
        bundle.putInt("PARAM_QUESTION_INDEX", index);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One params object is shared by every option view: full width, wrapped height, and the
        // same vertical margin above and below each option.
        mOptionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int verticalMargin = getResources().getDimensionPixelSize(R.dimen.select_option_vertical_margin);
        mOptionLayoutParams.setMargins(0, verticalMargin, 0, verticalMargin);
        mOptionItemHeight = getResources().getDimensionPixelSize(R.dimen.select_option_height);

    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_challenge_select_question;
    }

    @Override
    protected void initFragmentViews() {
        mTivQuestionContent = (MagicImageTextView) mChildRootView.findViewById(R.id.tiv_questionContent_challenge);
        mLlQuestionContainer = (LinearLayout) mChildRootView.findViewById(R.id.ll_questionContainer_challenge);
        mAudioPlayView = (AudioImageIconView) mChildRootView.findViewById(R.id.audio_challenge_select);
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);

        // Runs while the parameters are set up, so the options and the report see the adjusted
        // answer lists.
        alignJudgeUserAnswer();
    }

    // Outside answer mode, a wrongly answered judge question (not timed out) shows the first incorrect option as the user's answer
    private void alignJudgeUserAnswer() {
        if (mParent.isAnswerMode()) {
            return;
        }
        if (ConvertUtil.toInt(mQuestion.qType) != 2) {
            return;
        }
        if (CommonUtil.isOne(mUserAnswer.rw)) {
            return;
        }
        if (mQuestion.queTimeout) {
            return;
        }
        // Both lists are cleared, and only the first answer not flagged correct is added, so the
        // user's choice shows as exactly one wrong option. If every answer is flagged correct,
        // both lists stay empty.
        mUserAnswer.answerIdList.clear();
        mUserAnswer.wrongAnswerIds.clear();
        for (AnswersBean answersBean : mQuestion.answers) {
            if (!CommonUtil.isOne(answersBean.isCorrect)) {
                mUserAnswer.answerIdList.add(answersBean.answerId);
                mUserAnswer.wrongAnswerIds.add(answersBean.answerId);
                break;
            }
        }
    }

    @Override
    protected List<FeedBackDTO.UserAnswer> getReportAnswer(boolean needFiltrate) {
        // Returns null when there is no answer. With needFiltrate, it also returns null for an
        // answer marked right, and it skips each chosen option that counts as correct.
        if (mUserAnswer == null) {
            return null;
        }
        if (needFiltrate) {
            if (CommonUtil.isOne(mUserAnswer.rw)) {
                return null;
            }
        }
        int answerSize = mUserAnswer.answerIdList.size();
        List<FeedBackDTO.UserAnswer> userAnswerList = new ArrayList<>(answerSize);
        int questionType = ConvertUtil.toInt(mQuestion.qType);
        for (int i = 0; i < answerSize; i++) {
            boolean isCorrectAnswer;
            String tempAnswerId = mUserAnswer.answerIdList.get(i);
            // An id counts as incorrect only when it is in wrongAnswerIds and not in
            // rightAnswerIds. For example, an id only in wrongAnswerIds gives false, while an id
            // in both sets, or in neither, gives true.
            isCorrectAnswer = (!mUserAnswer.rightAnswerIds.contains(tempAnswerId) && mUserAnswer.wrongAnswerIds.contains(tempAnswerId))
                    ? false : true;
            if (needFiltrate && isCorrectAnswer) {
                continue;
            }
            FeedBackDTO.UserAnswer userAnswer = new FeedBackDTO.UserAnswer();
            userAnswerList.add(userAnswer);
            userAnswer.setAnswerId(tempAnswerId);
            userAnswer.setCorrect(isCorrectAnswer);
            String tempUserAnswerContent = "";
            // Finds the chosen id in mServerAnswerList. Judge questions report the matching
            // option's answerContent, other types report its sortid, and an id with no match is
            // reported as "".
            for (int j = 0; j < mServerAnswerList.size(); j++) {
                AnswersBean tempServerAnswer = null;
                if (questionType == 2) {
                    if (CommonUtil.equalsIgnoreEmpty(tempAnswerId, mServerAnswerList.get(j).answerId)) {
                        tempServerAnswer = mServerAnswerList.get(j);
                    }
                    if (tempServerAnswer != null) {
                        tempUserAnswerContent = tempServerAnswer.answerContent;
                        break;
                    }
                } else {
                    if (CommonUtil.equalsIgnoreEmpty(tempAnswerId, mServerAnswerList.get(j).answerId)) {
                        tempUserAnswerContent = mServerAnswerList.get(j).sortid;
                        break;
                    }
                }
            }

            userAnswer.setUserAnswer(tempUserAnswerContent);
        }
        return userAnswerList;
    }

    @Override
    public void onHide2User() {
        // Stops and releases the shared audio controller so prompt audio does not keep playing
        // once the page is hidden.
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    protected void bindFragmentData() {
        mTivQuestionContent.bindData(mQuestion.content);
        // The audio icon is shown only when the question has a non-empty videoUrl, which is then
        // bound as its source.
        if (TextUtils.isEmpty(mQuestion.videoUrl)) {
            mAudioPlayView.setVisibility(View.GONE);
        } else {
            mAudioPlayView.setVisibility(View.VISIBLE);
            mAudioPlayView.bindData(mQuestion.videoUrl);
        }
        generateView(mParent.isAnswerMode());
    }

    @Override
    protected void bindUserAndServerAnswer() {
        // Passes the question type, the timeout flag, the server options, the chosen ids and the
        // overall right flag to the answer view, which shows the result.
        mQuestionAnswerView.showSelectResult(ConvertUtil.toInt(mQuestion.qType), mQuestion.queTimeout, mServerAnswerList, mUserAnswer.answerIdList, CommonUtil.isOne(mUserAnswer.rw));
    }

    private void generateView(boolean showAnswer) {

        mSelectedOptionViewList = new ArrayList<>();

        // 11: single choice, 12: multiple choice, 2: judge
        switch (ConvertUtil.toIntForServer(mQuestion.qType)) {
            case 11:
                generateSelectView(mServerAnswerList, true, showAnswer);
                break;
            case 12:
                generateSelectView(mServerAnswerList, false, showAnswer);
                break;
            case 2:
                generateJudgeView(mServerAnswerList, showAnswer);
                break;
        }
    }


    private void generateSelectView(List<AnswersBean> answers, boolean isSingleSelect, boolean showAnswer) {
        // Option letters start at 'A' and go up by one per option in server order, so the third
        // option is labelled "C".
        int index = 'A';

        // The checker maps each answerId to a display state from the question's answers and the
        // user's chosen ids. showAnswer is passed to go, so the states can differ between answer
        // mode and result mode.
        Map<String, OptionStateEnum> optionStatus = QuestionAnswerChecker.from(mQuestion.answers).setUserAnswerIdList(mUserAnswer.answerIdList).go(showAnswer);

        for (int i = 0; i < answers.size(); i++) {
            AnswersBean answersBean = answers.get(i);
            SelectOptionView optionView = generateOption(answersBean.answerId, optionStatus.get(answersBean.answerId), isSingleSelect);
            optionView.setTag(TEXT_TAG_POSITION, answersBean.sortid);
            optionView.bindSelect(String.valueOf((char) index++), answersBean.answerContent, optionStatus.get(answersBean.answerId));

            // Multiple choice switches each option to the round style, so it looks different from
            // single choice.
            if (!isSingleSelect) {
                optionView.changeToRoundOption();
            }
        }
    }

    private void generateJudgeView(List<AnswersBean> answers, boolean showAnswer) {

        Map<String, OptionStateEnum> optionStatus = QuestionAnswerChecker.from(mQuestion.answers).setUserAnswerIdList(mUserAnswer.answerIdList).go(showAnswer);

        for (int i = 0; i < answers.size(); i++) {
            AnswersBean answersBean = answers.get(i);

            OptionStateEnum state = optionStatus.get(answersBean.answerId);
            SelectOptionView optionView = generateOption(answersBean.answerId, state, true);

            // CommonUtil.isNotZero on answerContent decides whether an option is the true or the
            // false side. Its position tag is then "1" or "0", and selectAnswer records that value
            // as the answer content.
            if (CommonUtil.isNotZero(answersBean.answerContent)) {
                optionView.bindJudge(true, "", state);
                optionView.setTag(TEXT_TAG_POSITION, "1");
            } else {
                optionView.bindJudge(false, "", state);
                optionView.setTag(TEXT_TAG_POSITION, "0");
            }
        }
    }

    private SelectOptionView generateOption(String answerId, OptionStateEnum state, final boolean isSingleSelect) {
        SelectOptionView selectView = new SelectOptionView(getContext());
        // Options are appended to the container in call order, so they appear in the same order as
        // mServerAnswerList.
        mLlQuestionContainer.addView(selectView, mOptionLayoutParams);

        selectView.setBackgroundResource(R.drawable.transparent_gray_selector);
        selectView.setMinimumHeight(mOptionItemHeight);

        // Only Empty and Selected options get the answerId tag and a click listener, so options in
        // any other state stay unclickable. Options that start out Selected join
        // mSelectedOptionViewList, so a later single-select tap can clear them.
        if (state == OptionStateEnum.Empty || state == OptionStateEnum.Selected) {
            selectView.setTag(TEXT_TAG_ANSWER_ID, answerId);
            if (state == OptionStateEnum.Selected) {
                mSelectedOptionViewList.add(selectView);
            }
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAnswer((SelectOptionView) v, isSingleSelect);
                }
            });
        }
        return selectView;
    }

    /**
     * Reverses one selection: the option renders as Empty again, and its view, answerId and
     * position value are removed. Each List.remove(Object) call removes only the first equal
     * entry.
     */
    private void removeSelect(SelectOptionView selectOptionView) {
        selectOptionView.changeRender(OptionStateEnum.Empty);
        mSelectedOptionViewList.remove(selectOptionView);
        String answerId = (String) selectOptionView.getTag(TEXT_TAG_ANSWER_ID);
        mUserAnswer.answerIdList.remove(answerId);

        String answerPosition = (String) selectOptionView.getTag(TEXT_TAG_POSITION);
        mUserAnswer.answerContentList.remove(answerPosition);
    }

    private void selectAnswer(SelectOptionView selectOptionView, boolean isSingleSelect) {
        // A tap on a selected option in multiple choice toggles it off. In single choice the tap
        // goes on: every selection, including this one, is cleared and then this option is
        // selected again, and onAnswering still fires.
        if (selectOptionView.getCurrentState() == OptionStateEnum.Selected && !isSingleSelect) {
            removeSelect(selectOptionView);
            return;
        }

        if (isSingleSelect) {
            // The loop walks backwards because removeSelect removes entries from this same list.
            for (int i = mSelectedOptionViewList.size() - 1; i >= 0; i--) {
                removeSelect(mSelectedOptionViewList.get(i));
            }
        }

        selectOptionView.changeRender(OptionStateEnum.Selected);
        mSelectedOptionViewList.add(selectOptionView);
        // The answerId and position value are appended in the same call, so answerIdList and
        // answerContentList stay in matching order.
        mUserAnswer.answerIdList.add(String.valueOf(selectOptionView.getTag(TEXT_TAG_ANSWER_ID)));
        mUserAnswer.answerContentList.add(String.valueOf(selectOptionView.getTag(TEXT_TAG_POSITION)));
        mParent.onAnswering();
    }

    @Override
    public boolean doAction(String actionName, Object data) {
        // This fragment handles no actions, so it returns false for every name.
        return false;
    }

}

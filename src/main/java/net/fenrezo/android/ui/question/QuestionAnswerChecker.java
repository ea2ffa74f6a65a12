/*
 * Builds a display state for each of a question's answer options. Callers chain
 * from(serverAnswers), optionally setUserAnswerIdList, then go(showAnswer). go hands the stored
 * lists to getOptionState, which maps each server answer id to a QuestionState.OptionStateEnum
 * depending on whether the user picked it and whether answers are being shown.
 */
package net.fenrezo.android.ui.question;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

public class QuestionAnswerChecker {

    public static CheckerCreator from(List<AnswersBean> serverAnswerList) {
        return new CheckerCreator(serverAnswerList);
    }

    public static class CheckerCreator {
        private List<AnswersBean> mServerAnswerList;
        private List<String> mUserAnswerIdList;

        public CheckerCreator(List<AnswersBean> serverAnswerList) {
            mServerAnswerList = serverAnswerList;
        }

        public CheckerCreator setUserAnswerIdList(List<String> userAnswerIdList) {
            mUserAnswerIdList = userAnswerIdList;
            return this;
        }

        public HashMap<String, QuestionState.OptionStateEnum> go(boolean showAnswer) {
            return QuestionAnswerChecker.getOptionState(mServerAnswerList, mUserAnswerIdList, showAnswer);
        }
    }

    private static HashMap<String, QuestionState.OptionStateEnum> getOptionState(List<AnswersBean> serverAnswers, List<String> userAnswerIds, boolean showAnswer) {
        // When CommonUtil.isEmpty reports the list empty, the result is null, not an empty map.
        if (CommonUtil.isEmpty(serverAnswers)) {
            return null;
        }
        // Keyed by answerId, so options that share an id overwrite each other and the last one
        // wins.
        HashMap<String, QuestionState.OptionStateEnum> optionState = new HashMap<>(serverAnswers.size());
        for (AnswersBean answer : serverAnswers) {
            // A null user list marks every option as not selected.
            boolean selected = userAnswerIds != null && userAnswerIds.contains(answer.answerId);
            // For example, with server ids A, B, C and user ids [B], showAnswer true gives B
            // Selected and A, C Empty, while false gives B Selected_Gray and A, C Disable.
            if (showAnswer) {
                optionState.put(answer.answerId, selected ? QuestionState.OptionStateEnum.Selected : QuestionState.OptionStateEnum.Empty);
            } else {
                optionState.put(answer.answerId, selected ? QuestionState.OptionStateEnum.Selected_Gray : QuestionState.OptionStateEnum.Disable);
            }
        }
        return optionState;
    }
}

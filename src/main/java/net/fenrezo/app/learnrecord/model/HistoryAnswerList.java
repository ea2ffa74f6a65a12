/*
 * Serializable holder of a list of question details, each with its type, ids, content and answer
 * count. Every field is private and is reached through getters and setters.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;

public class HistoryAnswerList implements Serializable {

    /**
     * Stays null until it is set, and getQuestionDetailList hands back this same list, not a copy.
     */
    private List<HistoryAnswerList.QuestionDetailListBean> questionDetailList;

    public List<HistoryAnswerList.QuestionDetailListBean> getQuestionDetailList() {
        return questionDetailList;
    }

    public void setQuestionDetailList(List<HistoryAnswerList.QuestionDetailListBean> questionDetailList) {
        this.questionDetailList = questionDetailList;
    }

    /**
     * Static, so instances need no outer HistoryAnswerList; it is Serializable, so it can be
     * stored in the list above.
     */
    public static class QuestionDetailListBean implements Serializable {

        /**
         * An int code; the values it may take are not checked here.
         */
        private int questionType;

        public int getQuestionType() {
            return questionType;
        }

        public void setQuestionType(int questionType) {
            this.questionType = questionType;
        }

        private String questionId;

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        private String subjectId;

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        private String questionContent;

        public String getQuestionContent() {
            return questionContent;
        }

        public void setQuestionContent(String questionContent) {
            this.questionContent = questionContent;
        }

        /**
         * Kept as a string, so it must be parsed before any arithmetic.
         */
        private String answerCount;

        public String getAnswerCount() {
            return answerCount;
        }

        public void setAnswerCount(String answerCount) {
            this.answerCount = answerCount;
        }
    }
}

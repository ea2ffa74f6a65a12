/*
 * Holds the result of a finished magic practice. It keeps the scoring fields and the ids of the
 * practice and the challenge, a list of checked questions, and the right answers grouped by
 * question. The right answers are looked up per question through a method on the nested entity.
 * The whole object graph implements Serializable, so it can be passed on as one piece. Level,
 * score and point are kept as strings, so any arithmetic on them needs parsing first.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import net.fenrezo.android.ui.question.answer.M_AnswerServerCheck;
import java.util.ArrayList;
import java.util.List;

import android.text.TextUtils;

import net.fenrezo.android.core.http.RE_Result;

public class RE_MagicResult extends RE_Result implements Serializable {
    /**
     * Null until it is assigned; getMagicResult hands back this same reference.
     */
    public MagicResultEntity magicResult;

    public MagicResultEntity getMagicResult() {
        return magicResult;
    }


    public static class MagicResultEntity implements Serializable {
        public List<M_AnswerServerCheck> correctingQuestions;
        /**
         * A flat list of question/answer-id pairs, searched in order by
         * getQuestionRightAnswerList.
         */
        public List<RightAnswer> questionRightAnswerList;
        public String level;
        public String score;
        public String scoreContext;
        public String point;
        public String practiceId;
        public String challengeId;

        public List<M_AnswerServerCheck> getCorrectingQuestions() {
            return correctingQuestions;
        }

        /**
         * The right answer ids of one question; an empty list when the server sent none for it.
         */
        public List<String> getQuestionRightAnswerList(String questionId) {
            // This is a linear scan, and the first entry whose questionId matches and whose
            // answerIds is non-null wins. An entry that matches but has null answerIds is skipped,
            // so for [{q1, null}, {q1, [a]}] and q1 the result is [a]. TextUtils.equals counts two
            // nulls as equal, so a null questionId can match an entry whose questionId is null.
            // The found list is returned itself, not a copy, so editing it changes this entity.
            if (questionRightAnswerList != null) {
                for (RightAnswer rightAnswer : questionRightAnswerList) {
                    if (TextUtils.equals(rightAnswer.questionId, questionId) && rightAnswer.answerIds != null) {
                        return rightAnswer.answerIds;
                    }
                }
            }
            // A new list is made on every miss, so a caller that adds to it never touches the
            // entity's data.
            return new ArrayList<>();
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getScoreContext() {
            return scoreContext;
        }

        public void setScoreContext(String scoreContext) {
            this.scoreContext = scoreContext;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getPracticeId() {
            return practiceId;
        }

        public String getChallengeId() {
            return challengeId;
        }

        public void setChallengeId(String challengeId) {
            this.challengeId = challengeId;
        }
    }

    /**
     * The right answer ids of one question.
     */
    public static class RightAnswer implements Serializable {
        public String questionId;
        public List<String> answerIds;
    }
}

package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import net.fenrezo.android.ui.question.answer.M_AnswerServerCheck;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_MagicResult extends RE_Result implements Serializable {
    private MagicResultEntity magicResult;

    public MagicResultEntity getMagicResult() {
        return magicResult;
    }


    public static class MagicResultEntity implements Serializable {
        private List<M_AnswerServerCheck> correctingQuestions;
        private List<String> questionRightAnswerList;
        private String level;
        private String score;
        private String scoreContext;
        private String point;
        private String practiceId;
        private String challengeId;

        public List<M_AnswerServerCheck> getCorrectingQuestions() {
            return correctingQuestions;
        }

        public List<String> getQuestionRightAnswerList() {
            return questionRightAnswerList;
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
}

/*
 * A plain holder of one record's values, read and written through getters and setters with no
 * checks or conversion.
 */
package net.fenrezo.xuelejz.common.model;

/**
 * A child's magic-work record as the growth list hands it to "parent/magicResult" (JSON of its content).
 */
public class ParentMagicHolder {

    /**
     * point, level, trainTime, challengeScore and scoreContext are kept as strings exactly as set;
     * nothing here parses or checks them.
     */
    private String point;
    private String level;
    private String trainTime;
    /**
     * The two counts are primitive ints, so until set they read 0 while the String fields read
     * null, and an unset count cannot be told from a real zero.
     */
    private int correctCount;
    private int wrongCount;
    private String challengeScore;
    private String scoreContext;

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTrainTime() {
        return trainTime;
    }

    public void setTrainTime(String trainTime) {
        this.trainTime = trainTime;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public String getChallengeScore() {
        return challengeScore;
    }

    public void setChallengeScore(String challengeScore) {
        this.challengeScore = challengeScore;
    }

    public String getScoreContext() {
        return scoreContext;
    }

    public void setScoreContext(String scoreContext) {
        this.scoreContext = scoreContext;
    }
}

/*
 * Holds one child's challenge result for the parent side: school, name, icons, titles, train time,
 * accuracy, ranks and score, plus a nested list of defenders of the same type. The fields are
 * public and also have getters and setters, so both paths reach the same values.
 * createChallengeInfo maps part of this data onto a ChallengerInfo.
 */
package net.fenrezo.xuelejz.common.model;

import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.challenge.model.ChallengerInfo;

public class ParentChallengeHolder {
    public String achieveIcon;
    public String schoolName;
    public String kidName;
    public String icon;
    public String title;
    public String subtitle;
    public int value;
    public String trainTime;
    public String accuracy;
    public String rank;
    /**
     * Has no getter or setter and is read directly by createChallengeInfo.
     */
    public String globalRank;
    public int challengeScore;
    /**
     * A list of entries of this same type, so one holder can carry its opponents' results.
     */
    private List<ParentChallengeHolder> defender;

    public String getAchieveIcon() {
        return achieveIcon;
    }

    public void setAchieveIcon(String achieveIcon) {
        this.achieveIcon = achieveIcon;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public List<ParentChallengeHolder> getDefender() {
        return defender;
    }

    public void setDefender(List<ParentChallengeHolder> defender) {
        this.defender = defender;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getKidName() {
        return kidName;
    }

    public void setKidName(String kidName) {
        this.kidName = kidName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getChallengeScore() {
        return challengeScore;
    }

    public String getTrainTime() {
        return trainTime;
    }

    public void setTrainTime(String trainTime) {
        this.trainTime = trainTime;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setChallengeScore(int challengeScore) {
        this.challengeScore = challengeScore;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    /**
     * Builds a ChallengerInfo from icon, school, name, achievement icon, accuracy and train time.
     * The rank comes from globalRank, not from rank, and a null globalRank becomes the text "null"
     * through String.valueOf. The train time is converted by smartFormatClockForSeconds and then
     * multiplied by 1000. Title, subtitle, value, rank, score and defenders are not copied.
     */
    public ChallengerInfo createChallengeInfo() {
        ChallengerInfo challengerInfo = new ChallengerInfo();
        challengerInfo.setCostTime(DateTimeUtil.smartFormatClockForSeconds(trainTime) * 1000);
        challengerInfo.setIcon(icon);
        challengerInfo.setRank(String.valueOf(globalRank));
        challengerInfo.setRightRate(accuracy);
        challengerInfo.setUserName(kidName);
        challengerInfo.setSchoolName(schoolName);
        challengerInfo.setAchieveIcon(achieveIcon);
        return challengerInfo;
    }
}

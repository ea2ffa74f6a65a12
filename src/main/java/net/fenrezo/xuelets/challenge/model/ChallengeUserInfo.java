package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

public class ChallengeUserInfo implements Serializable {
    private String subjectTime;
    private String rankTittle;
    private int mouthCount;
    public boolean isClassType;
    private int score;
    private CharSequence rank;
    private String className;
    private String userAchieve;
    private String studentIcon;
    private String studentName;
    private String achieveName;
    private String schoolName;
    private String id;

    public String getSubjectTime() {
        return subjectTime;
    }

    public void setSubjectTime(String subjectTime) {
        this.subjectTime = subjectTime;
    }

    public String getRankTittle() {
        return rankTittle;
    }

    public void setRankTittle(String rankTittle) {
        this.rankTittle = rankTittle;
    }

    public int getMouthCount() {
        return mouthCount;
    }

    public void setMouthCount(int mouthCount) {
        this.mouthCount = mouthCount;
    }

    public int getScore() {
        return score;
    }

    public CharSequence getRank() {
        return rank;
    }

    public String getClassName() {
        return className;
    }

    public String getUserAchieve() {
        return userAchieve;
    }

    public String getStudentIcon() {
        return studentIcon;
    }

    public void setStudentIcon(String studentIcon) {
        this.studentIcon = studentIcon;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getAchieveName() {
        return achieveName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getId() {
        return id;
    }
}

/*
 * Holds one row of the challenge rankings, either a student row or a class row. A row is built
 * from the student-rank bean or the class-rank bean, or copied field by field from another
 * instance. isClassType tells the two kinds apart, and only the class constructor sets it to true.
 * rank and score are parsed from the beans' strings, and a value that fails to parse leaves the
 * field at 0.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

import net.fenrezo.xuelets.challenge.model.re.RE_ClassRank;
import net.fenrezo.xuelets.challenge.model.re.RE_StudentRank;

public class ChallengeUserInfo implements Serializable {
    private String subjectTime;
    private String rankTittle;
    private int mouthCount;
    public boolean isClassType;
    /**
     * score and rank are public and are also read through getters; neither has a setter, so
     * outside code assigns them directly.
     */
    public int score;
    public int rank;
    public String className;
    public String userAchieve;
    private String studentIcon;
    private String studentName;
    public String achieveName;
    public String schoolName;
    public String id;

    public ChallengeUserInfo() {
    }

    /**
     * Copies all 13 fields, so setters called on the copy leave the original unchanged.
     */
    public ChallengeUserInfo(ChallengeUserInfo other) {
        this.subjectTime = other.subjectTime;
        this.rankTittle = other.rankTittle;
        this.mouthCount = other.mouthCount;
        this.isClassType = other.isClassType;
        this.score = other.score;
        this.rank = other.rank;
        this.className = other.className;
        this.userAchieve = other.userAchieve;
        this.studentIcon = other.studentIcon;
        this.studentName = other.studentName;
        this.achieveName = other.achieveName;
        this.schoolName = other.schoolName;
        this.id = other.id;
    }

    /** The user's own class row: its top student's name stands where a student's name would. */
    public ChallengeUserInfo(RE_ClassRank.ClassStatisticsListBean bean) {
        this.isClassType = true;
        this.className = bean.getClassName();
        this.studentName = bean.getTopStuName();
        this.schoolName = bean.getSchoolName();
        this.studentIcon = bean.getSmallIcon();
        // Any parse failure is swallowed and rank stays 0: "12" gives 12, while null, "12.5" or
        // "--" give 0.
        try {
            this.rank = Integer.parseInt(bean.getClassRank());
        } catch (Exception e) {
        }
        // Parsed in its own try, so a bad rank does not stop score from being read.
        try {
            this.score = Integer.parseInt(bean.getTotalScore());
        } catch (Exception e) {
        }
    }

    /** A student row of the ranking. */
    public ChallengeUserInfo(RE_StudentRank.StuStatisticsListBean bean) {
        // Unlike the class constructor, this one fills userAchieve and id and leaves isClassType
        // false.
        this.className = bean.getClassName();
        this.schoolName = bean.getSchoolName();
        this.studentName = bean.getStudentName();
        this.studentIcon = bean.getStudentIcon();
        this.userAchieve = bean.userAchieve;
        this.id = bean.id;
        // Same rule as the class row: "3" gives rank 3, and a missing or non-numeric rank leaves
        // 0.
        try {
            this.rank = Integer.parseInt(bean.getRank());
        } catch (Exception e) {
        }
        try {
            this.score = Integer.parseInt(bean.getScore());
        } catch (Exception e) {
        }
    }

    /** The info that the achievement card shows. */
    public ChallengeUserInfo createAchieveUseInfo() {
        // Returns this same instance, not a copy, so any change the caller makes also shows in
        // this row.
        return this;
    }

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

    public int getRank() {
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

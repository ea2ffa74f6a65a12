/*
 * One student's ranking row, kept as text: name, total score, challenge count, rate, class,
 * avatar, global and class rank, and id. The rank adapters read globalRank for the rank column,
 * where "0" shows a no-challenge text, and classRank for the medal place.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class M_StuRankInfo implements Serializable {
    public String studentName;
    public String totalScore;
    public String cTimes;
    public String rate;
    public String className;
    public String globalRank;
    public String icon;
    public String classRank;
    public String studentId;

    public String getStudentName() {
        return studentName;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public String getClassName() {
        return className;
    }

    public String getGlobalRank() {
        return globalRank;
    }

    public String getIcon() {
        return icon;
    }

    public String getClassRank() {
        return classRank;
    }

    public String getStudentId() {
        return studentId;
    }
}

package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class M_StuRankInfo implements Serializable {
    private String studentName;
    private CharSequence totalScore;
    private String className;
    private String globalRank;
    private String icon;
    private String classRank;
    private String studentId;

    public String getStudentName() {
        return studentName;
    }

    public CharSequence getTotalScore() {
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

/*
 * Carries a subjects response on top of RE_Result: a list of subjects, an area name and a
 * left-times count. Each is read and written through a plain getter/setter pair with no checks or
 * copying logic of its own.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReSubjects extends RE_Result implements Serializable {
    /**
     * Null until set or filled in; getSubjectInfos returns whatever reference was stored.
     */
    private List<Subject> subjectInfos;
    private String areaName;
    private int leftTimes;

    public List<Subject> getSubjectInfos() {
        return subjectInfos;
    }

    public void setSubjectInfos(List<Subject> subjectInfos) {
        this.subjectInfos = subjectInfos;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getLeftTimes() {
        return leftTimes;
    }

    public void setLeftTimes(int leftTimes) {
        this.leftTimes = leftTimes;
    }

    /**
     * One subject entry with its name, id, a times count, a background color held as a string and
     * a list of grade infos. As a non-static inner class, creating one needs an enclosing
     * ReSubjects instance.
     */
    public class Subject implements Serializable {
        private String subjectName;
        private int subjectTimes;
        private String backGroundColor;
        private List<GradeInfo> gradeInfo;
        private String subjectId;


        public String getBackGroundColor() {
            return backGroundColor;
        }

        public void setBackGroundColor(String backGroundColor) {
            this.backGroundColor = backGroundColor;
        }

        public int getSubjectTimes() {
            return subjectTimes;
        }

        public void setSubjectTimes(int subjectTimes) {
            this.subjectTimes = subjectTimes;
        }


        public List<GradeInfo> getGradeInfo() {
            return gradeInfo;
        }

        public void setGradeInfo(List<GradeInfo> gradeInfo) {
            this.gradeInfo = gradeInfo;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }
    }
}

/*
 * Carries a list of ClassDayRankDTO rows plus a student level, tagged with type code 123 through
 * setType.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class ClassDayRankArrayModel extends LearnRecordBaseModel {

    private List<ClassDayRankDTO> mClassDayRanks;
    private int mStudentLevel;

    /**
     * The no-argument constructor still sets type 123 but leaves the list null and the level 0
     * until the setters run, so readers must allow a null list.
     */
    public ClassDayRankArrayModel() {
        setType(123);
    }

    public ClassDayRankArrayModel(List<ClassDayRankDTO> classDayRanks, int studentLevel) {
        setType(123);
        mClassDayRanks = classDayRanks;
        mStudentLevel = studentLevel;
    }

    public int getStudentLevel() {
        return mStudentLevel;
    }

    public void setStudentLevel(int studentLevel) {
        mStudentLevel = studentLevel;
    }

    public List<ClassDayRankDTO> getClassDayRanks() {
        return mClassDayRanks;
    }

    public void setClassDayRanks(List<ClassDayRankDTO> classDayRanks) {
        mClassDayRanks = classDayRanks;
    }
}

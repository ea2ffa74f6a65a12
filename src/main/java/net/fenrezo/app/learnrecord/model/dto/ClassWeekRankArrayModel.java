/*
 * Wraps a list of ClassWeekRankDTO under type code 125, which both constructors set.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class ClassWeekRankArrayModel extends LearnRecordBaseModel {

    private List<ClassWeekRankDTO> mClassWeekRanks;

    public ClassWeekRankArrayModel(List<ClassWeekRankDTO> classWeekRanks) {
        setType(125);
        mClassWeekRanks = classWeekRanks;
    }

    /**
     * The list stays null here until setClassWeekRanks supplies one.
     */
    public ClassWeekRankArrayModel() {
        setType(125);
    }

    public List<ClassWeekRankDTO> getClassWeekRanks() {
        return mClassWeekRanks;
    }

    public void setClassWeekRanks(List<ClassWeekRankDTO> classWeekRanks) {
        mClassWeekRanks = classWeekRanks;
    }
}

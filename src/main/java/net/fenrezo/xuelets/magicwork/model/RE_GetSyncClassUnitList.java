/*
 * Holds the sync class reply: counts of students who practiced or did not, the subject name, time
 * spent and average, rate, score, class and top rank, score levels, and units of lessons. Every
 * value is kept as text. dealData has to run once the reply is read and before the lessons are
 * shown, because it fills in each lesson's unit name, group and first, last or only marks.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSyncClassUnitList extends RE_Result implements Serializable {
    public List<RE_GetSyncClassUnitList.CtUnitInfosBean> ctUnitInfos;
    public String notDoneStudentNum;
    public String subName;
    /**
     * Entries compare by score level, so sorting the list puts lower levels first.
     */
    public List<M_SyncClassScoreDtosBean> syncClassScoreDtos;
    public String prcStuentNum;
    public String prcNum;
    public String spentTime;
    public String rate;
    public String averageSpendTime;
    public String score;
    public String classRank;
    public String topRank;

    public List<RE_GetSyncClassUnitList.CtUnitInfosBean> getCtUnitInfos() {
        return ctUnitInfos;
    }

    public String getNotDoneStudentNum() {
        return notDoneStudentNum;
    }

    public String getSubName() {
        return subName;
    }

    public List<M_SyncClassScoreDtosBean> getSyncClassScoreDtos() {
        return syncClassScoreDtos;
    }

    public String getPrcStuentNum() {
        return prcStuentNum;
    }

    public String getPrcNum() {
        return prcNum;
    }

    public String getSpentTime() {
        return spentTime;
    }

    public String getRate() {
        return rate;
    }

    public String getAverageSpendTime() {
        return averageSpendTime;
    }

    public String getScore() {
        return score;
    }

    public String getClassRank() {
        return classRank;
    }

    public String getTopRank() {
        return topRank;
    }

    /**
     * Gives each lesson its unit's name and group (the unit's index) and marks the first, last and
     * only lesson of each unit, as the lesson rows read them.
     */
    public void dealData() {
        // A reply without units leaves nothing to mark, and nothing is changed.
        if (ctUnitInfos == null) {
            return;
        }
        for (int i = 0; i < ctUnitInfos.size(); i++) {
            CtUnitInfosBean unit = ctUnitInfos.get(i);
            // A unit without lessons is skipped but keeps its index as a group. With three units
            // where the second is empty, the third unit's lessons get group 2.
            if (unit.unitList != null) {
                M_AppCenterUnitLessonInfo.markGroup(unit.unitList, unit.unitName, i);
            }
        }
    }


    public static class CtUnitInfosBean implements Serializable {
        public List<UnitListBean> unitList;
        public String unitName;

        public List<UnitListBean> getUnitList() {
            return unitList;
        }

        public String getUnitName() {
            return unitName;
        }


        /**
         * Adds nothing to M_AppCenterUnitLessonInfo; it names the lesson type inside each unit.
         */
        public static class UnitListBean extends M_AppCenterUnitLessonInfo {
        }
    }
}

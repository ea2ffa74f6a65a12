/*
 * Holds a statistics reply as text fields: pay state, counts of students who took part or not,
 * rank, challenge times, rate, a score-rate list and units of lessons. Each unit holds only a name
 * and its lessons. dealData has to run after the reply is read and before the lessons are shown,
 * because it writes the unit name, group and position marks that the lesson rows read.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

public class M_StatisticsEntity implements Serializable {
    public String isPay;
    public String unInvolveNum;
    public String subName;
    public List<M_StatisticsEntity.UnitListBean> unitList;
    public ReviewPoint reviewPoint;
    public String rank;
    /**
     * Its entries compare by score level, so sorting the list puts lower levels first.
     */
    public List<M_SyncClassScoreDtosBean> scoreRateList;
    public String involveNum;
    public String totalCTimes;
    public String totalCTime;
    public String cTimes;
    public String rate;
    public String cTime;
    public String avgCTime;

    public String getIsPay() {
        return isPay;
    }

    public String getUnInvolveNum() {
        return unInvolveNum;
    }

    public String getSubName() {
        return subName;
    }

    public List<M_StatisticsEntity.UnitListBean> getUnitList() {
        return unitList;
    }

    public String getRank() {
        return rank;
    }

    public List<M_SyncClassScoreDtosBean> getScoreRateList() {
        return scoreRateList;
    }

    public String getInvolveNum() {
        return involveNum;
    }

    public String getTotalCTimes() {
        return totalCTimes;
    }

    public String getTotalCTime() {
        return totalCTime;
    }

    public String getCTimes() {
        return cTimes;
    }

    public String getRate() {
        return rate;
    }

    public String getCTime() {
        return cTime;
    }

    public String getAvgCTime() {
        return avgCTime;
    }

    /**
     * Gives each lesson its unit's name and group (the unit's index) and marks the first, last and
     * only lesson of each unit, as the lesson rows read them.
     */
    public void dealData() {
        // A reply without units has nothing to mark, and nothing is changed.
        if (unitList == null) {
            return;
        }
        for (int i = 0; i < unitList.size(); i++) {
            UnitListBean unit = unitList.get(i);
            // A unit with no lessons is skipped but still uses up its index. With units A, an
            // empty one and C, the lessons of C get group 2.
            if (unit.unitNumList != null) {
                M_AppCenterUnitLessonInfo.markGroup(unit.unitNumList, unit.unitName, i);
            }
        }
    }


    public static class UnitListBean implements Serializable {
        public List<UnitNumListBean> unitNumList;
        public String unitName;

        public List<UnitNumListBean> getUnitNumList() {
            return unitNumList;
        }

        public String getUnitName() {
            return unitName;
        }
    }

    /**
     * Adds nothing to M_AppCenterUnitLessonInfo; it only gives the lesson type a name inside this
     * reply.
     */
    public static class UnitNumListBean extends M_AppCenterUnitLessonInfo {
    }
}

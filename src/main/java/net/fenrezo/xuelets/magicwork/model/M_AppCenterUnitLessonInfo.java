/*
 * Holds one lesson row of a unit list, with public fields kept mostly as strings and two score
 * lists. markGroup stamps all the lessons of one unit with its name and group number and with
 * first, last and only flags.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

public class M_AppCenterUnitLessonInfo implements Serializable {
    /**
     * isLimited treats only the value 1 as limited; the default 0 and every other value count as
     * not limited.
     */
    public int isLimit;
    public int flag;

    public String unitName;
    public String lessonName;

    public String lessonId;
    public String islastPlay;
    public String totalScore;
    public long iGroupId;
    public String desc;

    public boolean isUnitBack;

    /**
     * These flags default to false until markGroup sets them.
     */
    public boolean isOnlyOne = false;

    public boolean isFirst = false;
    public boolean isLast = false;

    public String unitId;
    public String lastTime;

    public String totalNum;
    public String lastScore;
    public String pracStudentNum;

    public List<M_SyncClassScoreDtosBean> syncClassScoreDtos;

    public List<M_SyncClassScoreDtosBean> magic2WorkRateList;

    public boolean isLimited() {
        return 1 == isLimit;
    }

    public String getUtName() {
        return unitName;
    }

    public void setUtName(String utName) {
        this.unitName = utName;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public String getIslastPlay() {
        return islastPlay;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public boolean isUnitBack() {
        return isUnitBack;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getPracStudentNum() {
        return pracStudentNum;
    }

    public List<M_SyncClassScoreDtosBean> getSyncClassScoreDtos() {
        return syncClassScoreDtos;
    }

    public List<M_SyncClassScoreDtosBean> getMagic2WorkRateList() {
        return magic2WorkRateList;
    }

    /**
     * Gives the lessons of one unit its name and group id (the unit's index) and marks the first,
     * last and only lesson.
     */
    public static void markGroup(List<? extends M_AppCenterUnitLessonInfo> lessons, String unitName, int group) {
        for (int i = 0; i < lessons.size(); i++) {
            M_AppCenterUnitLessonInfo lesson = lessons.get(i);
            lesson.unitName = unitName;
            // The int group widens to the long iGroupId.
            lesson.iGroupId = group;
            // With three lessons, each gets isOnlyOne false, isFirst is true only at index 0 and
            // isLast only at index 2. A single lesson gets all three flags true, and an empty list
            // changes nothing.
            lesson.isOnlyOne = lessons.size() == 1;
            lesson.isFirst = i == 0;
            lesson.isLast = i == lessons.size() - 1;
        }
    }
}

package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

/**
 * Fields are public with no defaults beyond false and 0, so string and list fields stay null when
 * not set.
 */
public class M_AppCenterUnitLessonInfo implements Serializable {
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

    /**
     * True only when isLimit is exactly 1; 0 or any other value reads as not limited.
     */
    public boolean isLimited() {
        return 1 == isLimit;
    }

}

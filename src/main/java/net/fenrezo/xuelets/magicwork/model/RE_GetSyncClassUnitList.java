package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSyncClassUnitList extends RE_Result implements Serializable {
    public List<RE_GetSyncClassUnitList.CtUnitInfosBean> ctUnitInfos;
    public String notDoneStudentNum;
    private String subName;
    public List<M_SyncClassScoreDtosBean> syncClassScoreDtos;
    public String prcStuentNum;
    public String prcNum;
    public String spentTime;
    public String rate;
    public String averageSpendTime;
    public String score;
    public String classRank;
    private String topRank;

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


    public static class CtUnitInfosBean implements Serializable {
        public List<UnitListBean> unitList;
        private String unitName;

        public List<UnitListBean> getUnitList() {
            return unitList;
        }

        public String getUnitName() {
            return unitName;
        }


        public static class UnitListBean implements Serializable {
            public List<UnitNumListBean> unitNumList;
            private String unitName;

            public List<UnitNumListBean> getUnitNumList() {
                return unitNumList;
            }

            public String getUnitName() {
                return unitName;
            }
        }
    }
}

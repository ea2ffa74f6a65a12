package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_MagicRankingResult extends RE_Result implements Serializable {
    private List<M_ClassInfo> classInfoList;
    private List<UnitRankListBean> unitRankList;
    private List<TopRankListBean> topRankList;

    public List<M_ClassInfo> getClassInfoList() {
        return classInfoList;
    }

    public List<UnitRankListBean> getUnitRankList() {
        return unitRankList;
    }

    public List<TopRankListBean> getTopRankList() {
        return topRankList;
    }


    public static class TopRankListBean implements Serializable {
        private String userId;
        private String tGPoint;
        private String studentName;
        private String schoolName;
        private String icon;
        private int rank;

        public String getUserId() {
            return userId;
        }

        public String getTGPoint() {
            return tGPoint;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getIcon() {
            return icon;
        }

        public int getRank() {
            return rank;
        }
    }

    public static class UnitRankListBean implements Serializable {
        private String userName;
        private String tScore;
        private String className;
        private String rank;
        private String icon;
        private String sNo;
        private String userId;

        public String getUserName() {
            return userName;
        }

        public String getTScore() {
            return tScore;
        }

        public String getClassName() {
            return className;
        }

        public String getRank() {
            return rank;
        }

        public String getIcon() {
            return icon;
        }

        public String getSNo() {
            return sNo;
        }

        public String getUserId() {
            return userId;
        }
    }
}

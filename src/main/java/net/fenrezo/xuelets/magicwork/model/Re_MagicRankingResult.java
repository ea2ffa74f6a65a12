/*
 * Holds ranking data: the class list and two separate rank lists, one for a unit and one for the
 * top. The two bean types store rank differently. TopRankListBean keeps rank as an int, while
 * UnitRankListBean keeps it as a String next to an int sNo. Because of this, code that sorts or
 * compares the two kinds cannot treat them alike. Point and score stay as strings.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_MagicRankingResult extends RE_Result implements Serializable {
    /**
     * Null until it is assigned, and the getters return the same list references.
     */
    public List<M_ClassInfo> classInfoList;
    public List<UnitRankListBean> unitRankList;
    public List<TopRankListBean> topRankList;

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
        public String userId;
        public String tGPoint;
        public String studentName;
        public String schoolName;
        public String icon;
        /**
         * An int, so it reads 0 when it is never set, and it can be compared numerically without
         * parsing.
         */
        public int rank;

        public String getUserId() {
            return userId;
        }

        /**
         * Exposes the field tGPoint; the capital G in the getter name follows the field's name.
         */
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
        public String userName;
        public String tScore;
        public String className;
        /**
         * A String here, unlike the int rank of TopRankListBean, so it can be compared only as
         * text unless it is parsed.
         */
        public String rank;
        public String icon;
        /**
         * An int, which reads 0 when it is never set.
         */
        public int sNo;
        public String userId;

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

        public int getSNo() {
            return sNo;
        }

        public String getUserId() {
            return userId;
        }
    }
}

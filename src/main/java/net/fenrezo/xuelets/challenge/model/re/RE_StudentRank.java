/*
 * Carries a student ranking: userInfo, which is already a ChallengeUserInfo, and
 * stuStatisticsList, whose beans ChallengeUserInfo's student constructor turns into ranking rows.
 */
package net.fenrezo.xuelets.challenge.model.re;

import java.io.Serializable;
import net.fenrezo.xuelets.challenge.model.ChallengeUserInfo;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_StudentRank extends RE_Result implements Serializable {
    public ChallengeUserInfo userInfo;
    public List<StuStatisticsListBean> stuStatisticsList;

    public ChallengeUserInfo getUserInfo() {
        return userInfo;
    }

    public List<StuStatisticsListBean> getStuStatisticsList() {
        return stuStatisticsList;
    }


    /**
     * Every value is a string, score and rank included; ChallengeUserInfo parses those two and
     * leaves 0 when they do not parse.
     */
    public static class StuStatisticsListBean implements Serializable {
        public String className;
        public String schoolName;
        /**
         * userAchieve and id have no getters, so the ChallengeUserInfo constructor reads them as
         * fields.
         */
        public String userAchieve;
        /**
         * schoolRank, regionalRank and nationalRank also lack getters and can only be read through
         * the public fields.
         */
        public String schoolRank;
        public String regionalRank;
        public String nationalRank;
        public String studentName;
        public String score;
        public String studentIcon;
        public String rank;
        public String id;

        public String getClassName() {
            return className;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getScore() {
            return score;
        }

        public String getStudentIcon() {
            return studentIcon;
        }

        public String getRank() {
            return rank;
        }
    }
}

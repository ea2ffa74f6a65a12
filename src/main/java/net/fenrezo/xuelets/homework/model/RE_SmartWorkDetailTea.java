/*
 * Holds the teacher's view of one smart homework unit. wrapper holds averages, achievement counts,
 * the published classes and a breakdown by score band. isWorkDeleted reads workStatus to report
 * whether the unit counts as deleted.
 */
package net.fenrezo.xuelets.homework.model;

import android.support.v4.util.Pair;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SmartWorkDetailTea extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        /**
         * totalScore : 55
         * unitName : 智能作业名称
         * unitId : b7d01fa9c6e24763a9fd5fb078d5070e
         * avgScore : 33
         * avgTime : 0
         * workClaim : 答题时间限制为5分钟
         * workStatus : 1
         * aimScore : 55
         * punitName : 智能布置单元名称
         * publishTime : 12月28日（周五）
         * achieveNum : 1 （达标学生数）
         * achieveRate : 33  （达标率）
         * unSubNum : 班级人数 - 提交人数
         * finishStatus : 0
         * studentNum : 30
         * publishClasses : [{"classId":"dc3c5daf2d49400ba411545be74e8cdf","className":"三(6)班"}]
         * scores : [{"scoreContext":"≥55","studentNum":"0","score":"55分满分"},{"scoreContext":"45~55","studentNum":"1","score":"45-54分"},{"scoreContext":"30~45","studentNum":"0","score":"30-44分"},{"scoreContext":"0~30","studentNum":"0","score":"0-29分"}]
         */

        public String unitName;
        public String unitId;
        public String workClaim;
        public int avgTime;
        public String workStatus;
        public String aimScore;
        public String punitName;
        public String publishTime;
        /**
         * achieveNum and studentNum are ints and achieveRate is a float, but unSubNum, aimScore
         * and workStatus are Strings. The sample gives achieveRate as a whole percentage such as
         * 33.
         */
        public int achieveNum;
        public String finishStatus;
        public String unSubNum;
        public int studentNum;
        public float achieveRate;


        public List<PublishClassesBean> publishClasses;
        /**
         * One ScoresBean per score band, in the order of the reply.
         */
        public List<ScoresBean> scores;
        /**
         * Label and count pairs typed with the support-library Pair, kept apart from the raw
         * scores list.
         */
        public List<Pair<String, Integer>> scoresView;

        public static class PublishClassesBean {
            /**
             * classId : dc3c5daf2d49400ba411545be74e8cdf
             * className : 三(6)班
             */

            public String classId;
            public String className;

        }

        /**
         * All three fields are display strings taken from the reply. studentNum is a count in text
         * form.
         */
        public static class ScoresBean {
            /**
             * scoreContext : ≥55
             * studentNum : 0
             * score : 55分满分
             */

            public String scoreContext;
            public String studentNum;
            public String score;

        }

        /**
         * Returns the negation of CommonUtil.isOne(workStatus). Any status that check rejects,
         * including an unexpected one, counts as deleted.
         */
        public boolean isWorkDeleted() {
            return !CommonUtil.isOne(workStatus);
        }
    }
}

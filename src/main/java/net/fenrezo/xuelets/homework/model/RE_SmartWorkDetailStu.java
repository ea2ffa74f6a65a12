/*
 * Holds the student's view of one smart homework unit. wrapper carries the unit names, the target
 * and earned scores, status flags and the classes it was published to. Each field is public and
 * named after a key in the sample above.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SmartWorkDetailStu extends RE_Result {


    public WrapperBean wrapper;

    public static class WrapperBean {
        /**
         * unitName : 智能作业名称
         * unitId : b7d01fa9c6e24763a9fd5fb078d5070e
         * workClaim : 答题时间限制为5分钟
         * answerStatus : 0
         * workStatus : 1
         * aimScore : 55
         * punitName : 智能布置单元名称
         * studentScore : 55
         * hadDoWork : false
         * publishTime : 12月28日（周五）
         * finishStatus : 0
         * publishClasses : [{"classId":"dc3c5daf2d49400ba411545be74e8cdf","className":"三(6)班"}]
         * studentIcon : files/QX20171228153346wd0pib.jpg
         * realFinishStatus : -1 返回状态吗
         */

        public String unitName;
        public String unitId;
        public String workClaim;
        public String answerStatus;
        public String workStatus;
        public String aimScore;
        public String punitName;
        public String studentScore;
        /**
         * hadDoWork is a boolean and realFinishStatus is an int. answerStatus, workStatus,
         * finishStatus, aimScore and studentScore stay Strings, so parse them before comparing
         * numbers.
         */
        public boolean hadDoWork;
        public String publishTime;
        public String finishStatus;
        public String studentIcon;
        public int realFinishStatus;

        public List<PublishClassesBean> publishClasses;

        /**
         * One entry per class the work was published to, holding that class's id and display name.
         */
        public static class PublishClassesBean {
            /**
             * classId : dc3c5daf2d49400ba411545be74e8cdf
             * className : 三(6)班
             */

            public String classId;
            public String className;

        }
    }
}

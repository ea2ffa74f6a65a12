/*
 * Holds the attendance management response. Its single WrapperDTO groups a day's punch records, an
 * application entry, per-kind statistic counters, per-student duration lists and class data. The
 * field comments mark these as the application and statistics groups.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * <p>
 * 考勤 mode
 * <p>
 */
public class RE_CheckOnManage extends RE_Result {
    public WrapperDTO wrapper;

    public class WrapperDTO {
        public String studentName;
        public String icon;
        public String weekDay;
        public long ytdDate;
        public boolean holiday;

        public CheckOnTimeDTO singleTime;  //单次打卡
        public CheckOnTimeDTO morningTime;  //早上
        public CheckOnTimeDTO afternoonTime;  //下午

        //申请
        public String className;
        /**
         * Application time is kept as text, not a timestamp.
         */
        public String time;
        public int res;  //0请假 或 1出差

        //统计
        public int absenceTime;  //请假次数
        public int absenteeismTime;  //旷岗次数
        public int retreatTime;  //早退时间
        public int lateTime;  //迟到次数

        public List<ClassAttendanceDTO> classAttList;
        public List<CheckOnClassDTO> classInfo; //班级列表

        /**
         * A headcount, unlike classInfo, which is a list of classes.
         */
        public int classCount;//班级人数

        public class ClassAttendanceDTO {
            public String studentName;
            public String icon;
            /**
             * Durations are stored as strings in one list, not as numbers.
             */
            public List<String> totalTime; //迟到/旷岗/旷课/早退 时长

        }
    }

}

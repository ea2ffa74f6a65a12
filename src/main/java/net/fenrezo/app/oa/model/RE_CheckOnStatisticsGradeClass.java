/*
 * Holds grade or class attendance statistics: the day, class name and size, the class list, and
 * two per-student lists built from CheckOnClassStatisticsDTO.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CheckOnStatisticsGradeClass extends RE_Result {
    public WrapperDTO wrapper;

    public class WrapperDTO{
        public String weekDay;
        public long ytdDate;
        public int count;  //班级人数
        public String className;  //班级名称

        public List<CheckOnClassDTO> classInfo;
        public List<CheckOnClassStatisticsDTO> amStudentClassList;
        public List<CheckOnClassStatisticsDTO> amStudentStatisticsList;
    }
}

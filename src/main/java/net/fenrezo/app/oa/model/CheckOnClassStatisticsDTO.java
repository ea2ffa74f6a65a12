/*
 * Extends the class record with one student's identity and four attendance counters, all as plain
 * public fields.
 */
package net.fenrezo.app.oa.model;

public class CheckOnClassStatisticsDTO extends CheckOnClassDTO {

    /***
     * if amStudentClass
     */
    public String studentId;
    public String studentName;
    public String icon;

    public int lateTime;  //迟到时间
    public int absenteeismTime;  //旷岗
    public int absenceTime;  //旷课
    public int retreatTime;  //早退


}

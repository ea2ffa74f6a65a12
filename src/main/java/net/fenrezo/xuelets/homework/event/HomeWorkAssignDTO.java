/*
 * Holds one homework assignment as public, mutable fields with no logic. Its collections are raw
 * `ArrayList` and `HashMap`, so readers must cast the elements they take out.
 */
package net.fenrezo.xuelets.homework.event;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeWorkAssignDTO {
    public int workType;
    //作业内容
    public String workContent;
    //语音
    public HashMap audio;
    //题目列表
    public ArrayList questions;
    //班级列表
    public ArrayList classess;
    //    专辑列表
    public ArrayList resources;
    //    发布时间
    public String pubTime;
    //    年级
    public String gradeNum;
    //    学科
    public String subobjItemNum;
    public String subjectId;
    //    学生
    public ArrayList students;
    public String objItemNum;
    public String lessonId;
    public String lessonName;
    public String subjectName;
    /**
     * Kept as a `long`, unlike the `String` `pubTime`, so it can hold values beyond `int` range.
     */
    public long takeWorkTime;

}

/*
 * Serializable class entry with id, name and grade number.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class SubmitClassDTO implements Serializable{
    public String classId;   // 班级id
    public String className; // 班级名称
    public String gradeNum;
}

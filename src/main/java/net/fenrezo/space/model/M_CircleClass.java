/*
 * Public-field holder for one class entry; every field, including the teacher and student counts,
 * is a String.
 */
package net.fenrezo.space.model;

public class M_CircleClass {
    public String classId;
    public String name;
    public String mImage;
    public String icon;
    public String teacherNumber;
    public String studentNumber;
    public String chargeName;
    public String gradeNum;
}

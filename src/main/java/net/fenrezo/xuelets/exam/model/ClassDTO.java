/*
 * Serializable class entry holding a class id, its display name and its grade number.
 */
package net.fenrezo.xuelets.exam.model;

import java.io.Serializable;

public class ClassDTO implements Serializable {
    public String classId;
    public String className;
    public int gradeNum;
}

/*
 * Pairs a class id with its class name, both plain strings that the getters and setters read and
 * write without any checks.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class M_ClassInfo implements Serializable {
    public String classId;
    public String className;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}

/*
 * Carries the students who have not yet done a piece of work, with each student's head image, name
 * and class as strings.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_NotDoneStudentsEntity extends RE_Result implements Serializable {
    /**
     * Null until it is assigned, and the getter returns this same list rather than a copy.
     */
    public List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> viewUserList;

    public List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> getViewUserList() {
        return viewUserList;
    }


    public static class NotDoneStudentDTOsBean implements Serializable {
        public String userHead;
        public String studentName;
        public String className;

        public String getUserHead() {
            return userHead;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getClassName() {
            return className;
        }
    }
}

/*
 * Response result that extends RE_Result with four lists of IdNameModel for classes, subjects,
 * work types and versions.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class WorkPageFilter extends RE_Result {
    /**
     * The getters hand back these same list objects and the setters store the given reference, so
     * a caller that changes a list changes this filter too. Any list may be null if never set.
     */
    ArrayList<IdNameModel> classList;
    ArrayList<IdNameModel> subjectList;
    ArrayList<IdNameModel> workTypeList;
    ArrayList<IdNameModel> dbVersionList;

    public ArrayList<IdNameModel> getClassList() {
        return classList;
    }

    public void setClassList(ArrayList<IdNameModel> classList) {
        this.classList = classList;
    }

    public ArrayList<IdNameModel> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(ArrayList<IdNameModel> subjectList) {
        this.subjectList = subjectList;
    }

    public ArrayList<IdNameModel> getWorkTypeList() {
        return workTypeList;
    }

    public void setWorkTypeList(ArrayList<IdNameModel> workTypeList) {
        this.workTypeList = workTypeList;
    }

    public ArrayList<IdNameModel> getDbVersionList() {
        return dbVersionList;
    }

    public void setDbVersionList(ArrayList<IdNameModel> dbVersionList) {
        this.dbVersionList = dbVersionList;
    }
}

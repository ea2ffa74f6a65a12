/*
 * Light class entry that turns its grade, class and subjects into plain strings for upload: the
 * grade level, the class id and a comma-joined list of distinct subject ids. Missing grade or
 * class yields "".
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;

public class InitClassModelLite {

    private boolean isUpload;
    private M_GradeLite mGrade;
    private M_ClassLite mClass;
    private List<M_Subject> classSubject;

    /**
     * The numeric level becomes text, so level 7 gives "7".
     */
    public String getGradeLevel() {
        if (mGrade != null) {
            return mGrade.level + "";
        }
        return "";
    }

    public String getClassId() {
        if (mClass != null) {
            return mClass.classId;
        }
        return "";
    }

    /**
     * Returns null, not "", for a null or empty subject list. The HashSet drops repeated ids, and
     * its order is unspecified, so ids 3, 5, 3 give "3,5" or "5,3".
     */
    public String getSubjectIds() {
        if (CommonUtil.isEmpty(classSubject)) {
            return null;
        }
        Set<String> subjectIds = new HashSet<>();
        for (M_Subject subject : classSubject) {
            subjectIds.add(subject.getSubjectId());
        }
        StringBuilder sb = new StringBuilder();
        for (String id : subjectIds) {
            sb.append(',').append(id);
        }
        // Each id was written with a leading comma, so the first character is cut off.
        return sb.length() > 0 ? sb.substring(1) : sb.toString();
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public String getClassName() {
        if (mClass != null) {
            return mClass.className;
        }
        return "";
    }

    public M_ClassLite getClasses() {
        return mClass;
    }

    public void setClass(M_ClassLite classes) {
        mClass = classes;
    }

    public void setGrade(M_GradeLite grade) {
        mGrade = grade;
    }

    public List<M_Subject> getClassSubject() {
        return classSubject;
    }

    public void setClassSubject(List<M_Subject> classSubject) {
        this.classSubject = classSubject;
    }
}

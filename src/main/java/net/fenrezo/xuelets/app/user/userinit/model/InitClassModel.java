/*
 * Row model for a class-selection list. A row is either a title row, made with a title type and no
 * grade or class, or a class row built from a grade and a class. A class row carries the user's
 * subjects in that class, whether the user manages it, and the class type. Getters return "" when
 * grade or class is absent, so title rows can still be read safely.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;

public class InitClassModel implements Serializable{
    /**
     * Values for titleType; the no-argument and grade/class constructors leave it at TITLE_NONE.
     */
    public static final int TITLE_NONE = 0;//既不是虚拟班级标题也不是普通班级标题(显示正常的)
    public static final int TITLE_VIRTUAL_CLASS = 1;//虚拟班级标题(特殊)
    public static final int TITLE_NORMAL_CLASS = 2;

    private boolean isUpload;

    private M_Grade mGrade;
    private M_Class mClass;
    private List<M_Subject> classSubject;
    private boolean isMain;
    private int mIsWalk;

    private int titleType;

    public boolean isTitleModel() {
        return titleType == TITLE_NORMAL_CLASS || titleType == TITLE_VIRTUAL_CLASS;
    }

    public boolean isVirtualTitleModel() {
        return titleType == TITLE_VIRTUAL_CLASS;
    }

    /**
     * Title rows have no grade, class or subject list.
     */
    public InitClassModel(int type) {
        this.titleType = type;
    }

    public InitClassModel() {

    }

    /**
     * The subject list is copied into a new list, so adding or removing entries here leaves the
     * class's own list alone. A non-zero manager flag marks the row as main, and every built row
     * starts marked for upload.
     */
    public InitClassModel(M_Grade grade, M_Class classes) {
        mGrade = grade;
        mClass = classes;
        isMain = !CommonUtil.isZero(classes.getIsManager());
        mIsWalk = classes.getClassType();
        if (!CommonUtil.isEmpty(classes.getMySubjects())) {
            classSubject = new ArrayList<>(classes.getMySubjects());
        } else {
            classSubject = new ArrayList<>();
        }
        isUpload = true;
    }

    public String getGradeId() {
        if (mGrade != null) {
            return mGrade.getGradeId();
        }
        return "";
    }

    public String getGradeName() {
        if (mGrade != null) {
            return mGrade.getGradeName();
        }
        return "";
    }

    public String getClassId() {
        if (mClass != null) {
            return mClass.getClassid();
        }
        return "";
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public String getClassName() {
        if (mClass != null) {
            return mClass.getClassname();
        }
        return "";
    }

    /**
     * Any non-zero type adds the prefix, while isWalk is true only for exactly 1. A type of 2
     * therefore gets the prefix but isWalk returns false.
     */
    public String getWalkClassName() {
        if (mClass != null) {
            if (CommonUtil.isZero(mIsWalk)) {
                return mClass.getClassname();
            }

            return "(走班制班级)" + mClass.getClassname();
        }
        return "";
    }

    public boolean isWalk() {
        return CommonUtil.isOne(mIsWalk);
    }

    public M_Class getClasses() {
        return mClass;
    }

    public void setClass(M_Class classes) {
        mClass = classes;
    }

    public M_Grade getGrade() {
        return mGrade;
    }

    public void setGrade(M_Grade grade) {
        mGrade = grade;
    }

    /**
     * Joins subject names with commas, for example "Math,Physics". classSubject must be non-null,
     * which the grade/class constructor guarantees but the other two constructors do not.
     */
    public String getSubjectAllName() {
        StringBuilder sb = new StringBuilder();
        for (M_Subject subject : classSubject) {
            if (classSubject.indexOf(subject) != 0) {
                sb.append(",");
            }
            sb.append(subject.getSubjectName());
        }
        return sb.toString();
    }

    public void setClassSubject(List<M_Subject> classSubject) {
        this.classSubject = classSubject;
    }

    public List<M_Subject> getClassSubject() {
        return classSubject;
    }

    public boolean isMain() {
        return isMain;
    }

    public void setMain(boolean main) {
        isMain = main;
    }

    public int getIsWalk() {
        return mIsWalk;
    }

    public void setIsWalk(int isWalk) {
        this.mIsWalk = isWalk;
    }
}

/*
 * Holds one child record as the server sends it and as it is stored locally per parent. It has
 * plain getters and setters and no logic, and it is Serializable so the whole record can be
 * written out and read back.
 */
package net.fenrezo.android.common.login.model;

import java.io.Serializable;

/**
 * A parent's child as member/getChildByParentId sends it; stored per parent (userId) with the
 * chosen one marked by loginStatus 1.
 */
public class M_Child implements Serializable {
    /**
     * Kept fixed so that serialized copies stay readable after compatible field changes; changing
     * it makes copies written before the change fail to load.
     */
    private static final long serialVersionUID = 1L;

    /** 本地行号 */
    private Long id;
    /** 所属家长的用户ID */
    private String userId;
    /** 孩子的用户ID */
    private String studentId;
    /** 孩子姓名 */
    private String studentName;
    /** 孩子头像 */
    private String studentHead;
    /** 孩子的称呼 */
    private String memberName;
    /**
     * School, class and area are kept as the server sends them, with ids and names side by side
     * and no check that they agree.
     */
    private String schoolId;
    private String schoolName;
    private String classId;
    private String className;
    private String areaName;
    /**
     * The grade is text, not a number, so convert it before comparing grades.
     */
    private String gradeNum;
    /** 在校状态，0：离校 */
    private String status;
    /** 1：当前选中的孩子 */
    private int loginStatus;

    /**
     * Stays null until a local row is assigned, because the field is a boxed Long.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentHead() {
        return studentHead;
    }

    public void setStudentHead(String studentHead) {
        this.studentHead = studentHead;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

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

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    /**
     * Only "0" is given a meaning here; other values pass through unchecked.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns 0 for any child that was never marked, because int fields default to 0.
     */
    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }
}

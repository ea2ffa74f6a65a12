/*
 * Holds one user's profile as mostly String fields, plus four numeric or list fields: a
 * head-master flag and three deprecated rights and manager values. It is Serializable so it can be
 * written out and read back whole. Apart from plain accessors, the only logic is
 * getPositionOrDutyName, which chooses between the position and duty titles. dutyname,
 * positionName and relativename start as "", while every other reference field starts as null.
 */
package net.fenrezo.android.common.login.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Because this class is Serializable, every stored field must be serializable at runtime,
 * including whatever List implementation is put into limitModules.
 */
public class M_User implements Serializable {

    /**
     * Keeping this value fixed lets instances that were serialized earlier still be read back
     * after the class changes. Changing it makes those stored objects fail to deserialize.
     */
    private static final long serialVersionUID = 6453302939961146140L;
    /* 地区代码*/

    private String areaCode;

         /*用户ID*/

    private String userid;

        /*登录ID*/

    private String loginId;

    /*地区名称*/

    private String areaName;

        /*用户名*/

    private String username;

        /*用户头像路径*/

    private String userhead;

    /*职务ID*/

    private String dutyId;

        /*职务*/

    private String dutyname = "";

        /*岗位ID*/

    private String positionId;

        /*岗位*/

    private String positionName = "";

        /*亲友ID*/

    private String relativeid;

    /*亲友名称*/

    private String relativename = "";

        /*班级名称*/

    private String className;

        /*用户状态*/

    private String status;

        /*是否有有效孩子*/

    private String isHaveValidChild;

        /*生日*/

    private String birthday;

     /*性别*/

    private String sex;

        /*个性签名*/

    private String signature;

        /*手机号*/

    private String mobile;

        /*邮箱*/

    private String email;

        /*邮箱状态*/

    private String emailStatus;

        /*年级*/

    private String gradeNum;

        /*学校ID*/

    private String schoolId;

        /*学校名字*/

    private String schoolName;

        /*班级id*/

    private String classId;

    private String isBindChild;  //是否绑定子女

    private String isCountryUser;  // 是否区域管理员


    /**
     * Kept for serialized form and for the full constructor, but reachable only through deprecated
     * accessors.
     */
    @Deprecated
    private int mLimitRights;

    @Deprecated
    private String isManager;

    @Deprecated
    private List<String> limitModules;

    /**
     * Unlike the other flags, this one is an int, so it defaults to 0 rather than null.
     */
    private int isHeadMaster;

    /**
     * Leaves every field at its default: null for most Strings and 0 for the ints, but "" for
     * dutyname, positionName and relativename.
     */
    public M_User() {
    }

    /**
     * The parameters do not follow field declaration order. For example, areaName comes after
     * mobile and loginId comes near the end, and almost all of them are Strings, so callers must
     * match positions exactly or values land in the wrong fields without any compile error.
     */
    public M_User(String areaCode, String userid, String username, String userhead, String dutyId, String dutyname, String positionId, String positionName, String relativeid, String relativename, String className, String status, String isHaveValidChild, String birthday, String sex, String signature, String mobile, String areaName, String email, String emailStatus, String schoolId, String schoolName, String classId, String gradeNum, String loginId, String isBindChild, String isCountryUser, String isManager, int isHeadMaster, List<String> limitModules, int mLimitRights) {
        this.areaCode = areaCode;
        this.userid = userid;
        this.username = username;
        this.userhead = userhead;
        this.dutyId = dutyId;
        this.dutyname = dutyname;
        this.positionId = positionId;
        this.positionName = positionName;
        this.relativeid = relativeid;
        this.relativename = relativename;
        this.className = className;
        this.status = status;
        this.isHaveValidChild = isHaveValidChild;
        this.birthday = birthday;
        this.sex = sex;
        this.signature = signature;
        this.mobile = mobile;
        this.areaName = areaName;
        this.email = email;
        this.emailStatus = emailStatus;
        this.schoolId = schoolId;
        this.schoolName = schoolName;
        this.classId = classId;
        this.gradeNum = gradeNum;
        this.loginId = loginId;
        this.isBindChild = isBindChild;
        this.isCountryUser = isCountryUser;
        this.isManager = isManager;
        this.isHeadMaster = isHeadMaster;
        this.limitModules = limitModules;
        this.mLimitRights = mLimitRights;
    }

    public String getIsCountryUser() {
        return isCountryUser;
    }

    public void setIsCountryUser(String isCountryUser) {
        this.isCountryUser = isCountryUser;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserhead() {
        return userhead;
    }

    public void setUserhead(String useryhead) {
        this.userhead = useryhead;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDutyId() {
        return dutyId;
    }

    public void setDutyId(String dutyId) {
        this.dutyId = dutyId;
    }

    /**
     * 返回不为空的职位，
     */
    public String getPositionOrDutyName() {
        // TextUtils.isEmpty treats null and "" alike, so a positionName of null or "" falls back
        // to dutyname. For example, positionName "" with dutyname "Teacher" returns "Teacher". The
        // fallback is returned as is, so the result can still be "" or null.
        if (!TextUtils.isEmpty(positionName)) {
            return positionName;
        }
        return dutyname;
    }

    /**
     * Returns the same field as getDutyname. There is no matching setDutyName, so writes go
     * through setDutyname.
     */
    public String getDutyName() {
        return dutyname;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    /**
     * Setting this to null or "" makes getPositionOrDutyName return the duty name instead.
     */
    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getRelativeid() {
        return relativeid;
    }

    public void setRelativeid(String relativeid) {
        this.relativeid = relativeid;
    }

    public String getRelativename() {
        return relativename;
    }

    public void setRelativename(String relativename) {
        this.relativename = relativename;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsHaveValidChild() {
        return isHaveValidChild;
    }

    public void setIsHaveValidChild(String isHaveValidChild) {
        this.isHaveValidChild = isHaveValidChild;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailStatus() {
        return emailStatus;
    }

    public void setEmailStatus(String emailStatus) {
        this.emailStatus = emailStatus;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getIsBindChild() {
        return isBindChild;
    }

    public void setIsBindChild(String isBindChild) {
        this.isBindChild = isBindChild;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getDutyname() {
        return dutyname;
    }

    public void setDutyname(String dutyname) {
        this.dutyname = dutyname;
    }

    /**
     * Deprecated with its field. New code should not rely on it.
     */
    @Deprecated
    public int getMLimitRights() {
        return mLimitRights;
    }

    @Deprecated
    public void setMLimitRights(int mLimitRights) {
        this.mLimitRights = mLimitRights;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * Returns the stored list reference itself, so changes made through it are visible in this
     * object.
     */
    @Deprecated
    public List<String> getLimitModules() {
        return limitModules;
    }

    @Deprecated
    public void setLimitModules(List<String> limitModules) {
        this.limitModules = limitModules;
    }

    @Deprecated
    public String getIsManager() {
        return isManager;
    }

    @Deprecated
    public void setIsManager(String isManager) {
        this.isManager = isManager;
    }

    /**
     * An int flag. The meaning of its values is not defined in this class.
     */
    public int getIsHeadMaster() {
        return isHeadMaster;
    }

    public void setIsHeadMaster(int isHeadMaster) {
        this.isHeadMaster = isHeadMaster;
    }
}

/*
 * Carries one user's profile (identity, duty and position, relation, class, contact and school
 * data) plus a selection flag, and moves it between Android components as a Parcelable or renders
 * it as a JSONObject. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, ending with isChecked as one byte, and CREATOR connects that constructor to the
 * Parcelable framework. Duty, position and relation names start as empty strings, and
 * getPositionOrDutyName chooses between position and duty names.
 */
package net.fenrezo.commons.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class M_User implements Parcelable {
    /**
     * Field initializers already set these same defaults; a new object has empty duty, position
     * and relation names, is unchecked, and every other string is null.
     */
    public M_User() {
        dutyname = "";
        positionName = "";
        relativename = "";
        isChecked = false;
    }

    /**
     * Reads in the order writeToParcel writes: areaCode first, then userid through gradeNum, then
     * one byte for isChecked. Changing one list without the other shifts every later field. The
     * empty-string defaults set first are replaced by whatever readString returns, including null
     * if null was written.
     */
    protected M_User(Parcel in) {
        dutyname = "";
        positionName = "";
        relativename = "";
        isChecked = false;
        areaCode = in.readString();
        userid = in.readString();
        username = in.readString();
        userhead = in.readString();
        dutyId = in.readString();
        dutyname = in.readString();
        positionId = in.readString();
        positionName = in.readString();
        relativeid = in.readString();
        relativename = in.readString();
        className = in.readString();
        status = in.readString();
        isHaveValidChild = in.readString();
        birthday = in.readString();
        sex = in.readString();
        signature = in.readString();
        mobile = in.readString();
        email = in.readString();
        emailStatus = in.readString();
        schoolId = in.readString();
        classId = in.readString();
        gradeNum = in.readString();
        // Any nonzero byte counts as checked; writeToParcel writes only 1 or 0.
        isChecked = in.readByte() != 0;
    }

    /**
     * Lets Parcel consumers rebuild an M_User through the Parcel constructor; newArray supplies a
     * typed array of the requested size.
     */
    public static final Creator<M_User> CREATOR = new Creator<M_User>() {
        @Override
        public M_User createFromParcel(Parcel in) {
            return new M_User(in);
        }

        @Override
        public M_User[] newArray(int size) {
            return new M_User[size];
        }
    };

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

    // 用户编号
    private String userid;
    // 用户名称
    private String username;
    // 用户头像
    private String userhead;
    // 职务id
    private String dutyId;
    // 职务名称
    private String dutyname = "";
    //职位id
    private String positionId;
    //职位名称
    private String positionName = "";

    // 关系编号
    private String relativeid;
    // 关系名称
    private String relativename = "";


    // 班级名称
    private String className;
    private String status;
    private String isHaveValidChild;


    //基本信息
    //出生日期
    private String birthday;
    //性别
    private String sex;
    //个性签名
    private String signature;
    //手机号
    private String mobile;
    //邮箱
    private String email;
    //邮箱验证状态
    private String emailStatus;
    //用户所在学校id
    private String schoolId;
    /**
     * 班级id
     */
    private String classId;

    /**
     * Selection flag that is carried through the Parcel as a byte but is not written by toJson.
     */
    private boolean isChecked = false;

    /**
     * 年级号
     */
    private String gradeNum;

    private String areaCode;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserhead() {
        return userhead;
    }

    public void setUserhead(String userhead) {
        this.userhead = userhead;
    }

    public String getDutyId() {
        return dutyId;
    }

    public void setDutyId(String dutyId) {
        this.dutyId = dutyId;
    }

    /**
     * Returns positionName unless it is null or empty, otherwise dutyname; for example
     * positionName "" and dutyname "A" gives "A", while positionName "B" gives "B" whatever
     * dutyname holds. With both unset it returns dutyname, which may be "" or null.
     */
    public String getPositionOrDutyName() {
        if (!TextUtils.isEmpty(positionName)) {
            return positionName;
        }
        return dutyname;
    }

    public String getDutyName() {
        return dutyname;
    }

    public void setDutyname(String dutyname) {
        this.dutyname = dutyname;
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

    /**
     * Writes all 22 string fields under keys equal to their field names; isChecked is left out.
     * Unset fields that are null produce no key, because JSONObject.put removes a key whose value
     * is null.
     */
    public JSONObject toJson() {
        JSONObject jb = new JSONObject();
        try {
            jb.put("userid", userid);
            jb.put("username", username);
            jb.put("userhead", userhead);
            jb.put("birthday", birthday);
            jb.put("sex", sex);
            jb.put("className", className);
            jb.put("dutyId", dutyId);
            jb.put("dutyname", dutyname);
            jb.put("positionId", positionId);
            jb.put("positionName", positionName);
            jb.put("relativeid", relativeid);
            jb.put("relativename", relativename);
            jb.put("schoolId", schoolId);
            jb.put("status", status);
            jb.put("signature", signature);
            jb.put("mobile", mobile);
            jb.put("isHaveValidChild", isHaveValidChild);
            jb.put("classId", classId);
            jb.put("gradeNum", gradeNum);
            jb.put("areaCode", areaCode);
            jb.put("email", email);
            jb.put("emailStatus", emailStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jb;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Nothing special such as a file descriptor is written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaCode);
        dest.writeString(userid);
        dest.writeString(username);
        dest.writeString(userhead);
        dest.writeString(dutyId);
        dest.writeString(dutyname);
        dest.writeString(positionId);
        dest.writeString(positionName);
        dest.writeString(relativeid);
        dest.writeString(relativename);
        dest.writeString(className);
        dest.writeString(status);
        dest.writeString(isHaveValidChild);
        dest.writeString(birthday);
        dest.writeString(sex);
        dest.writeString(signature);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(emailStatus);
        dest.writeString(schoolId);
        dest.writeString(classId);
        dest.writeString(gradeNum);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}

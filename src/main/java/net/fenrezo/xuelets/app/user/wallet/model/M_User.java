/*
 * Models one user's profile (identity, duty and position, relative, school and class, contact
 * data) together with a UI selection flag. It travels between Android components through
 * Parcelable and is turned into a JSONObject by toJson. The parcel constructor and writeToParcel
 * must handle the same fields in the same order, and areaCode comes first in both. The selection
 * flag is carried in the parcel but is left out of the JSON.
 */
package net.fenrezo.xuelets.app.user.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from toJson and getPositionOrDutyName, every member is a plain field accessor, so any new
 * field has to be added to the parcel read, the parcel write and, if it should be serialized,
 * toJson.
 */
@SuppressWarnings("unused")
public class M_User implements Parcelable {

    /**
     * Required by Parcelable: it rebuilds instances through the protected parcel constructor and
     * allocates typed arrays for parcelled lists.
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
    private String userid;
    private String username;
    private String userhead;
    private String dutyId;
    //    职责
    private String dutyname = "";
    //  教职级别ID
    private String positionId;
    //    职位名称
    private String positionName = "";
    //    家长Id
    private String relativeid;
    //    家长名字
    private String relativename = "";
    //  班级名称
    private String className;
    //    在读状态
    private String status;
    //    是否有有效孩子
    private String isHaveValidChild;
    //    生日
    private String birthday;
    //    用户性别
    private String sex;
    //    签名
    private String signature;
    //    手机号
    private String mobile;
    //    邮箱
    private String email;
    //    邮箱状态
    private String emailStatus;
    //    学校Id
    private String schoolId;
    //    班级Id
    private String classId;
    //    年级
    private String gradeNum;
    //    区域码
    private String areaCode;
    //    选中状态
    private boolean isChecked = false;

    public M_User() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding, removing or
     * reordering a field in one method without the other shifts every later value into the wrong
     * field. isChecked is read last as a byte, where any non-zero value means true.
     */
    protected M_User(Parcel in) {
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
        isChecked = in.readByte() != 0;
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
     * Prefers positionName and falls back to dutyname when positionName is null or empty. For
     * example, positionName "" with dutyname "Head teacher" returns "Head teacher". Both fields
     * start as "", but the parcel constructor and the setters can set them to null, so the result
     * can be null.
     */
    public String getPositionOrDutyName() {
        return !TextUtils.isEmpty(positionName) ? positionName : dutyname;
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
     * Copies every profile field except isChecked into a new JSONObject under keys that match the
     * field names. With org.json, putting a null value removes the key, so unset fields are
     * missing from the output and are not written as JSON null. If a JSONException is thrown, it
     * is only logged, and the object is returned with the keys added before the failure.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", userid);
            object.put("username", username);
            object.put("userhead", userhead);
            object.put("birthday", birthday);
            object.put("sex", sex);
            object.put("className", className);
            object.put("dutyId", dutyId);
            object.put("dutyname", dutyname);
            object.put("positionId", positionId);
            object.put("positionName", positionName);
            object.put("relativeid", relativeid);
            object.put("relativename", relativename);
            object.put("schoolId", schoolId);
            object.put("status", status);
            object.put("signature", signature);
            object.put("mobile", mobile);
            object.put("isHaveValidChild", isHaveValidChild);
            object.put("classId", classId);
            object.put("gradeNum", gradeNum);
            object.put("areaCode", areaCode);
            object.put("email", email);
            object.put("emailStatus", emailStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and one byte, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes areaCode first even though it is declared last. The parcel constructor expects
        // this order, so both lists must change together.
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
        // The boolean is encoded as a single byte (1 or 0) because it is decoded with readByte()
        // != 0.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}

/*
 * Describes a linked class and its selection state for list UIs. It is both Parcelable and
 * Serializable. A Parcel carries only classid, classname, usercount and isChecked, so gradeNum,
 * isManager and mySubjects are null after unparcelling. toJson builds the map form with id, grade
 * and name.
 */
package net.fenrezo.xuelets.homework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 关联班级Bean
 */
public class M_Class implements Parcelable, Serializable {
    private String classid;         //班级ID
    private String classname;       //班级名称
    private String gradeNum;
    //    1:年级长
//    2:科目长
//    0:普通班级成员
    private String isManager;
    private String usercount;
    private List<M_Subject> mySubjects;
    /**
     * Selection state on the client, changed through toggle and setChecked.
     */
    private boolean isChecked = false;

    public M_Class() {
    }

    /**
     * Copies every field except mySubjects, which stays null. mc must not be null.
     */
    public M_Class(M_Class mc) {
        this.classid = mc.getClassid();
        this.classname = mc.getClassname();
        this.gradeNum = mc.getGradeNum();
        this.usercount = mc.getUsercount();
        this.isChecked = mc.isChecked();
        this.isManager = mc.getIsManager();
    }

    /**
     * Read order matches writeToParcel: three strings, then one byte for isChecked.
     */
    protected M_Class(Parcel in) {
        this.classid = in.readString();
        this.classname = in.readString();
        this.usercount = in.readString();
        this.isChecked = in.readByte() != 0;
    }

    public List<M_Subject> getMySubjects() {
        return mySubjects;
    }

    public void setMySubjects(List<M_Subject> mySubjects) {
        this.mySubjects = mySubjects;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getUsercount() {
        return usercount;
    }

    public void setUsercount(String usercount) {
        this.usercount = usercount;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    /**
     * "35" gives 35. A null, empty or non-numeric usercount throws NumberFormatException, which is
     * logged, so the method returns 0.
     */
    public int getUserAmount() {
        int userAmount = 0;
        try {
            userAmount = Integer.parseInt(usercount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return userAmount;
    }

    public String getIsManager() {
        return isManager;
    }

    public void setIsManager(String isManager) {
        this.isManager = isManager;
    }

    public void toggle() {
        this.isChecked = !isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classid);
        dest.writeString(this.classname);
        dest.writeString(this.usercount);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<M_Class> CREATOR = new Creator<M_Class>() {

        @Override
        public M_Class[] newArray(int size) {
            return new M_Class[size];
        }

        @Override
        public M_Class createFromParcel(Parcel source) {
            return new M_Class(source);
        }
    };

    /**
     * Holds only classId, gradeNum and className, any of which may be null; usercount, isManager
     * and the checked state are left out.
     */
    public HashMap<String, Object> toJson() {
        HashMap<String, Object> classReq = new HashMap<String, Object>();
        classReq.put("classId", classid);
        classReq.put("gradeNum", gradeNum);
        classReq.put("className", classname);
        return classReq;
    }


}

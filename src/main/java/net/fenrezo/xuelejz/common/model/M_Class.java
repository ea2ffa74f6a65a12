/*
 * Holds one class entry: its id, name, member count, grade, manager flag and a checked state for
 * selection lists. It can be copied with the copy constructor, passed between components as a
 * Parcelable through CREATOR, or turned into a small map by toJson. All values are kept as
 * strings, and getUserAmount turns the member count into a number when one is needed.
 */
package net.fenrezo.xuelejz.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

public class M_Class implements Parcelable, Serializable {
    private boolean isChecked = false;
    private String classid;
    private String classname;
    private String usercount;
    private String gradeNum;
    private String isManager;

    public M_Class() {
    }

    /**
     * Reads values in the same order writeToParcel writes them, so the two methods must change
     * together.
     */
    protected M_Class(Parcel in) {
        classid = in.readString();
        classname = in.readString();
        usercount = in.readString();
        isChecked = in.readByte() != 0;
    }

    /**
     * Copies all six fields, including the checked state and manager flag.
     */
    public M_Class(M_Class mC) {
        this.classid = mC.getClassid();
        this.classname = mC.getClassname();
        this.gradeNum = mC.getGradeNum();
        this.usercount = mC.getUsercount();
        this.isChecked = mC.isChecked();
        this.isManager = mC.getIsManager();
    }

    public String getClassid() {
        return this.classid;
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
        return this.gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    /**
     * Parses the stored count. For example, "30" gives 30, while "abc" or null makes parseInt
     * throw NumberFormatException, which is logged and gives 0.
     */
    public int getUserAmount() {
        int user = 0;
        try {
            user = Integer.parseInt(this.usercount);
        } catch (java.lang.NumberFormatException e) {
            e.printStackTrace();
        }

        return user;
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
        return this.isChecked;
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
        dest.writeString(classid);
        dest.writeString(classname);
        dest.writeString(usercount);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    /**
     * Only id, grade and name go into the map, under the keys classId, gradeNum and className.
     */
    public HashMap<String, Object> toJson() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("classId", classid);
        map.put("gradeNum", gradeNum);
        map.put("className", classname);
        return map;
    }

    public static final Creator<M_Class> CREATOR = new Creator<M_Class>() {
        @Override
        public M_Class createFromParcel(Parcel in) {
            return new M_Class(in);
        }

        @Override
        public M_Class[] newArray(int size) {
            return new M_Class[size];
        }
    };
}

/*
 * Holds one class's id, name, grade, member count, selection flag, manager marker and type. It
 * moves between components through Parcelable, Serializable, a copy constructor or a small JSON
 * object. The Parcel path carries only id, name, count, selection and type, so gradeNum and
 * isManager are null after unparceling. The copy constructor carries all seven fields.
 * getUserAmount is the only place the count string is turned into a number.
 */
package net.fenrezo.space.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class M_Class implements Parcelable, Serializable {
    private String classid;
    private String classname;
    private String gradeNum;
    private String usercount;
    private boolean isChecked = false;
    private String isManager;
    private String type;

    public M_Class() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them. A field added to one method
     * must go at the same position in the other, or every later value lands in the wrong field.
     */
    protected M_Class(Parcel in) {
        classid = in.readString();
        classname = in.readString();
        usercount = in.readString();
        isChecked = in.readByte() != 0;
        type = in.readString();
    }

    /**
     * Copies m field by field through its getters; the strings are shared references, which causes
     * no trouble because String is immutable.
     */
    public M_Class(M_Class m) {
        classid = m.getClassid();
        classname = m.getClassname();
        gradeNum = m.getGradeNum();
        usercount = m.getUsercount();
        isChecked = m.isChecked();
        isManager = m.getIsManager();
        type = m.getType();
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

    /**
     * Parses usercount as an int and falls back to 0 when it is null or not numeric: "12" gives
     * 12, while "abc" or null gives 0 after the stack trace is printed.
     */
    public int getUserAmount() {
        int amount = 0;
        try {
            amount = Integer.parseInt(usercount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return amount;
    }

    public String getIsManager() {
        return isManager;
    }

    public void setIsManager(String ismanager) {
        isManager = ismanager;
    }

    /**
     * Flips the selection flag, so two calls in a row restore the original state.
     */
    public void toggle() {
        isChecked = !isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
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
        // The boolean travels as one byte, 1 or 0, and the Parcel constructor reads any non-zero
        // byte back as true.
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(type);
    }

    public static final Parcelable.Creator<M_Class> CREATOR = new Creator<M_Class>() {
        @Override
        public M_Class createFromParcel(Parcel source) {
            return new M_Class(source);
        }

        @Override
        public M_Class[] newArray(int size) {
            return new M_Class[size];
        }
    };

    /**
     * Exposes only id, grade and name, under the keys classId, gradeNum and className; with
     * Android's org.json, a null field simply leaves its key out.
     */
    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classId", classid);
            jsonObject.put("gradeNum", gradeNum);
            jsonObject.put("className", classname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}

/*
 * Models a class entry: id, name, grade, user count, subjects, type, a class kind and a UI
 * selection flag. The parcel form carries only classid, classname, usercount and isChecked, so
 * other fields are lost when passed through a Parcel. Serializable keeps them all. Equality and
 * hashing use classid alone, so two entries with the same id match even if their names or
 * selection state differ.
 */
package net.fenrezo.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;

//Class的行为
public class M_Class implements Parcelable, Serializable {
    private String classid;
    private String classname;
    private String gradeNum;
    private String usercount;
    private List<M_Subject> mySubjects;
    private String type;

    private boolean isChecked = false;

    /**
     * 0 正常行政班
     * 1 走班制班级
     */
    private int classType;
    private String isManager;

    public M_Class() {

    }

    /**
     * Read order must match writeToParcel exactly: classid, classname, usercount, then the checked
     * byte.
     */
    protected M_Class(Parcel in) {
        classid = in.readString();
        classname = in.readString();
        usercount = in.readString();
        // A stored byte of 1 restores true, and 0 restores false.
        isChecked = in.readByte() != 0;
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

    /**
     * Copies six fields; mySubjects, type and classType are not copied, so a copy of a type-1
     * class gets classType 0 and shows its plain name.
     */
    public M_Class(M_Class mc) {
        this.classid = mc.getClassid();
        this.classname = mc.getClassname();
        this.gradeNum = mc.getGradeNum();
        this.usercount = mc.getUsercount();
        this.isChecked = mc.isChecked();
        this.isManager = mc.getIsManager();
    }

    @Override
    public int describeContents() {
        return 0;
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

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    /**
     * Parses the string count with ConvertUtil.toInt, so callers get a number while the field
     * stays the string form.
     */
    public int getUserAmount() {
        return ConvertUtil.toInt(usercount);
    }

    public String getIsManager() {
        return isManager;
    }

    public void setIsManager(String isManager) {
        this.isManager = isManager;
    }

    public void toggle() {
        isChecked = !isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDecorateClassName() {
        // classType is turned into a string for CommonUtil.isOne; for example, 1 becomes "1" and
        // gives "(走班制班级)" followed by the name, while 0 returns the name unchanged.
        if (CommonUtil.isOne(classType + "")) {
            return "(走班制班级)" + classname;
        }
        return classname;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classid);
        dest.writeString(classname);
        dest.writeString(usercount);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    /**
     * Keys are camelCase names such as "classId" rather than the field names, and only id, grade
     * and name are included.
     */
    public HashMap<String, Object> toJson() {
        HashMap<String, Object> argume = new HashMap<>();
        argume.put("classId", classid);
        argume.put("gradeNum", gradeNum);
        argume.put("className", classname);
        return argume;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof M_Class)) return false;
        M_Class that = (M_Class) o;
        // Relies on classid being set on this object, since equals is called on it directly.
        return classid.equals(that.classid);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field equals compares, keeping equal objects in the same hash
        // bucket.
        return classid.hashCode();
    }
}

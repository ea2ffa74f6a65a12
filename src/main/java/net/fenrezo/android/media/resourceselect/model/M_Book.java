/*
 * Holds one textbook record with its subject, grade, semester, flags and unit list, and can be
 * passed by Parcel or by Java serialization. Flag fields are stored as strings and read back as
 * booleans that are true only for the exact string "1". Only four fields travel through a Parcel:
 * id, name, subject name and grade name. Every other field, including the units, is null on the
 * copy rebuilt from a Parcel.
 */
package net.fenrezo.android.media.resourceselect.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class M_Book implements Parcelable, Serializable {

    private String bookid;
    private String bookname;
    private String subjectid;
    private String subjectname;
    private String gradeNum;
    private String gradename;
    private String semesterNume;
    private String semesterDesc;
    private String smallurl;
    private String isSyncClass;//是否是同步教材：1是；0否
    private String ismain;
    private String isHaveMagicWork;
    private String canSendSpoken;
    private String isHaveSyncClass;//是否有同步课堂：1是；0否
    private String inStore;
    private String lastLessonId;
    /**
     * Not written to the Parcel, so a book passed that way arrives with null units.
     */
    private List<M_Unit> units;

    public M_Book() {

    }

    /**
     * Reads in exactly the order writeToParcel writes (bookid, bookname, subjectname, gradename).
     * Changing one order without the other shifts values into the wrong fields. A null parcel
     * leaves every field null.
     */
    public M_Book(Parcel in) {
        if (in != null) {
            this.bookid = in.readString();
            this.bookname = in.readString();
            this.subjectname = in.readString();
            this.gradename = in.readString();
        }
    }


    /**
     * Android uses this to rebuild books from a Parcel; newArray returns an array of the given
     * size filled with nulls.
     */
    public static final Creator<M_Book> CREATOR = new Creator<M_Book>() {
        @Override
        public M_Book createFromParcel(Parcel in) {
            return new M_Book(in);
        }

        @Override
        public M_Book[] newArray(int size) {
            return new M_Book[size];
        }
    };

    public String getBookid() {
        return bookid;
    }

    /**
     * There is no string getter for ismain; it is read only through the boolean getIsMain.
     */
    public void setIsmain(String ismain) {
        this.ismain = ismain;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public String getGradename() {
        return gradename;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public String getSemesterNume() {
        return semesterNume;
    }

    public void setSemesterNume(String semesterNume) {
        this.semesterNume = semesterNume;
    }

    public String getSemesterDesc() {
        return semesterDesc;
    }

    public void setSemesterDesc(String semesterDesc) {
        this.semesterDesc = semesterDesc;
    }

    public String getSmallurl() {
        return smallurl;
    }

    public void setSmallurl(String smallurl) {
        this.smallurl = smallurl;
    }

    public String getIsSyncClass() {
        return isSyncClass;
    }

    public void setIsSyncClass(String isSyncClass) {
        this.isSyncClass = isSyncClass;
    }

    /**
     * Any value other than "1", including null or "0", gives false; the other boolean flag getters
     * below follow the same rule.
     */
    public boolean getIsMain() {
        //0不是主教材 1是主教材
        return "1".equals(ismain);
    }

    public boolean getIsHaveMagicWork() {
        //0没魔法作业 1有魔法作业
        return "1".equals(isHaveMagicWork);
    }

    public void setIsHaveMagicWork(String isHaveMagicWork) {
        this.isHaveMagicWork = isHaveMagicWork;
    }

    public boolean getIsHaveSyncClass() {
        return "1".equals(isHaveSyncClass);
    }

    public void setIsHaveSyncClass(String isHaveSyncClass) {
        this.isHaveSyncClass = isHaveSyncClass;
    }

    public boolean getCanSendSpoken() {
        return "1".equals(canSendSpoken);
    }

    public void setCanSendSpoken(String canSendSpoken) {
        this.canSendSpoken = canSendSpoken;
    }

    public String getLastLessonId() {
        return lastLessonId;
    }

    public void setLastLessonId(String lastLessonId) {
        this.lastLessonId = lastLessonId;
    }

    public List<M_Unit> getUnits() {
        return units;
    }

    public void setUnits(List<M_Unit> units) {
        this.units = units;
    }

    public String getInStore() {
        return inStore;
    }

    public void setInStore(String inStore) {
        this.inStore = inStore;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor; adding a field here without reading it there
     * at the same position corrupts the fields read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookid);
        dest.writeString(this.bookname);
        dest.writeString(this.subjectname);
        dest.writeString(this.gradename);
    }

    @Override
    public String toString() {
        // Shows just the name, which is null until setBookname or parceling fills it.
        return bookname;
    }
}

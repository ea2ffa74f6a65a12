/*
 * Describes a textbook with its subject, grade and semester data and its units. Yes/no flags are
 * kept as strings, and the boolean getters report true only for the exact value "1". The class is
 * Parcelable, but only bookid, bookname, subjectname and gradename go through a Parcel, so every
 * other field is null on a book rebuilt from one.
 */
package net.fenrezo.xuelets.magicwork.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import net.fenrezo.android.media.resourceselect.model.M_Unit;

public class M_Book implements Parcelable {
    /**
     * bookid : 0002537ecbf37dd5ec422ab21302d090 ( 这个属性含义 xlcall/achievment/list接口里面的bookid，如果 xlcall/achievment/list接口里面 bookid为' '，这个属性为 subjectid)
     * bookname : 必修1（2013新） （这个属性含义 xlcall/achievment/list接口里面的bookname，如果 xlcall/achievment/list接口里面 bookname为' '，这个属性为 subjectname）
     * subjectid : 00025d0fd3c7a9fd148f5f9a97869aea （这个属性含义 这个属性为 subjectid）
     * subjectname : 语文2013 （这个属性含义 这个属性为 subjectname）
     * gradenum : 11
     * gradename : 高一
     * semesternume : 02
     * semesterdesc : 第二学期
     * ismain : 0
     * smallurl :
     * isSyncClass : 1 //是否可以上同步课， 若没有该科目，该书的该属性只能是 0
     * isHaveMagicWork: 1 //是否存在作业。 若没有该科目，该书的该属性只能是 0
     * isHaveSyncClass: 1 //是否可以上同步课。 若没有该科目，该书的该属性只能是 0
     * canSendSpoken： 1 //是否可以发送口语作业
     */
    private String isHaveMagicWork;
    private String isHaveSyncClass;

    private String bookid;
    private String bookname;
    private String subjectid;
    private String subjectname;
    private String gradeNum;
    private String gradename;
    private String semesterNume;
    private String semesterDesc;
    private String ismain;
    private String smallurl;
    private String isSyncClass;
    private String canSendSpoken;
    private String lastLessonId;

    /**
     * Units are not written to a Parcel, and setUnits keeps the passed list itself rather than a
     * copy.
     */
    private List<M_Unit> units;

    /**
     * Leaves every field null for the setters to fill.
     */
    public M_Book() {

    }

    /**
     * Reads the four strings in the same order that writeToParcel writes them. Reordering one side
     * without the other swaps values such as bookname and subjectname. A null parcel gives a book
     * with all fields null.
     */
    public M_Book(Parcel in) {
        if (in != null) {
            bookid = in.readString();
            bookname = in.readString();
            subjectname = in.readString();
            gradename = in.readString();
        }
    }

    /**
     * Android's Parcelable protocol uses this public static CREATOR to rebuild books and arrays of
     * books; both methods only delegate.
     */
    public static final Creator<M_Book> CREATOR = new Creator<M_Book>() {
        @Override
        public M_Book createFromParcel(Parcel source) {
            return new M_Book(source);
        }

        @Override
        public M_Book[] newArray(int size) {
            return new M_Book[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString returns it as null on the receiving side.
        dest.writeString(bookid);
        dest.writeString(bookname);
        dest.writeString(subjectname);
        dest.writeString(gradename);
    }

    /**
     * Stores the raw string; getIsMain reads it back only as a boolean.
     */
    public void setIsmain(String ismain) {
        this.ismain = ismain;
    }

    public String getBookid() {
        return bookid;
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
     * Calling equals on the literal makes a null field give false instead of throwing. The values
     * "0", "" and " 1" are also false.
     */
    public boolean getIsMain() {
        return "1".equals(ismain);
    }

    public boolean getIsHaveMagicWork() {
        return "1".equals(isHaveMagicWork);
    }

    /**
     * Expects "1" for yes; a value such as "true" reads back as false.
     */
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
}

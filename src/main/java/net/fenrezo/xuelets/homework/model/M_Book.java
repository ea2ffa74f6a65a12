/*
 * Holds a textbook's subject, grade and semester data, its service flags and its unit list. Flags
 * are kept as strings, and each boolean getter returns true only for the exact text "1". Only
 * bookid, bookname, subjectname and gradename pass through a Parcel. A book rebuilt by CREATOR
 * therefore has null in every other field, including units and the flags.
 */
package net.fenrezo.xuelets.homework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import net.fenrezo.android.media.resourceselect.model.M_Unit;

/**
 * 课本，对应学科，年级
 */
public class M_Book implements Parcelable {
    private String bookid;      //单行本ID
    private String bookname;    //单行本名称
    private String subjectid;   //学科ID
    private String subjectname; //学科名称
    private String gradeNum;    //年级
    private String gradename;   //年级名称
    private String semesterNume;//当前期数，1:上学期，2：下学期
    private String semesterDesc;//当前期数名称
    private String smallurl;    //书本图片
    private String ismain;      //是否主教材，1：是，其他否
    private String isSyncClass; //这本书的同步课堂是否适用科目，1：是，其他：否"
    private String isHaveMagicWork; //VIP服务 ， 魔法作业
    private String isHaveSyncClass; //VIP服务 ， 同步课堂
    private String canSendSpoken; //是否可以发送口语题型
    private String lastLessonId; //上次使用的单元id, 为空则默认选择第一单元
    private List<M_Unit> units;  //单元列表

    /**
     * Read back through getIsMain, which tests for "1".
     */
    public void setIsmain(String ismain) {
        this.ismain = ismain;
    }

    public M_Book() {
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them. A null parcel leaves all
     * fields null.
     */
    public M_Book(Parcel in) {
        if (in != null) {
            bookid = in.readString();
            bookname = in.readString();
            subjectname = in.readString();
            gradename = in.readString();
        }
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
     * False for null and for any value other than "1".
     */
    public boolean getIsMain() {
        return "1".equals(ismain);
    }

    public boolean getIsHaveMagicWork() {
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

    /**
     * Null until setUnits is called; the parcel constructor never fills it.
     */
    public List<M_Unit> getUnits() {
        return units;
    }

    public void setUnits(List<M_Unit> units) {
        this.units = units;
    }

    /**
     * Android requires this static field to rebuild the object from a Parcel; it delegates to the
     * parcel constructor.
     */
    public static final Parcelable.Creator<M_Book> CREATOR = new Creator<M_Book>() {

        @Override
        public M_Book[] newArray(int size) {
            return new M_Book[size];
        }

        @Override
        public M_Book createFromParcel(Parcel source) {
            return new M_Book(source);
        }
    };


    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the parcel constructor. Adding a field here
     * without reading it there in the same position shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookid);
        dest.writeString(bookname);
        dest.writeString(subjectname);
        dest.writeString(gradename);
    }

    /**
     * Returns the book name, which is null when it was never set.
     */
    @Override
    public String toString() {
        return bookname;
    }


}

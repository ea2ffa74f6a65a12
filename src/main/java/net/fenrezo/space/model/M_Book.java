/*
 * Parcelable bean for a textbook. It holds ids and names for the book, subject, grade and
 * semester, a cover image address, several "1"/"0" flag strings exposed as booleans, the latest
 * lesson id and the book's units. Only bookid, bookname, subjectname and gradename travel through
 * a Parcel: writeToParcel writes them and the Parcel constructor reads them back in that same
 * order. A change to one side needs the same change on the other side.
 */
package net.fenrezo.space.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class M_Book implements Parcelable {
    /**
     * bookid : 锁定书本主键
     * bookname : 锁定书本名称
     * subjectid : 科目ID
     * subjectname : 科目名称
     * gradeNum : 年级编号
     * gradename : 年级名称
     * semesterNume : 学期编号
     * semesterDesc : 学期描述
     * smallurl : 书本图片地址
     * isSyncClass : 是否有同步课堂
     * ismain : -
     */
    private String bookid;
    private String bookname;
    private String subjectid;
    private String subjectname;
    private String gradeNum;
    private String gradename;
    private String semesterNume;
    private String semesterDesc;
    private String smallurl;
    private String ismain;
    private String isSyncClass;
    private String isHaveMagicWork;     //是否有魔法作业
    private String isHaveSyncClass;     //是否有同步课堂
    private String canSendSpoken;       //是否可以布置语音背诵作业
    private String lastLessonId;        //最新一课资料ID,用于新建课堂时课次默认值

    /**
     * Set only through setUnits; not written to a Parcel.
     */
    private List<M_Unit> units;

    public M_Book() {

    }

    /**
     * A null parcel leaves every field null. Otherwise the constructor reads the four strings in
     * the order writeToParcel wrote them.
     */
    public M_Book(Parcel in) {
        if(in != null){
            bookid = in.readString();
            bookname = in.readString();
            subjectname = in.readString();
            gradename = in.readString();
        }
    }

    /**
     * Factory that Android uses to rebuild books from a Parcel, including list elements read
     * through M_Grade's readList.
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
     * True only for the exact string "1"; null, "0" or any other value gives false. The three flag
     * getters below follow the same rule.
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

    public List<M_Unit> getUnits() {
        return units;
    }

    public void setUnits(List<M_Unit> units) {
        this.units = units;
    }

    /**
     * Returns 0, meaning no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor: bookid, bookname, subjectname, gradename.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookid);
        dest.writeString(bookname);
        dest.writeString(subjectname);
        dest.writeString(gradename);
    }
}

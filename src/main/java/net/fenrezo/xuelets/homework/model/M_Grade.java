/*
 * Describes one grade with its name, id, number, classes, subjects, books and a UI checked flag.
 * It can travel through an Android Parcel or through Java serialization. Parcel round trips depend
 * on writeToParcel and the Parcel constructor using the same field order. toMClassList hands
 * callers a separate list of the same class objects.
 */
package net.fenrezo.xuelets.homework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.resourceselect.model.M_Book;

/**
 * Implements both Parcelable and Serializable, so it can travel through an Intent either way; the
 * two paths are independent.
 */
public class M_Grade implements Parcelable, Serializable {
    //年级
    private String gradeName;
    private String gradeId;
    /**
     * gradeNum is neither written to nor read from the parcel, so a copy rebuilt from a Parcel has
     * gradeNum null.
     */
    private String gradeNum;
    private List<M_Class> classes;
    private List<M_Subject> subjects;
    private List<M_Book> books;
    //是否选中
    private boolean isChecked = false;

    public M_Grade() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, id, typed class list, subject list,
     * book list, then a byte for the flag. Reordering either side shifts every later read.
     */
    protected M_Grade(Parcel in) {
        gradeName = in.readString();
        gradeId = in.readString();
        // The classes were written with writeTypedList, so they must be rebuilt through
        // M_Class.CREATOR rather than readList.
        classes = in.createTypedArrayList(M_Class.CREATOR);
        subjects = new ArrayList<>();
        // readList fills the fresh list and resolves element classes through this class loader; it
        // needs the matching writeList on the writing side.
        in.readList(subjects, M_Subject.class.getClassLoader());
        books = new ArrayList<>();
        in.readList(books, M_Book.class.getClassLoader());
        // The boolean travels as a byte: 1 becomes true, and any non-zero byte reads as true.
        isChecked = in.readByte() != 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays when unparceling.
     */
    public static final Creator<M_Grade> CREATOR = new Creator<M_Grade>() {
        @Override
        public M_Grade createFromParcel(Parcel in) {
            return new M_Grade(in);
        }

        @Override
        public M_Grade[] newArray(int size) {
            return new M_Grade[size];
        }
    };

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public List<M_Class> getClasses() {
        return classes;
    }

    public void setClasses(List<M_Class> classes) {
        this.classes = classes;
    }

    public List<M_Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<M_Subject> subjects) {
        this.subjects = subjects;
    }

    public List<M_Book> getBooks() {
        return books;
    }

    public void setBooks(List<M_Book> books) {
        this.books = books;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Flips the checked flag in place; calling it twice restores the original value.
     */
    public void toggle() {
        isChecked = !isChecked;
    }

    @Override
    public String toString() {
        // The string form is just gradeName, and it is null when no name has been set.
        return gradeName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are stored in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gradeName);
        dest.writeString(gradeId);
        dest.writeTypedList(classes);
        dest.writeList(subjects);
        dest.writeList(books);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    /**
     * Builds a new list holding the same M_Class objects. Adding to or removing from the result
     * leaves classes untouched, but the elements themselves are shared. When CommonUtil.isEmpty
     * reports classes empty, including the null case it is passed, the result is an empty list
     * rather than null.
     */
    public List<M_Class> toMClassList() {
        List<M_Class> mClasses = new ArrayList<>();
        if (!CommonUtil.isEmpty(classes)) {
            for (M_Class mClass : classes) {
                mClasses.add(mClass);
            }
        }
        return mClasses;
    }
}

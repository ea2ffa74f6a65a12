/*
 * Models a grade with its classes, subjects and books, plus a checked flag that toggle flips. It
 * travels as a Parcelable, with the constructor reading fields in the order writeToParcel writes
 * them. toMClassList hands out a separate list of the grade's classes.
 */
package net.fenrezo.xuelets.magicwork.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;

public class M_Grade implements Parcelable, Serializable {
    private String gradeName;
    private String gradeId;
    private List<M_Class> classes;
    private List<M_Subject> subjects;
    private List<M_Book> books;
    private boolean isChecked = false;

    public M_Grade() {

    }

    /**
     * The read order gradeName, gradeId, classes, subjects, books, flag must match writeToParcel
     * field for field.
     */
    protected M_Grade(Parcel in) {
        gradeName = in.readString();
        gradeId = in.readString();
        // Typed lists use M_Class.CREATOR directly, while readList needs class loaders to find
        // M_Subject and M_Book.
        classes = in.createTypedArrayList(M_Class.CREATOR);
        // readList adds into an existing list, so fresh lists are made first; subjects and books
        // are therefore non-null after unparceling.
        subjects = new ArrayList<>();
        in.readList(subjects, M_Subject.class.getClassLoader());
        books = new ArrayList<>();
        in.readList(books, M_Book.class.getClassLoader());
        isChecked = in.readByte() != 0;
    }

    public static final Creator<M_Grade> CREATOR = new Creator<M_Grade>() {
        @Override
        public M_Grade createFromParcel(Parcel source) {
            return new M_Grade(source);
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

    public void toggle() {
        isChecked = !isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gradeName);
        dest.writeString(gradeId);
        dest.writeTypedList(classes);
        dest.writeList(subjects);
        dest.writeList(books);
        // The flag travels as one byte, 1 for true and 0 for false, which the constructor turns
        // back into a boolean with != 0.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    /**
     * Returns a new list: empty when CommonUtil.isEmpty judges classes empty, otherwise the same
     * M_Class objects in the same order. Adding or removing on the result leaves this grade's list
     * alone.
     */
    public List<M_Class> toMClassList() {
        List<M_Class> result = new ArrayList<>();
        if (CommonUtil.isEmpty(this.classes)) {
            return result;
        }
        for (M_Class element : this.classes) {
            result.add(element);
        }
        return result;
    }
}

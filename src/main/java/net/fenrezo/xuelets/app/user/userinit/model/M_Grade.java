/*
 * A grade together with its classes, subjects and books, plus a check flag used by selection
 * screens. It can travel both as a Parcelable and as a Serializable. The Parcel constructor must
 * read the fields in exactly the order that writeToParcel writes them, otherwise later fields get
 * the wrong data.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.resourceselect.model.M_Book;

public class M_Grade implements Parcelable, Serializable {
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
    private String gradeName;
    private String gradeId;
    private List<M_Class> classes;
    private List<M_Subject> subjects;
    private List<M_Book> books;

    /**
     * Only a UI state, but it is still written to and restored from the parcel.
     */
    private boolean isChecked = false;// 自定义字段用于选择时候

    public M_Grade() {
    }

    /**
     * Reads name, id, classes, subjects, books and then the check flag, the same order as
     * writeToParcel. Classes use M_Class.CREATOR; subjects and books are read into fresh lists
     * with their own class loaders.
     */
    protected M_Grade(Parcel in) {
        gradeName = in.readString();
        gradeId = in.readString();
        classes = in.createTypedArrayList(M_Class.CREATOR);
        subjects = new ArrayList<>();
        in.readList(subjects, M_Subject.class.getClassLoader());
        books = new ArrayList<>();
        in.readList(books, M_Book.class.getClassLoader());
        // Stored as one byte, where any non-zero value means checked.
        isChecked = in.readByte() != 0;
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    public void toggle() {
        isChecked = !isChecked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gradeName);
        dest.writeString(gradeId);
        // The typed list needs M_Class to be Parcelable, and writeList needs every subject and
        // book to be a type that Parcel can write.
        dest.writeTypedList(classes);
        dest.writeList(subjects);
        dest.writeList(books);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    /**
     * Returns a new list holding the same M_Class objects, or an empty list when classes is null
     * or empty.
     */
    public List<M_Class> toMClassList() {
        List<M_Class> mClassList = new ArrayList<>();

        if (!CommonUtil.isEmpty(classes)) {
            for (M_Class aClass : classes) {
                mClassList.add(aClass);
            }
        }

        return mClassList;
    }
}

/*
 * Grade with its classes, subjects and books, plus a checked flag for selection screens; it is
 * both Parcelable and Serializable. toMClassList builds a copy of the class list and can leave out
 * walk classes. The Parcel constructor and writeToParcel move every field in one fixed order.
 */
package net.fenrezo.space.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;

public class M_Grade implements Parcelable, Serializable {
    /**
     * Class type that marks a walk class; toMClassList skips classes of this type unless teaching
     * groups are included.
     */
    private static final int WALK_CLASS = 1;

    /**
     * gradeName : 二年级
     * gradeId : 58823894950110422
     * classes : [{"className":"默认","classId":"59178758897515872"},{"className":"01班(测试)","classId":"58823895390512967"},{"className":"02班(测试)","classId":"58823895546702153"}]
     * subjects : [{"subjectId":"02","subjectName":"英语"}]
     */

    private String gradeName;
    private String gradeId;
    private List<M_Class> classes;
    private List<M_Subject> subjects;
    private List<M_Book> books;
    private boolean isChecked = false;

    /**
     * Reads in the order writeToParcel writes: name, id, typed class list, subject list, book
     * list, then the checked byte. Subjects and books are read into new lists through their
     * classes' loaders.
     */
    protected M_Grade(Parcel in) {
        gradeName = in.readString();
        gradeId = in.readString();
        classes = in.createTypedArrayList(M_Class.CREATOR);
        subjects = new ArrayList<>();
        in.readList(subjects, M_Subject.class.getClassLoader());
        books = new ArrayList<>();
        in.readList(books, M_Book.class.getClassLoader());
        // Any nonzero byte means checked; writeToParcel writes only 1 or 0.
        isChecked = in.readByte() != 0;
    }

    public M_Grade() {

    }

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
     * Flips the selection; for example, calling it on a checked grade unchecks it.
     */
    public void toggle() {
        isChecked = !isChecked;
    }


    /**
     * 获取教学班list 和班级list
     *
     * @param isTeachingGroupSelect 是否包括教学班
     */
    public List<M_Class> toMClassList(boolean isTeachingGroupSelect) {
        List<M_Class> classList = new ArrayList<>();
        if (!CommonUtil.isEmpty(classes)) {
            for (M_Class mClass : classes) {
                if (isTeachingGroupSelect) {
                    classList.add(mClass);
                } else {
                    if (mClass.getClassType() != WALK_CLASS) {
                        classList.add(mClass);
                    }
                }
            }
        }
        return classList;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor. Subjects and books go through writeList,
     * so their elements must be values a Parcel can write, such as the Parcelable M_Book.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gradeName);
        dest.writeString(gradeId);
        dest.writeTypedList(classes);
        dest.writeList(subjects);
        dest.writeList(books);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}

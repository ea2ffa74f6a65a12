/*
 * Holds one textbook choice for the setup, either built empty for setters to fill or copied from
 * an M_Book. The three flags are local UI state. The M_Book constructor sets only select, from the
 * book's main mark, so visibilityGrade and updateLoad stay false until a setter changes them.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import java.io.Serializable;

import net.fenrezo.android.media.resourceselect.model.M_Book;

/**
 * One textbook a teacher uses in the first-use setup: subject, grade and book. inStore "1" means
 * the book is still offered. visibilityGrade shows the grade label, select marks the book in use,
 * updateLoad that the change reached the server.
 */
public class InitSubjectModel implements Serializable {
    private String subjectId;
    private String subjectName;
    private String gradeNum;
    private String gradeName;
    private String bookId;
    private String bookName;
    /**
     * Has a getter but no setter, so only the M_Book constructor fills it; after the no-arg
     * constructor it stays null.
     */
    private String inStore;
    private boolean select;
    private boolean visibilityGrade;
    private boolean updateLoad;

    /**
     * Leaves every string null and every flag false, for callers that fill the fields through
     * setters.
     */
    public InitSubjectModel() {
    }

    /**
     * Copies the fields one by one from book; a null book throws NullPointerException at the first
     * getter call.
     */
    public InitSubjectModel(M_Book book) {
        subjectId = book.getSubjectid();
        subjectName = book.getSubjectname();
        gradeNum = book.getGradeNum();
        gradeName = book.getGradename();
        bookId = book.getBookid();
        bookName = book.getBookname();
        inStore = book.getInStore();
        // A book marked as main starts out selected.
        select = book.getIsMain();
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getInStore() {
        return inStore;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isVisibilityGrade() {
        return visibilityGrade;
    }

    public void setVisibilityGrade(boolean visibilityGrade) {
        this.visibilityGrade = visibilityGrade;
    }

    public boolean isUpdateLoad() {
        return updateLoad;
    }

    public void setUpdateLoad(boolean updateLoad) {
        this.updateLoad = updateLoad;
    }
}

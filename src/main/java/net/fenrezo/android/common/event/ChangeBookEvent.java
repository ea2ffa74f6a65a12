/*
 * Holds the newly picked book's grade, id and name, plus its subject's name and id; all are set in
 * the constructor and read by subscribers as public fields.
 */
package net.fenrezo.android.common.event;

/**
 * Posted after the user picked another text book.
 */
public class ChangeBookEvent {
    public String gradeNum;
    public String bookId;
    public String bookName;
    public String subjectName;
    public String subjectId;

    /**
     * The arguments come in field order, with subjectName before subjectId.
     */
    public ChangeBookEvent(String gradeNum, String bookId, String bookName, String subjectName, String subjectId) {
        this.gradeNum = gradeNum;
        this.bookId = bookId;
        this.bookName = bookName;
        this.subjectName = subjectName;
        this.subjectId = subjectId;
    }
}

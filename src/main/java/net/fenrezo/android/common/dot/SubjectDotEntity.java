package net.fenrezo.android.common.dot;

/**
 * The book and subject the user works in, kept for the magic-video reports.
 */
public class SubjectDotEntity {
    public String bookId;
    public String subjectId;
    public String subjectName;

    public SubjectDotEntity() {
    }

    public SubjectDotEntity(String bookId, String subjectId, String subjectName) {
        this.bookId = bookId;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
    }
}

/*
 * Carries the reply naming the teacher's default textbook by id and name, together with the
 * supplementary books set for it, each given as an id and a name.
 */
package net.fenrezo.xuelets.jiaofuwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The teacher's default textbook and the supplementary books set for it.
 */
public class RE_GetDefSupplementaryBooks extends RE_Result {
    public DefSupplementaryBooksWrapper wrapper;

    public static class DefSupplementaryBooksWrapper implements Serializable {
        public String defaultBookId;
        public String defaultBookName;
        public List<GetDefSupplementaryBooksDTO> supplementaryBooks;
    }

    /**
     * Unlike the entries of RE_GetSupplementaryBooks, these carry no isDef mark.
     */
    public static class GetDefSupplementaryBooksDTO implements Serializable {
        public String bookId;
        public String bookName;
    }
}

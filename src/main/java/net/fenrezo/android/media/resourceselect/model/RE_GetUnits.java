/*
 * Adds one M_Book to the fields of RE_Result; the book stays null until setBook is called.
 */
package net.fenrezo.android.media.resourceselect.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 课本及其单元、课时
 */
public class RE_GetUnits extends RE_Result {

    private M_Book book;

    public M_Book getBook() {
        return book;
    }

    public void setBook(M_Book book) {
        this.book = book;
    }
}

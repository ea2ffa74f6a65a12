/*
 * Holds the server's reply of the teacher's books as M_Book entries, kept in a private list and
 * read through getBooks.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** The teacher's books. */
public class RE_GetMaterialsByUserid extends RE_Result {
    private List<M_Book> books;

    public List<M_Book> getBooks() {
        return books;
    }

    public void setBooks(List<M_Book> books) {
        this.books = books;
    }
}

/*
 * Result model carrying one M_Book with its basic information.
 */
package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 课本基础信息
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

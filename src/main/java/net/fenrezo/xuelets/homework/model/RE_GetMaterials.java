/*
 * Result model whose wrapper lists textbooks, each reduced to a name and an id.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMaterials extends RE_Result {

    public List<BookDTO> wrapper;

    public static class BookDTO {

        /**
         * bookName : 1/5A DSEQ苏教版 小学英语
         * bookId : 5225f3a56103
         */
        public String bookName;
        public String bookId;

        /**
         * Returns the name, so list widgets that call toString show the book name.
         */
        @Override
        public String toString() {
            return this.bookName;
        }
    }
}

package net.fenrezo.xuelets.jiaofuwork.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The supplementary books (教辅) that go with a textbook; isDef marks those the teacher set.
 */
public class RE_GetSupplementaryBooks extends RE_Result {
    public ArrayList<GetSupplementaryBooksDTO> wrapper;

    public static class GetSupplementaryBooksDTO implements Serializable {
        public String bookId;
        public String bookName;
        /**
         * "1" set by the teacher, "0" not
         */
        public String isDef;

        public void setIsDef(boolean isDef) {
            this.isDef = isDef ? "1" : "0";
        }
    }
}

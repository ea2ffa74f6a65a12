package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** teacherWork/getUnitDetails: a book's units and lessons with their rates. */
public class UnitDetailDTO extends RE_Result {
    public ChapterListBean wrapper;

    public static class ChapterListBean {
        public String subjectName;
        public String bookName;
        public String bookId;
        public List<UnitDTO> units;
    }
}

package net.fenrezo.xuelets.homework.model;

import java.util.List;

/** A unit of a book with the rates of its lessons (chapters). */
public class UnitDTO {

    public String punitId;
    public String punitName;
    public List<ChapterBean> unitRateDTOs;

    /** A lesson row, or (chapterType 1) the unit's title row above its lessons. */
    public static class ChapterBean {
        public String unitId;
        public String unitName;
        public String punitId;
        public String punitName;
        public int chapterType;
        public String bigUnitName;
        public String rate;
        public String scoreContext;
    }
}

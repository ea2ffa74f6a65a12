package net.fenrezo.xuelets.homework.model;

public class UnitDTO {

    public static class ChapterBean {
    }
}

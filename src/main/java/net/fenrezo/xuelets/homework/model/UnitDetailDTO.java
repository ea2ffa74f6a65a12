package net.fenrezo.xuelets.homework.model;

public class UnitDetailDTO {

    public static class ChapterListBean {
    }
}

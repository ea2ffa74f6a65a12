package net.fenrezo.xuelets.homework.model;

/** The activity banner shown over the teacher's work list, when one is running. */
public class ArrangeWorkActiveDTO {
    public ActivityBean activity;

    public static class ActivityBean {
        /** "1": the activity is on. */
        public String activeStatus;
        public String imgUrl;
        public String pageUrl;
    }
}

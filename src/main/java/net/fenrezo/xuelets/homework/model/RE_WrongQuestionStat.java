/*
 * wrongRate is a fraction, so it must be multiplied by 100 to show as a percent; 0.25 reads as
 * 25%. Each qTags entry pairs a knowledge point's name with its link.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** cloudworkComm/v3/wrongQuestionStat: a homework's wrong rate, its unit and knowledge points. */
public class RE_WrongQuestionStat extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        /** 0..1. */
        public float wrongRate;
        public String punitName;
        public String unitName;
        public List<QTagsBean> qTags;

        public static class QTagsBean {
            public String tName;
            public String tUrl;
        }
    }
}

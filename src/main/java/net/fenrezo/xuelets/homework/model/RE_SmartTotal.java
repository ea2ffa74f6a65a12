package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

/** The talk, comment and praise counts of a smart homework. */
public class RE_SmartTotal extends RE_Result {
    public SmartOverViewDTO wrapper;

    public static class SmartOverViewDTO {
        public int communicateNum;
        public int commentsNum;
        public int praiseNum;
    }
}

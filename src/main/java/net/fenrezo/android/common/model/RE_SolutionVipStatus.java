package net.fenrezo.android.common.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of stuCoach/tagMooc: whether the child may watch the lesson videos.
 */
public class RE_SolutionVipStatus extends RE_Result {
    public WrapperDTO wrapper;

    public static class WrapperDTO {
        /** 1: may watch; 2: the service has expired; otherwise the free uses are spent. */
        public int isOut;
        public int limitNum;
    }
}

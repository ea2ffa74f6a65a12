package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamSituation extends RE_Result {
    /**
     * String flag rather than boolean; the T and F meanings are noted below.
     */
    public String isEarlyEnd;

    //T 考试结束时间 F 自动批改完成时间
}

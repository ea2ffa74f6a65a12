package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_WrongQuestionStat extends RE_Result {

    public static class WrapperBean {
    }
}

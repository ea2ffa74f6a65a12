package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * examStatus codes are listed beside the field. leftTime is in milliseconds.
 */
public class ExamStatusModel extends RE_Result {
    public int examStatus;// -1:已过时间可补答;  0：正常答题; 1：已过时间不可补答
    public long leftTime;// 剩余的时间长度, 单位毫秒
}

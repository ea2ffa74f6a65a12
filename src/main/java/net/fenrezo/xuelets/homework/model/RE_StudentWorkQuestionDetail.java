package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

/** One question of a homework with the student's answer. */
public class RE_StudentWorkQuestionDetail extends RE_Result {
    public M_Question wrapper;
}

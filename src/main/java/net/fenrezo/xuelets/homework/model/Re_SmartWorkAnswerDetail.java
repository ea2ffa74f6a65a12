package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.ui.question.M_Question;

import net.fenrezo.android.core.http.RE_Result;

/** The questions of one smart homework challenge, with the answers given. */
public class Re_SmartWorkAnswerDetail extends RE_Result {
    public List<M_Question> wrapper;
}

package net.fenrezo.xuelets.fastwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.homework.model.M_Question;

/**
 * The questions of an answer-card homework with the student's answers so far.
 */
public class RE_GetScantronQuestions extends RE_Result {
    public List<M_Question> wrapper;
}

/*
 * Holds the reply to starting an exam: the exam log, the exam's DTO and its question groups.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_StartExam extends RE_Result {

    public M_ExamLog examLog;
    public M_ExamDTO eExamDTO;
    public ArrayList<M_ExamQuestionGroup> qGroup;

}

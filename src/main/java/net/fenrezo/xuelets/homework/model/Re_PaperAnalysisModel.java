/*
 * Holds the analysis of a submitted exam paper: question groups, score, durations, publish date,
 * whether answers are public, and the correct rate. It implements Serializable, so
 * M_ExamQuestionGroup must be serializable too.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class Re_PaperAnalysisModel extends RE_Result implements Serializable {


    public ArrayList<M_ExamQuestionGroup> qGroup;

    /**
     "score":90, //交卷成绩
     "answerDuration":30,//答题时长
     "examDuration":52,//考试时长
     "publishDate":"2016-06-15",
     "publishAnswer":true,//答案是否公布
     "correctRate": 0//正确率
     */
    public int score;
    /**
     * Both durations are plain ints, and the type carries no unit.
     */
    public int answerDuration;
    public int examDuration;
    public String publishDate;
    public boolean publishAnswer;
    public int correctRate;
}

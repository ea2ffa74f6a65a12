/*
 * Response for ExamApi.getStudentAnswerList: submission time, marked and total student counts, and
 * one mark entry per student.
 */
package net.fenrezo.xuelets.exam.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 获取学生答题列表
 */
public class RE_GetStudentAnswerList extends RE_Result {

    public WrapperBean wrapper;



    public static class WrapperBean {

        public long submitTime;
        public int correctCount;
        public int stuCount;
        public List<MarkListBean> markList;

        /**
         * Serializable, so a row can go into an Android Bundle or Intent; score here is a float,
         * unlike the String scores in the other responses of this package.
         */
        public static class MarkListBean implements Serializable {
            public String studentId;
            public String studentName;
            public String icon;
            public int rw;
            public int isCorrect;
            public String userAnswer;
            public String classId;
            public String className;
            //分数
            public float score;
        }
    }
}

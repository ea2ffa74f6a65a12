/*
 * Holds the reply listing a student's exams, extending RE_Result with studentExamDTOList. The list
 * has one StudentExamDTOListBean per exam, and each bean is a flat record of public fields.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamListModel extends RE_Result {

    public List<StudentExamDTOListBean> studentExamDTOList;


    public static class StudentExamDTOListBean {

        /**
         * A String constant, so any match against a String field must use equals rather than ==.
         */
        public static final String EXAM_UNDER_LINE = "2";//PC 试卷
        public String eeId;
        public long beginTime;
        public long endTime;
        public String teacherName;
        public float classAvgScore;
        public String eneId;
        public String subjectId;
        public String subjectName;
        public int examStatus;
        public int durationTime;
        public int eType;//  0 测评  1. 练习
        public String examName;
        public int fullScore;
        public long remainTime;
        public int testPaperType;//0 随机抽题模板  1 创建随机抽题  2 创建试卷  3 布置随机抽题
        public float score;
        public String sourceType;// 1 PC 2 微课
        public String answerTime;
    }
}

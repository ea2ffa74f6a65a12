/*
 * Result model for a list of exams, where each entry is a bean of public fields describing one
 * exam, its timing, its score and its status.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.common.model.M_EmptyHolderFeature;

/**
 * 考试列表
 */

public class ExamListModel extends RE_Result {
    public List<StudentExamDTOListBean> studentExamDTOList;


    public static class StudentExamDTOListBean extends M_EmptyHolderFeature {
        //评分状态，2未评分，其余无意义
        public static final String EXAM_UNDER_LINE = "2";
        /**
         * eeId : f6a3666d64
         * examName : 九年级化学考试
         * subjectId : 4
         * subjectName : 化学
         * beginTime : 1476154610
         * endTime : 1477019448164
         * answerTime : 1476155610
         * durationTime : 60
         * remainTime : 111410000
         * score : 100分
         * eType : 3
         * classAvgScore : null
         * fullScore : 100
         * examStatus : 1
         * sourceType:评分状态，2表示未评分
         */

        public String eeId;
        public String examName;
        public String subjectId;
        public String subjectName;
        public String teacherName;
        /**
         * In the sample data beginTime has ten digits and endTime thirteen, so the two time fields
         * need not share a unit.
         */
        public long beginTime;
        public long endTime;
        public String answerTime;
        public int durationTime;
        public long remainTime;
        /**
         * Text with a unit suffix, as in the sample "100分", so it is not numeric; the full mark is
         * the int fullScore.
         */
        public String score;
        public int eType;
        public String classAvgScore;
        public int fullScore;
        public int examStatus;
        /**
         * Compare with EXAM_UNDER_LINE, "2", to find exams not yet scored; other values carry no
         * meaning.
         */
        public String sourceType;

    }
}

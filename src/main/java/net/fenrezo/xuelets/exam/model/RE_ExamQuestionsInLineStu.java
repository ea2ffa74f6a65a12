/*
 * Response for one student's exam view. Its wrapper holds the question groups, exam base info, the
 * student and the student's statistics.
 */
package net.fenrezo.xuelets.exam.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamQuestionsInLineStu extends RE_Result {

    public static class WrapperDTO {

        public List<QuestionGroupDTO> questList;
        public ExamBaseInfoDTO examDTO;
        public UserBean user;
        public StatisticDTOBean statisticDTO;

        public static class UserBean {
            public String userId;
            public String userName;
            public String icon;
            public String className;
        }

        public static class ExamDTOBean {
        }

        /**
         * The student's result statistics: correct and wrong counts, rank, score with the highest
         * and lowest scores, and duration with the highest and lowest durations.
         */
        public static class StatisticDTOBean {
            public int correctNum;
            public int rank;
            public int unCommpeteNum;
            public float highScore; //最高分
            public float lowScore; //最低分
            public float score;
            public int duration;  //用时
            public int wrongNum;
            public int highDuration;
            public int lowDuration;
        }
    }

    public WrapperDTO wrapper;
}

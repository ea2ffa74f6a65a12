/*
 * Response for ExamApi.getQuestionDetail: per-question statistics for a class, with counts,
 * average answer time, correct answers and each student's answer. parseToMQuestion converts the
 * question into an M_QuestionListDTO and stores it in questionListDTO, which stays null until that
 * method is called.
 */
package net.fenrezo.xuelets.exam.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetQuestionDetail extends RE_Result {

    public WrapperBean wrapper;


    public static class WrapperBean {

        public int avgAnswerTime;
        public int qType;
        public int questionScore;
        public int totalCount;
        public QuestionInnerDTO.QuestContentDTO questDTO;
        public int correctCount;
        public M_QuestionListDTO questionListDTO;
        public int wrongCount;
        public String questionId;
        public List<String> trueAnswer;
        public List<StudentAnswerBean> studentAnswer;

        /**
         * Builds a new M_QuestionListDTO from questDTO's content, files, answers and knowledge
         * tags plus this wrapper's score, id, type and trueAnswer, then replaces questionListDTO.
         * questDTO must be non-null or the first read throws NullPointerException; the lists are
         * assigned by reference, so trueAnswer and answerDTOs are shared with the result.
         */
        public void parseToMQuestion() {
            M_QuestionListDTO questionList = new M_QuestionListDTO();
            questionList.content = questDTO.content;
            questionList.score = questionScore;
            questionList.questionId = questionId;
            questionList.questionType = qType;
            questionList.questFileDTOs = questDTO.getFileResDTOs();
            questionList.answerDTOs = questDTO.answerDTOs;
            questionList.trueAnswer = trueAnswer;
            questionList.qTagKnowledgePoint = questDTO.getQTagKnowledgePoint();
            this.questionListDTO = questionList;
        }

        public static class StudentAnswerBean {
            public int finishTime;
            public String icon;
            public int rw;
            public String studentName;
            public String schoolId;
            public String eeId;
            public String studentId;
            public String content;
            public String classOrSchoolName;
        }
    }
}

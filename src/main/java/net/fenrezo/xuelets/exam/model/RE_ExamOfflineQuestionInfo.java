/*
 * Response whose wrapper is a list of question entries. Each entry has a wrapped question id, item
 * score, answer options, a tag, files, content and solutions, mostly reusing the nested types of
 * QuestionInnerDTO.
 */
package net.fenrezo.xuelets.exam.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamOfflineQuestionInfo extends RE_Result {


    public List<WrapperBean> wrapper;

    public static class WrapperBean {

        public String wrappedQID;
        public int itemScore;
        public List<QuestionInnerDTO.QuestContentDTO.AnswerDTO> answerDTOs;
        /**
         * Holds a single tag object, not a list.
         */
        public QuestionInnerDTO.QuestContentDTO.QTagDTO qTagDTOs;
        public List<QuestionInnerDTO.QuestContentDTO.FileDTO> questFiles;
        public QuestionInnerDTO.QuestContentDTO questContentDTO;
        public List<SolutionDTOsBean> solutionDTOs;

        /**
         * One solution entry: its text, file key and extension, size, rank, hasvideo flag and
         * owning qId.
         */
        public static class SolutionDTOsBean {
            public String pkid;
            public String fileExtension;
            public int hasvideo;
            public int rank;
            public int fileSize;
            public String content;
            public String qId;
            public String fileKey;

        }

        public static class QuestFilesBean {
            public int fId;
            public int qId;
            public String fileExtension;
            public int othColumns;
            public int fAddtime;
            public int fileType;
            public int fileKey;
            public int fName;
            public int fileSize;
            public int qBelongto;
            public int qSort;
        }

        public static class QTagDTOsBean {
            public String tName;
        }
    }
}

/*
 * Serializable single question as received, with scoring counts, true and user answers, and a
 * nested content object. QuestContentDTO holds the text, translation, answer options, files, tags
 * and line layout. It also converts its files and tags into the shared FileReSourceDTO and
 * M_KnowledgePoint types.
 */
package net.fenrezo.xuelets.exam.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;

public class QuestionInnerDTO implements Serializable {
    //              "userAnswer": [],
//                "itemType": 1,
//                "markCount": 0,
//                "stuCount": 0,
//                "itemScore": 3,
//                "wrongCount": 0,
    public String qId;
    public int itemScore;
    public int itemType;
    public int markCount;
    public int stuCount;
    public int rw;

    public List<String> trueAnswer; // 答案列表，选择题为abcd等，其他情况为字符串以方便展示
    public List<String> userAnswer;

    public QuestContentDTO questDTO;
    public int wrongCount;

    public static class QuestContentDTO implements Serializable {
        public int subjectiveLineSize;
        public int subjectiveLineType;
        public String ctentType;
        public String content;
        public String translate;//翻译
        public List<AnswerDTO> answerDTOs;
        public List<FileDTO> questFiles;
        public List<QTagDTO> qTagDTOs;
        public List<LayoutDTO> layoutDTOList;

        /**
         * Builds a fresh list on each call, one FileReSourceDTO per FileDTO in the same order.
         * When there are no files it returns an empty list, so callers never receive null.
         */
        public List<FileReSourceDTO> getFileResDTOs() {
            List<FileReSourceDTO> result = new ArrayList<>();
            if (CommonUtil.isEmpty(questFiles)) {
                return result;
            }
            for (FileDTO fileDTO : questFiles) {
                FileReSourceDTO resourceDTO = new FileReSourceDTO();
                // fileKey becomes fileUrl and fileExtension becomes extension; fileType and
                // fileSize copy across unchanged.
                resourceDTO.fileUrl = fileDTO.fileKey;
                resourceDTO.fileType = fileDTO.fileType;
                resourceDTO.extension = fileDTO.fileExtension;
                resourceDTO.size = fileDTO.fileSize;
                result.add(resourceDTO);
            }
            return result;
        }

        /**
         * Yields one knowledge point per tag, in tag order, with only the tag name set. When there
         * are no tags it returns a new empty list.
         */
        public List<M_KnowledgePoint> getQTagKnowledgePoint() {
            // The capacity of 3 only presizes the list; more tags still fit.
            List<M_KnowledgePoint> result = new ArrayList<>(3);
            if (CommonUtil.isEmpty(qTagDTOs)) {
                return result;
            }
            for (QTagDTO qTagDTO : qTagDTOs) {
                M_KnowledgePoint resourceDTO = new M_KnowledgePoint();
                resourceDTO.settName(qTagDTO.tName);
                result.add(resourceDTO);
            }
            return result;
        }

        /**
         * One answer option with its text, a correctness flag and a sort id.
         */
        public static class AnswerDTO implements Serializable {
            public boolean iscorrect;
            public String aContent;
            public int sortId;
        }

        /**
         * A pair of line length and line number, used as an entry in layoutDTOList.
         */
        public static class LayoutDTO implements Serializable {
            public int lineLength;
            public int lineNumber;
        }

        /**
         * A question file reference: key, extension, size and type, later mapped by
         * getFileResDTOs.
         */
        public static class FileDTO implements Serializable {
            public String fileKey;
            public String fileExtension;
            public int fileSize;
            public int fileType;
        }

        public static class QTagDTO implements Serializable {
            public String tName;
        }
    }

}

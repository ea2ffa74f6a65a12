/*
 * Carries a list of questions, each with a knowledge point, content, type, video link and length,
 * and its answer texts as nested AnswerDTO items.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;
import java.io.Serializable;

public class QuestionListDTO implements Serializable {
    /**
     * The fully qualified type names this class's own nested QuestionDTO.
     */
    public List<net.fenrezo.app.learnrecord.model.dto.QuestionListDTO.QuestionDTO> queList;

    public static class QuestionDTO implements Serializable {
        public String knowledgePoint;
        public String qContent;
        public int qType;
        public String videoUrl;
        public String videoTime;
        public List<AnswerDTO> qAnswerList;
    }

    public static class AnswerDTO implements Serializable {
        public String answerContent;
    }
}

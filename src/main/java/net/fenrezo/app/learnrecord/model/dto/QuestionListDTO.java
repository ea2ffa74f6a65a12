package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

public class QuestionListDTO { // gen2
    public List<String> queList;

    public static class QuestionDTO {
        public String knowledgePoint;
        public String qContent;
        public int qType;
        public String videoUrl;
        public String videoTime;
        public List<String> qAnswerList;
    }
}

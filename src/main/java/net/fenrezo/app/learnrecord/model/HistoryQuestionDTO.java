package net.fenrezo.app.learnrecord.model;

import java.util.List;

public class HistoryQuestionDTO { // gen2
    public List<HistoryQuestionDTO.WrapperBean> wrapper;

    public static class WrapperBean {
        public String order;
        public List<String> challengeQueList;
    }
}

package net.fenrezo.app.learnrecord.model;

import java.util.List;

public class TagDetail { // gen2
    public WrapperBean wrapper;

    public static class WrapperBean {
        public String tDescription;
        public List<String> moocs;
        public String unitGroupName;
        public String unitName;
        public String tName;
        public String questionCount;
        public String errorQuestionCount;
        public String star;
    }
}

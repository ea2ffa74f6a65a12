package net.fenrezo.app.learnrecord.model;

public class ClassMasteredQuestionHistoryDTO { // gen2
    public String durationAvgClass;
}

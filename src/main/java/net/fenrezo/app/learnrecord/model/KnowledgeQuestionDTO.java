package net.fenrezo.app.learnrecord.model;

public class KnowledgeQuestionDTO { // gen2
    public int masteredCount;
    public String masteredCountAvgClass;
    public int notMasteredCount;
    public String notMasteredCountAvgClass;
    public int practicedCount;
    public int studyDuration;
    public long subjectsLearnTime;
}

package net.fenrezo.app.learnrecord.model;

public class KnowledgeSubjectListBean { // gen2
    public long dateTime;
    public int masteredCount;
    public int knowledgeCount;
    public int notMasteredCount;
}

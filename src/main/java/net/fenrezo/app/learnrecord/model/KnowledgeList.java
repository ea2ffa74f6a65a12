package net.fenrezo.app.learnrecord.model;

import java.util.List;

public class KnowledgeList { // gen2
    public List<String> subLevel;
    public String unitGroupName;
}

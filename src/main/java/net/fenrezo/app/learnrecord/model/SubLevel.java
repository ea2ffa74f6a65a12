package net.fenrezo.app.learnrecord.model;

import java.util.List;

public class SubLevel { // gen2
    public List<String> knowledges;
    public List<String> listKnowledge;
    public String unitName;
}

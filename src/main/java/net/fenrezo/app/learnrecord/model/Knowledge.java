package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class Knowledge implements Serializable {
    public String knowledgeId;
    public String unitGroupId;
    public String unitGroupName;
    public String unitId;
    public String unitName;
    public String knowledgeName;
    public float kmd;
    public long latestPracticeTimestamp;
    public int type;
    public String star;
    public float masteredUserRateClass;
}

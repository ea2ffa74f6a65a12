package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class Knowledge implements Serializable {
    public String knowledgeId;
    public long unitGroupId;
    public String unitGroupName;
    public String unitId;
    public String unitName;
    public String knowledgeName;
    public float kmd;
    public long latestPracticeTimestamp;
    public int type;
    public String star;
    public float masteredUserRateClass;

    public Knowledge() {
    }

    /** A header row of the flattened list: type 1 a unit group, type 2 a unit within it. */
    public Knowledge(int type, String unitGroupName) {
        this.type = type;
        this.unitGroupName = unitGroupName;
    }

    public Knowledge(int type, String unitGroupName, String unitName) {
        this(type, unitGroupName);
        this.unitName = unitName;
    }
}

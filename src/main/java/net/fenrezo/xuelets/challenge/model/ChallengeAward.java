package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

public class ChallengeAward implements Serializable {
    private String awardName;
    private String awardDesc;
    private String awardIcon;
    private int awardFrom;
    private String id;
    private int awardType;
    private String awardCount;

    public String getAwardName() {
        return awardName;
    }

    public String getAwardDesc() {
        return awardDesc;
    }

    public String getAwardIcon() {
        return awardIcon;
    }

    public int getAwardFrom() {
        return awardFrom;
    }

    public String getId() {
        return id;
    }

    public int getAwardType() {
        return awardType;
    }

    public String getAwardCount() {
        return awardCount;
    }
}

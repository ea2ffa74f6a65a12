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

    public ChallengeAward() {
    }

    /** A month's cloud reward: awardType 2 shows its count as clouds. */
    public ChallengeAward(ChallengeAccAward accAward) {
        this.id = accAward.getId();
        this.awardName = accAward.getMonthsubject();
        this.awardCount = String.valueOf(accAward.getAwardCount());
        this.awardType = 2;
        this.awardFrom = 1;
    }

    /** An achievement reached, shown with its icon and summary. */
    public ChallengeAward(ChallengeServerAchieve achieve) {
        this.awardDesc = achieve.getSummary();
        this.awardIcon = achieve.getBigIcon();
        this.awardType = 1;
        this.awardFrom = 2;
    }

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

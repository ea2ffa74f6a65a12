/*
 * Describes one reward to show after a challenge. It is built from one of three sources that
 * differ in awardType and awardFrom: a month's cloud award (type 2, from 1), an achievement (type
 * 1, from 2), or an award filled in through the setters. The no-argument constructor leaves
 * awardType and awardFrom at 0 and every string null until the setters run, so that path has to
 * set each field it needs.
 */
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

    /** A month's cloud reward: awardType 2, named by its count of clouds as the month-award dialog shows it. */
    public ChallengeAward(ChallengeAccAward accAward) {
        this.id = accAward.getId();
        // Name and count both come from the same getAwardCount value, so a count of 5 gives
        // awardName "5云朵" and awardCount "5".
        this.awardName = accAward.getAwardCount() + "云朵";
        this.awardCount = String.valueOf(accAward.getAwardCount());
        this.awardType = 2;
        this.awardFrom = 1;
    }

    /** An achievement reached, shown with its icon and summary. */
    public ChallengeAward(ChallengeServerAchieve achieve) {
        // Only awardDesc and awardIcon are filled here, so id, awardName and awardCount stay null
        // for an achievement award.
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

    // A month's rank award as competition/getRankAward answers it (awardFrom 3).
    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public void setAwardDesc(String awardDesc) {
        this.awardDesc = awardDesc;
    }

    public void setAwardIcon(String awardIcon) {
        this.awardIcon = awardIcon;
    }

    public void setAwardFrom(int awardFrom) {
        this.awardFrom = awardFrom;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public void setAwardCount(String awardCount) {
        this.awardCount = awardCount;
    }
}

/*
 * Holds an achievement's summary and big icon as strings. ChallengeAward's achievement constructor
 * copies these two fields into awardDesc and awardIcon.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

public class ChallengeServerAchieve implements Serializable {
    private String summary;
    private String bigIcon;

    public String getSummary() {
        return summary;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setBigIcon(String bigIcon) {
        this.bigIcon = bigIcon;
    }
}

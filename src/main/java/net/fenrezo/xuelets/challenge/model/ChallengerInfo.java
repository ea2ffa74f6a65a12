package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

public class ChallengerInfo implements Serializable {
    private String icon;
    private String achieveIcon;
    private String userName;
    private int costTime;
    private String rightRate;
    private CharSequence rank;
    private String schoolName;

    public String getIcon() {
        return icon;
    }

    public String getAchieveIcon() {
        return achieveIcon;
    }

    public String getUserName() {
        return userName;
    }

    public int getCostTime() {
        return costTime;
    }

    public String getRightRate() {
        return rightRate;
    }

    public CharSequence getRank() {
        return rank;
    }

    public String getSchoolName() {
        return schoolName;
    }
}

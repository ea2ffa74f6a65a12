/*
 * Holds one challenger's display data: icon, achievement icon, name, costTime, rightRate, rank and
 * school, each behind a getter and a setter. rank is a CharSequence rather than a String, so it
 * can hold styled text such as a Spannable. costTime is the only int field.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;

public class ChallengerInfo implements Serializable {
    private String icon;
    private String achieveIcon;
    private String userName;
    private int costTime;
    /**
     * rightRate is kept as text, so any percent sign or rounding comes from whoever sets it.
     */
    private String rightRate;
    /**
     * Because rank is a CharSequence, compare it through toString() rather than with equals
     * against a String.
     */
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

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAchieveIcon(String achieveIcon) {
        this.achieveIcon = achieveIcon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    public void setRightRate(String rightRate) {
        this.rightRate = rightRate;
    }

    public void setRank(CharSequence rank) {
        this.rank = rank;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}

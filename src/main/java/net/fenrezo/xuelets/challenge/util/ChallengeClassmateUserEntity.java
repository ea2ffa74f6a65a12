/*
 * Holds a classmate's display data for a challenge. It keeps both avatarUrl and userIcon, and rank
 * is an Integer that may be null, unlike the int fields.
 */
package net.fenrezo.xuelets.challenge.util;

import java.io.Serializable;

public class ChallengeClassmateUserEntity implements Serializable {
    public String avatarUrl;
    public String userName;
    public Integer rank;
    public int correctPercent;
    public int point;
    public boolean isGiveUp;
    public String achieveIconUrl;
    public long spendTime;
    public String userIcon;
}

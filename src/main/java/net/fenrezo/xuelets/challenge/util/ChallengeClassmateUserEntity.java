package net.fenrezo.xuelets.challenge.util;

import java.io.Serializable;

public class ChallengeClassmateUserEntity implements Serializable {
    public String avatarUrl;
    public String userName;
    public CharSequence rank;
    public String correctPercent;
    public String point;
    public boolean isGiveUp;
    public String achieveIconUrl;
    public String spendTime;
    public String userIcon;
}

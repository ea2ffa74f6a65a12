/*
 * Member of a group child, identified by userId. Equality and hash use only userId, so two beans
 * for the same user count as one in sets and in list lookups.
 */
package net.fenrezo.space.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

import net.fenrezo.android.common.tools.CommonUtil;

public class GroupChildMemberBean implements Serializable {

    private static final long serialVersionUID = 3374580076062075198L;
    @NonNull
    public String userId = "";
    public String userName;
    public String userIcon;

    public static final String LEADER_YES = "1";
    public static final String LEADER_NO = "0";

    /**
     * Held as the string "1" or "0"; isLeader() reads it through CommonUtil.isOne, and setIsLeader
     * writes one of the two constants.
     */
    public String isLeader;
    public boolean isSelected;

    public boolean isLeader() {
        return CommonUtil.isOne(isLeader);
    }

    public void setIsLeader(boolean leader) {
        isLeader = leader ? LEADER_YES : LEADER_NO;
    }

    @Override
    public int hashCode() {
        return userId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GroupChildMemberBean) {
            return obj == this || CommonUtil.equals(userId, ((GroupChildMemberBean) obj).userId);
        }
        return false;
    }
}

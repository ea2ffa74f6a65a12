/*
 * Holds one user's profile: name, duty, attention status, icon and small icon, attend time, two
 * ids, a space type and several flags, each behind a private field with a getter and setter.
 * toUserInfo copies five of these values into a new UserInfo, so the same person can be handed to
 * code that works with that type. Nothing else is derived or checked.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class FansUserInfo implements Serializable {

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String dutyName;

    public String getDutyName() {
        return dutyName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    private String attentionStatus;

    public String getAttentionStatus() {
        return attentionStatus;
    }

    public void setAttentionStatus(String attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private String attendTime;

    public String getAttendTime() {
        return attendTime;
    }

    public void setAttendTime(String attendTime) {
        this.attendTime = attendTime;
    }

    /**
     * The bean has both id and userId; toUserInfo reads only userId, so a record with only id set
     * yields a UserInfo without a user id.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String smallIcon;

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    /**
     * An int, while the other flags, isCert and isGraduate, are strings; compare each in its own
     * type.
     */
    private int isDefault;

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    private String isCert;

    public String getIsCert() {
        return isCert;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    private String isGraduate;

    public String getIsGraduate() {
        return isGraduate;
    }

    public void setIsGraduate(String isGraduate) {
        this.isGraduate = isGraduate;
    }

    private String graduateIcon;

    public String getGraduateIcon() {
        return graduateIcon;
    }

    public void setGraduateIcon(String graduateIcon) {
        this.graduateIcon = graduateIcon;
    }

    private String spaceType;

    public String getSpaceType() {
        return spaceType;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The same person as a pickable contact.
     */
    public UserInfo toUserInfo() {
        // Builds a new UserInfo on each call, so later setter calls on this bean do not change an
        // already returned copy.
        UserInfo info = new UserInfo();
        info.setUserId(userId);
        info.setUserName(userName);
        // The full icon, not smallIcon, becomes the user icon, and dutyName becomes the team.
        info.setUserIcon(icon);
        info.setUserTeam(dutyName);
        // attendTime becomes the time; attentionStatus, isCert, isGraduate, spaceType and the
        // other remaining fields are not carried over.
        info.setTime(attendTime);
        return info;
    }
}

/*
 * A plain holder of String fields with getters and setters and no checks; unlike M_FamilyTies it
 * is not Serializable, so it cannot be put whole into a Bundle that way.
 */
package net.fenrezo.xuelejz.info.model;

/**
 * The account an invitation goes to; inviteType "0" is by user id, else by mobile number.
 */
public class M_RelationInfo {

    /**
     * Held as a String, so test it with "0".equals(inviteType), which also copes with null where
     * inviteType.equals("0") would throw.
     */
    private String inviteType;
    /**
     * targetUserId and userId are separate fields; the class sets neither from the other.
     */
    private String targetUserId;
    /**
     * Every field reads null until its setter is called.
     */
    private String relativeName;
    private String userId;
    private String userName;
    private String userHead;
    private String company;
    private String province;
    private String password;

    public String getInviteType() {
        return inviteType;
    }

    public void setInviteType(String inviteType) {
        this.inviteType = inviteType;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getRelativeName() {
        return relativeName;
    }

    public void setRelativeName(String relativeName) {
        this.relativeName = relativeName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

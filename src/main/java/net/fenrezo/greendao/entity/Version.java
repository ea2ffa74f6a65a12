/*
 * Stores one record of a contacts update: a nullable id, the update time as a long and the group
 * chat count at that time. It is filled through the full constructor or the setters.
 */
package net.fenrezo.greendao.entity;

/**
 * When the contacts were last updated, and the group chat count then.
 */
public class Version {

    /**
     * Boxed, so it can stay null, while the two primitive fields read 0 until they are set.
     */
    private Long id;
    private long updateContactTime;
    private int groupChatCount;

    public Version() {
    }

    public Version(Long id, long updateContactTime, int groupChatCount) {
        this.id = id;
        this.updateContactTime = updateContactTime;
        this.groupChatCount = groupChatCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUpdateContactTime() {
        return updateContactTime;
    }

    public void setUpdateContactTime(long updateContactTime) {
        this.updateContactTime = updateContactTime;
    }

    public int getGroupChatCount() {
        return groupChatCount;
    }

    public void setGroupChatCount(int groupChatCount) {
        this.groupChatCount = groupChatCount;
    }
}

/*
 * Describes a class's parent group chat, holding the ids of the chat, class and school together
 * with the join flag and a status. It is Serializable so it can be passed between screens, and it
 * has plain accessors only.
 */
package net.fenrezo.im.model;

import java.io.Serializable;

/**
 * The parent group chat of a class (notify2017/getParentGroup); without a group chat id the class
 * has no group yet.
 */
public class ParentGroupChat implements Serializable {
    private String groupChatId;
    private String groupChatName;
    private String groupChatIcon;
    private String classId;
    private String schoolId;
    /**
     * The field is named isJoin, but its accessors are isJoin() and setJoin(); the flag reads
     * false until it is set.
     */
    private boolean isJoin;
    /**
     * Reads 0 until set; the meaning of each value is not defined in this class.
     */
    private int status;

    public String getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }

    public String getGroupChatIcon() {
        return groupChatIcon;
    }

    public void setGroupChatIcon(String groupChatIcon) {
        this.groupChatIcon = groupChatIcon;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setJoin(boolean join) {
        this.isJoin = join;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

/*
 * One message in the talk about a homework question. Each value is a private field behind a plain
 * getter and setter, with no other logic. workId and workItemId tie the message to a homework and
 * to one of its questions. The userId, userName and userIcon fields name the author, and
 * targetList lists the users the message is addressed to. sendFailed starts false and changes only
 * through setSendFailed.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

/** One message of the talk about a homework question, sent or received. */
public class CommunicateDTO {

    /**
     * Identifies the message itself, separate from the homework and question ids that follow.
     */
    private String commentId;
    private String workId;
    private String workItemId;
    private String userId;
    private String userName;
    private String userIcon;
    private String context;
    /**
     * Unlike the string ids around it, the time is held as a long.
     */
    private long commentTime;
    /**
     * Holds the same TargetUserDTO type that ReGetTargetList offers as possible addressees.
     */
    private List<TargetUserDTO> targetList;
    /** set on this device only, when sending failed */
    private boolean sendFailed;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkItemId() {
        return workItemId;
    }

    public void setWorkItemId(String workItemId) {
        this.workItemId = workItemId;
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

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public List<TargetUserDTO> getTargetList() {
        return targetList;
    }

    public void setTargetList(List<TargetUserDTO> targetList) {
        this.targetList = targetList;
    }

    public boolean isSendFailed() {
        return sendFailed;
    }

    public void setSendFailed(boolean sendFailed) {
        this.sendFailed = sendFailed;
    }
}

/*
 * Holds one comment: the author's id, head image, name, description, small icon and certification
 * flag, the comment id and a host id, the text, attached files, the create time, a praise flag and
 * count, and a can-delete flag. It is serializable and made only of private fields with getters
 * and setters. Flags and counts are strings, so callers decide how to read them.
 */
package net.fenrezo.space.model;

import net.fenrezo.android.common.model.M_Resource;

import java.util.List;
import java.io.Serializable;

public class M_Evaluation implements Serializable {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String userHead;

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String userDesc;

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    private String isNeedStyle;

    public String getIsNeedStyle() {
        return isNeedStyle;
    }

    public void setIsNeedStyle(String isNeedStyle) {
        this.isNeedStyle = isNeedStyle;
    }

    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    private String isEvaPraise;

    public String getIsEvaPraise() {
        return isEvaPraise;
    }

    public void setIsEvaPraise(String isEvaPraise) {
        this.isEvaPraise = isEvaPraise;
    }

    /**
     * Kept as text, so changing the count means parsing it and writing a string back; nothing in
     * this class does that.
     */
    private String praiseCount;

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    private String hostId;

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    private String commentId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * Null until setFiles is called, so code that loops over it must check for null first. The
     * getter returns the stored list itself, so changes made through it affect this object.
     */
    private List<M_Resource> files;

    public List<M_Resource> getFiles() {
        return files;
    }

    public void setFiles(List<M_Resource> files) {
        this.files = files;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String evadName;

    public String getEvadName() {
        return evadName;
    }

    public void setEvadName(String evadName) {
        this.evadName = evadName;
    }

    private String isCert;

    public String getIsCert() {
        return isCert;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    private String smallIcon;

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    /**
     * Like isCert and isNeedStyle, a flag held as a String whose values come from whatever filled
     * the object.
     */
    private String canDelete;

    public String getCanDelete() {
        return canDelete;
    }

    public void setCanDelete(String canDelete) {
        this.canDelete = canDelete;
    }
}

/*
 * Student entry extending SpaceUser, filled from one of two server records: a class roster entry
 * or a join-class application. The roster constructor fills profile and account flags. The
 * application constructor fills the application id, message and status. Fields such as classId,
 * spaceType and the parent list are set only through their setters.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

public class SpaceStudent extends SpaceUser implements Serializable {
    /**
     * Serialized instances stay readable only while this value stays the same; changing it makes
     * previously serialized data fail to load.
     */
    private static final long serialVersionUID = 6298577178057305382L;
    private String parentCount;
    private List<SpaceParent> mSpaceParents;

    //leave message 留言
    private String applyLeaveMessage;
    private String classId;
    private String applyId;
    private int applyStatus;
    private String isUpdatePwd;
    private String isUpdateData;
    private String spaceType;
    private String isGraduate;
    private String graduateIcon;

    public SpaceStudent() {

    }

    public SpaceStudent(ServerClassStudent mClassStudent) {
        this.setLastTime(mClassStudent.getLastTime());
        this.setName(mClassStudent.getUserName());
        this.setPhoto(mClassStudent.getIcon());
        this.setRole("学生");
        // A parent count of 0 gives an empty label; otherwise the count follows "家长", so 2 gives
        // "家长2".
        this.setParentCount(mClassStudent.getParentCount() == 0 ? "" : "家长" + mClassStudent.getParentCount());
        this.setId(mClassStudent.getUserId());
        this.setIsUpdateData(mClassStudent.getIsUpdateData());
        this.setIsUpdatePwd(mClassStudent.getIsUpdatePwd());
        this.setIsGraduate(mClassStudent.getIsGraduate());
        this.setGraduateIcon(mClassStudent.getGraduateIcon());
    }

    /**
     * Sets no role, parent count or graduation fields, and copies applyStatus as the server's raw
     * int.
     */
    public SpaceStudent(ServerJoinClassRecord apply) {
        this.setId(apply.getUserId());
        this.setApplyId(apply.getId());
        // The application's creation time is stored as lastTime, so anything reading getLastTime
        // sees when the application was made.
        this.setLastTime(apply.getCreateTime());
        this.setPhoto(apply.getUserIcon());
        this.setApplyLeaveMessage(apply.getIntroduce());
        this.setName(apply.getUserName());
        this.setApplyStatus(apply.getStatus());
    }

    public String getParentCount() {
        return parentCount;
    }

    public void setParentCount(String parentCount) {
        this.parentCount = parentCount;
    }

    public List<SpaceParent> getSpaceParents() {
        return mSpaceParents;
    }

    public void setSpaceParents(List<SpaceParent> spaceParents) {
        mSpaceParents = spaceParents;
    }

    public String getApplyLeaveMessage() {
        return applyLeaveMessage;
    }

    public void setApplyLeaveMessage(String applyLeaveMessage) {
        this.applyLeaveMessage = applyLeaveMessage;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getIsUpdatePwd() {
        return isUpdatePwd;
    }

    public void setIsUpdatePwd(String isUpdatePwd) {
        this.isUpdatePwd = isUpdatePwd;
    }

    public String getIsUpdateData() {
        return isUpdateData;
    }

    public void setIsUpdateData(String isUpdateData) {
        this.isUpdateData = isUpdateData;
    }

    public String getSpaceType() {
        return spaceType;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    public String getIsGraduate() {
        return isGraduate;
    }

    public void setIsGraduate(String isGraduate) {
        this.isGraduate = isGraduate;
    }

    public String getGraduateIcon() {
        return graduateIcon;
    }

    public void setGraduateIcon(String graduateIcon) {
        this.graduateIcon = graduateIcon;
    }
}

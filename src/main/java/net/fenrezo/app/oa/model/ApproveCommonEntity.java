/*
 * Carries one approval record in a shape shared by every approval kind: common fields (applicant,
 * timestamps, state, attachments, process steps, copied users) plus one typed slot each for
 * general, leave, meeting, procurement, travel and reimbursement details from
 * RE_ApproveDetailList.WrapperDTO. applyType is the field that names the kind, but the class never
 * reads it or checks that the matching slot is filled. Every member is a plain field behind a
 * getter and setter with no logic, so whoever fills the object must keep applyType and the slots
 * consistent.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

/**
 * <p>
 * 用于审批合并，字段只需要标识审批类型的字段即可
 * <p>
 */
@SuppressWarnings("WeakerAccess")
public class ApproveCommonEntity {
    /**
     * Identifier of the application, kept as text with no format enforced here.
     */
    private String applyId;
    /**
     * Approval kind as an int; nothing in this class ties it to which detail slot below holds
     * data.
     */
    private int applyType;
    /**
     * createTime and updateTime are raw long values that the class never converts or compares.
     */
    private long createTime;
    /**
     * general, leave, meeting, procurement, travel and reimbursementBean are parallel slots; none
     * is initialised here, so a record can leave any of them null.
     */
    private RE_ApproveDetailList.WrapperDTO.GeneralBean general;
    private String icon;
    private RE_ApproveDetailList.WrapperDTO.LeaveBean leave;
    private RE_ApproveDetailList.WrapperDTO.MeetingBean meeting;
    private RE_ApproveDetailList.WrapperDTO.ProcurementBean procurement;
    private String realName;
    /**
     * Approval state kept as a bare int with no range check.
     */
    private int state;
    private RE_ApproveDetailList.WrapperDTO.TravelBean travel;
    private long updateTime;
    private RE_ApproveDetailList.WrapperDTO.ReimbursementBean reimbursementBean;
    private String userId;
    /**
     * files, process and sendUsers start null and are never created here, so readers must handle a
     * null list as well as an empty one.
     */
    private List<M_Resource> files;
    private List<RE_ApproveDetailList.WrapperDTO.ProcessBean> process;
    private List<RE_ApproveDetailList.WrapperDTO.SendUsersBean> sendUsers;
    /**
     * Reimbursement time and amount live beside reimbursementBean; the amount is a String, so this
     * class does no rounding or parsing.
     */
    private long reimburTime;
    private String reimburMoney;
    /**
     * The only m-prefixed field; its accessors drop the prefix and are named getCurApproveName and
     * setCurApproveName.
     */
    private String mCurApproveName;
    /**
     * Read state is a String, not a boolean, so callers compare text values.
     */
    private String readState;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public RE_ApproveDetailList.WrapperDTO.GeneralBean getGeneral() {
        return general;
    }

    public void setGeneral(RE_ApproveDetailList.WrapperDTO.GeneralBean general) {
        this.general = general;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public RE_ApproveDetailList.WrapperDTO.LeaveBean getLeave() {
        return leave;
    }

    public void setLeave(RE_ApproveDetailList.WrapperDTO.LeaveBean leave) {
        this.leave = leave;
    }

    public RE_ApproveDetailList.WrapperDTO.MeetingBean getMeeting() {
        return meeting;
    }

    public void setMeeting(RE_ApproveDetailList.WrapperDTO.MeetingBean meeting) {
        this.meeting = meeting;
    }

    public RE_ApproveDetailList.WrapperDTO.ProcurementBean getProcurement() {
        return procurement;
    }

    public void setProcurement(RE_ApproveDetailList.WrapperDTO.ProcurementBean procurement) {
        this.procurement = procurement;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public RE_ApproveDetailList.WrapperDTO.TravelBean getTravel() {
        return travel;
    }

    public void setTravel(RE_ApproveDetailList.WrapperDTO.TravelBean travel) {
        this.travel = travel;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<M_Resource> getFiles() {
        return files;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getFiles; setProcess and setSendUsers behave the same way.
     */
    public void setFiles(List<M_Resource> files) {
        this.files = files;
    }

    public List<RE_ApproveDetailList.WrapperDTO.ProcessBean> getProcess() {
        return process;
    }

    public void setProcess(List<RE_ApproveDetailList.WrapperDTO.ProcessBean> process) {
        this.process = process;
    }

    public RE_ApproveDetailList.WrapperDTO.ReimbursementBean getReimbursementBean() {
        return reimbursementBean;
    }

    public void setReimbursementBean(RE_ApproveDetailList.WrapperDTO.ReimbursementBean reimbursementBean) {
        this.reimbursementBean = reimbursementBean;
    }

    public List<RE_ApproveDetailList.WrapperDTO.SendUsersBean> getSendUsers() {
        return sendUsers;
    }

    public void setSendUsers(List<RE_ApproveDetailList.WrapperDTO.SendUsersBean> sendUsers) {
        this.sendUsers = sendUsers;
    }

    public long getReimburTime() {
        return reimburTime;
    }

    public void setReimburTime(long reimburTime) {
        this.reimburTime = reimburTime;
    }

    public String getReimburMoney() {
        return reimburMoney;
    }

    public void setReimburMoney(String reimburMoney) {
        this.reimburMoney = reimburMoney;
    }

    public String getCurApproveName() {
        return mCurApproveName;
    }

    public void setCurApproveName(String curApproveName) {
        this.mCurApproveName = curApproveName;
    }

    public String getReadState() {
        return readState;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }
}

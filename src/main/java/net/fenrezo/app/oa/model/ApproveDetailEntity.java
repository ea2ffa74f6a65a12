/*
 * Flattens one approval into the fields a detail screen reads: applicant, state, money totals,
 * attachments, a single process step, copied users, and typed sections for general, leave, travel,
 * meeting and reimbursement. Procurement is split into loose fields (buyContent, buyDeliveryTime,
 * buyAllMoney) plus the nested ProcurementBean.DetailBean instead of the whole ProcurementBean.
 * The class is a getter and setter bean with no logic. type names the approval kind, but nothing
 * here enforces that only the matching section is set.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

/**
 * <p>
 * 审批详情合并 mode
 * <p>
 */
public class ApproveDetailEntity {
    /**
     * Unlike ApproveCommonEntity, the approval kind is named type here, not applyType.
     */
    private int type;  //审批类型
    private int state;  //审批状态
    private String icon;  //头像
    private String realName;  //名字
    /**
     * Both totals are Strings, so amounts are held as text and this class does no arithmetic on
     * them.
     */
    private String applyAllMoney;  //申请总金额
    private String buyAllMoney;  //采购总金额

    private List<M_Resource> files;  //审批附件
    /**
     * Holds one process step, not the whole list that ApproveCommonEntity keeps.
     */
    private RE_ApproveDetailList.WrapperDTO.ProcessBean processBean;
    private List<RE_ApproveDetailList.WrapperDTO.SendUsersBean> sendUsers;  //抄送
    private RE_ApproveDetailList.WrapperDTO.GeneralBean general;  //一般审批
    private RE_ApproveDetailList.WrapperDTO.LeaveBean leave;  //请假审批
    private RE_ApproveDetailList.WrapperDTO.TravelBean travel;  //出差审批
    //采购
    private String buyContent;  //采购内容
    /**
     * A raw long with no unit conversion in this class.
     */
    private long buyDeliveryTime;  //交货时间
    /**
     * Only the nested procurement detail is kept, not the enclosing ProcurementBean.
     */
    private RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean mDetailBean;  //采购详情
    private RE_ApproveDetailList.WrapperDTO.MeetingBean meeting;  //会议申请
    private RE_ApproveDetailList.WrapperDTO.ReimbursementBean mReimbursementBean;  //审批报销
    /**
     * The field itself is named isProcessEnd, so its accessors are isProcessEnd() and
     * setProcessEnd().
     */
    private boolean isProcessEnd;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getApplyAllMoney() {
        return applyAllMoney;
    }

    public void setApplyAllMoney(String applyAllMoney) {
        this.applyAllMoney = applyAllMoney;
    }

    public String getBuyAllMoney() {
        return buyAllMoney;
    }

    public void setBuyAllMoney(String buyAllMoney) {
        this.buyAllMoney = buyAllMoney;
    }

    public List<M_Resource> getFiles() {
        return files;
    }

    /**
     * Keeps the caller's list reference rather than a copy; setSendUsers does the same.
     */
    public void setFiles(List<M_Resource> files) {
        this.files = files;
    }

    public RE_ApproveDetailList.WrapperDTO.ProcessBean getProcessBean() {
        return processBean;
    }

    public void setProcessBean(RE_ApproveDetailList.WrapperDTO.ProcessBean processBean) {
        this.processBean = processBean;
    }

    public List<RE_ApproveDetailList.WrapperDTO.SendUsersBean> getSendUsers() {
        return sendUsers;
    }

    public void setSendUsers(List<RE_ApproveDetailList.WrapperDTO.SendUsersBean> sendUsers) {
        this.sendUsers = sendUsers;
    }

    public RE_ApproveDetailList.WrapperDTO.GeneralBean getGeneral() {
        return general;
    }

    public void setGeneral(RE_ApproveDetailList.WrapperDTO.GeneralBean general) {
        this.general = general;
    }

    public RE_ApproveDetailList.WrapperDTO.LeaveBean getLeave() {
        return leave;
    }

    public void setLeave(RE_ApproveDetailList.WrapperDTO.LeaveBean leave) {
        this.leave = leave;
    }

    public RE_ApproveDetailList.WrapperDTO.TravelBean getTravel() {
        return travel;
    }

    public void setTravel(RE_ApproveDetailList.WrapperDTO.TravelBean travel) {
        this.travel = travel;
    }

    public String getBuyContent() {
        return buyContent;
    }

    public void setBuyContent(String buyContent) {
        this.buyContent = buyContent;
    }

    public long getBuyDeliveryTime() {
        return buyDeliveryTime;
    }

    public void setBuyDeliveryTime(long buyDeliveryTime) {
        this.buyDeliveryTime = buyDeliveryTime;
    }

    public RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean getDetailBean() {
        return mDetailBean;
    }

    public void setDetailBean(RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean detailBean) {
        this.mDetailBean = detailBean;
    }

    public RE_ApproveDetailList.WrapperDTO.MeetingBean getMeeting() {
        return meeting;
    }

    public void setMeeting(RE_ApproveDetailList.WrapperDTO.MeetingBean meeting) {
        this.meeting = meeting;
    }

    public RE_ApproveDetailList.WrapperDTO.ReimbursementBean getReimbursementBean() {
        return mReimbursementBean;
    }

    public void setReimbursementBean(RE_ApproveDetailList.WrapperDTO.ReimbursementBean reimbursementBean) {
        this.mReimbursementBean = reimbursementBean;
    }

    public boolean isProcessEnd() {
        return isProcessEnd;
    }

    public void setProcessEnd(boolean processEnd) {
        isProcessEnd = processEnd;
    }
}

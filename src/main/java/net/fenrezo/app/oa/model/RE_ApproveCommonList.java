/*
 * Answer of an approval list page: a wrapper with rows, each row one application with its
 * applicant, type, state and form contents. The rows reuse the form and step bean classes nested
 * in RE_ApproveDetailList.WrapperDTO, so a list row and a detail answer hold the same types.
 * Fields are private behind plain getters and setters, unlike the public wrapper fields of the
 * other answers.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ApproveCommonList extends RE_Result {
    /**
     * Stays null until set; getWrapper hands it back without a check, so callers must test it for
     * null.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean implements Serializable {
        /**
         * getRows returns this same list object and it may be null; nothing here replaces null
         * with an empty list.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One application in the list; each getter and setter only reads or writes its matching
         * field, with no checks or conversion.
         */
        public static class RowsBean implements Serializable {
            private String applyId;
            /**
             * applyType and state are kept as raw ints; their meaning is decided by the code that
             * reads them.
             */
            private int applyType;
            private long createTime;
            private String icon;
            private String realName;
            private int state;
            /**
             * readState is text, unlike the int state, and is stored exactly as given.
             */
            private String readState;
            /**
             * Each form kind has its own field; nothing in this class requires that just one is
             * set, so readers should test each one for null.
             */
            private RE_ApproveDetailList.WrapperDTO.GeneralBean general;
            private RE_ApproveDetailList.WrapperDTO.LeaveBean leave;
            private RE_ApproveDetailList.WrapperDTO.MeetingBean meeting;
            private RE_ApproveDetailList.WrapperDTO.ProcurementBean procurement;
            private RE_ApproveDetailList.WrapperDTO.TravelBean travel;
            /**
             * reimbursement is a list of expense items, while the other form kinds are single
             * beans.
             */
            private List<RE_ApproveDetailList.WrapperDTO.ReimbursementBean> reimbursement;
            /**
             * The approval steps; ProcessBean implements ApproveFlowNodesView.IMode, so each step
             * also answers getModeId, getAvatarIcon and getName.
             */
            private List<RE_ApproveDetailList.WrapperDTO.ProcessBean> process;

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

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public String getReadState() {
                return readState;
            }

            public void setReadState(String readState) {
                this.readState = readState;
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

            public RE_ApproveDetailList.WrapperDTO.TravelBean getTravel() {
                return travel;
            }

            public void setTravel(RE_ApproveDetailList.WrapperDTO.TravelBean travel) {
                this.travel = travel;
            }

            public List<RE_ApproveDetailList.WrapperDTO.ReimbursementBean> getReimbursement() {
                return reimbursement;
            }

            public void setReimbursement(List<RE_ApproveDetailList.WrapperDTO.ReimbursementBean> reimbursement) {
                this.reimbursement = reimbursement;
            }

            public List<RE_ApproveDetailList.WrapperDTO.ProcessBean> getProcess() {
                return process;
            }

            public void setProcess(List<RE_ApproveDetailList.WrapperDTO.ProcessBean> process) {
                this.process = process;
            }
        }
    }
}

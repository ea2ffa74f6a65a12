/*
 * Answer of one application's detail: WrapperDTO holds the application's user, its type, state and
 * times, one bean per form kind, the approval steps, further users and attached files. ProcessBean
 * and SendUsersBean implement ApproveFlowNodesView.IMode, exposing userId, icon and realName
 * through getModeId, getAvatarIcon and a getName that never returns null. The form and step beans
 * are also the types of RE_ApproveCommonList rows, so changing one of them changes both answers.
 * Every field is private behind a getter and setter that pass the value through unchanged, with no
 * checks or copies.
 */
package net.fenrezo.app.oa.model;

import android.support.annotation.NonNull;
import java.io.Serializable;
import java.util.List;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.oa.view.ApproveFlowNodesView;

public class RE_ApproveDetailList extends RE_Result {
    /**
     * May stay null; getWrapper returns it unchecked, so callers test it before reading the
     * detail.
     */
    private WrapperDTO wrapper;

    public WrapperDTO getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperDTO wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * The detail payload; getters return the stored references, so a list handed out is the very
     * object held here, not a copy.
     */
    public static class WrapperDTO implements Serializable {
        /**
         * applyType, state and operate are raw ints whose meaning is left to the code that reads
         * them.
         */
        private int applyType;
        private int state;
        private int operate;
        /**
         * userId, icon and realName here belong to the application itself, apart from the same
         * three fields carried by each process step and each send user.
         */
        private String userId;
        private String icon;
        private String realName;
        /**
         * createTime and updateTime are longs kept in whatever unit the answer gives; nothing in
         * this class converts or compares them.
         */
        private long createTime;
        private long updateTime;
        /**
         * One field per form kind; any of them may be null, so readers test each one before use.
         */
        private GeneralBean general;
        private LeaveBean leave;
        private MeetingBean meeting;
        private ProcurementBean procurement;
        private TravelBean travel;
        /**
         * reimbursement holds several expense items, unlike the single form beans above.
         */
        private List<ReimbursementBean> reimbursement;
        /**
         * process holds the approval steps and sendUsers further people, both as IMode
         * implementations; either list may be null when the answer lacks it.
         */
        private List<ProcessBean> process;
        private List<SendUsersBean> sendUsers;
        /**
         * Attached files as M_Resource entries, returned as the same list object.
         */
        private List<M_Resource> files;

        public int getApplyType() {
            return applyType;
        }

        public void setApplyType(int applyType) {
            this.applyType = applyType;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getOperate() {
            return operate;
        }

        public void setOperate(int operate) {
            this.operate = operate;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public GeneralBean getGeneral() {
            return general;
        }

        public void setGeneral(GeneralBean general) {
            this.general = general;
        }

        public LeaveBean getLeave() {
            return leave;
        }

        public void setLeave(LeaveBean leave) {
            this.leave = leave;
        }

        public MeetingBean getMeeting() {
            return meeting;
        }

        public void setMeeting(MeetingBean meeting) {
            this.meeting = meeting;
        }

        public ProcurementBean getProcurement() {
            return procurement;
        }

        public void setProcurement(ProcurementBean procurement) {
            this.procurement = procurement;
        }

        public TravelBean getTravel() {
            return travel;
        }

        public void setTravel(TravelBean travel) {
            this.travel = travel;
        }

        public List<ReimbursementBean> getReimbursement() {
            return reimbursement;
        }

        public void setReimbursement(List<ReimbursementBean> reimbursement) {
            this.reimbursement = reimbursement;
        }

        public List<ProcessBean> getProcess() {
            return process;
        }

        public void setProcess(List<ProcessBean> process) {
            this.process = process;
        }

        public List<SendUsersBean> getSendUsers() {
            return sendUsers;
        }

        public void setSendUsers(List<SendUsersBean> sendUsers) {
            this.sendUsers = sendUsers;
        }

        public List<M_Resource> getFiles() {
            return files;
        }

        public void setFiles(List<M_Resource> files) {
            this.files = files;
        }

        /**
         * The plain form: a title and free text content.
         */
        public static class GeneralBean implements Serializable {
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * The leave form: leaveType code and leaveName text side by side, a time span, days kept
         * as text so a value like "1.5" stays as written, and content.
         */
        public static class LeaveBean implements Serializable {
            private String leaveType;
            private String leaveName;
            /**
             * Both times are longs stored as sent; nothing here checks that the end falls after
             * the begin.
             */
            private long beginTime;
            private long endTime;
            private String days;
            private String content;

            public String getLeaveType() {
                return leaveType;
            }

            public void setLeaveType(String leaveType) {
                this.leaveType = leaveType;
            }

            public String getLeaveName() {
                return leaveName;
            }

            public void setLeaveName(String leaveName) {
                this.leaveName = leaveName;
            }

            public long getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(long beginTime) {
                this.beginTime = beginTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public String getDays() {
                return days;
            }

            public void setDays(String days) {
                this.days = days;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * The meeting form: name, time span, address, master, slave and content, all stored
         * exactly as given.
         */
        public static class MeetingBean implements Serializable {
            private String meetingName;
            private long beginTime;
            private long endTime;
            private String address;
            private String master;
            private String slave;
            private String content;

            public String getMeetingName() {
                return meetingName;
            }

            public void setMeetingName(String meetingName) {
                this.meetingName = meetingName;
            }

            public long getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(long beginTime) {
                this.beginTime = beginTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getMaster() {
                return master;
            }

            public void setMaster(String master) {
                this.master = master;
            }

            public String getSlave() {
                return slave;
            }

            public void setSlave(String slave) {
                this.slave = slave;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * One approval step: its user, a state int, a remark and updateTime; as an
         * ApproveFlowNodesView.IMode it exposes its user through the three methods below.
         */
        public static class ProcessBean implements Serializable, ApproveFlowNodesView.IMode {
            private String userId;
            private String icon;
            private String realName;
            private int state;
            private String remark;
            private long updateTime;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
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

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

        /**
         * Returns the same value as getUserId, so a step's IMode id is its user's id.
         */
        @Override
        public String getModeId() {
            return userId;
        }

        /**
         * Returns the same value as getIcon.
         */
        @Override
        public String getAvatarIcon() {
            return icon;
        }

        /**
         * Promises a non-null result, so a null realName becomes an empty string: null gives "",
         * while a realName of "abc" gives "abc".
         */
        @NonNull
        @Override
        public String getName() {
            return realName == null ? "" : realName;
        }
        }

        /**
         * The procurement form: content, a deliveryTime long and a list of item rows, which may be
         * null.
         */
        public static class ProcurementBean implements Serializable {
            private String content;
            private long deliveryTime;
            private List<DetailBean> detail;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public long getDeliveryTime() {
                return deliveryTime;
            }

            public void setDeliveryTime(long deliveryTime) {
                this.deliveryTime = deliveryTime;
            }

            public List<DetailBean> getDetail() {
                return detail;
            }

            public void setDetail(List<DetailBean> detail) {
                this.detail = detail;
            }

            /**
             * One procured item: index as given, itemName, num as a long count and money as text,
             * so an amount written "12.50" keeps its written digits.
             */
            public static class DetailBean implements Serializable {
                private int index;
                private String itemName;
                private long num;
                private String money;

                public int getIndex() {
                    return index;
                }

                public void setIndex(int index) {
                    this.index = index;
                }

                public String getItemName() {
                    return itemName;
                }

                public void setItemName(String itemName) {
                    this.itemName = itemName;
                }

                public long getNum() {
                    return num;
                }

                public void setNum(long num) {
                    this.num = num;
                }

                public String getMoney() {
                    return money;
                }

                public void setMoney(String money) {
                    this.money = money;
                }
            }
        }

        /**
         * One expense item: index, type as text, content, money as text and a time long; the list
         * keeps the answer's order and nothing here sorts it by index.
         */
        public static class ReimbursementBean implements Serializable {
            private int index;
            private String type;
            private String content;
            private String money;
            private long time;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }
        }

        /**
         * A further user tied to the application, carrying only id, icon and name; it implements
         * IMode the same way ProcessBean does.
         */
        public static class SendUsersBean implements Serializable, ApproveFlowNodesView.IMode {
            private String userId;
            private String icon;
            private String realName;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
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

        /**
         * Returns the same value as getUserId.
         */
        @Override
        public String getModeId() {
            return userId;
        }

        /**
         * Returns the same value as getIcon.
         */
        @Override
        public String getAvatarIcon() {
            return icon;
        }

        /**
         * Never null: a missing realName yields "", so IMode callers need no null check.
         */
        @NonNull
        @Override
        public String getName() {
            return realName == null ? "" : realName;
        }
        }

        /**
         * The travel form: a begin and end time, days kept as text, address and content.
         */
        public static class TravelBean implements Serializable {
            /**
             * Stored as sent; nothing here checks the order of the two times or works out days
             * from them.
             */
            private long beginTime;
            private long endTime;
            private String days;
            private String address;
            private String content;

            public long getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(long beginTime) {
                this.beginTime = beginTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public String getDays() {
                return days;
            }

            public void setDays(String days) {
                this.days = days;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}

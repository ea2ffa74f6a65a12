/*
 * Registration details for a circle post: admin id, post id, topic, school, join status and
 * registration count, with the registered users as CheckBean items and two UI flags for checked
 * and admin.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

public class M_CircleRegisterDetail {
    public String adminUserId;
    public String postId;
    public String topic;
    public String schoolId;
    public int joinStatus;
    public int registerCount;
    public List<CheckBean> items;
    public boolean isCheck = false;
    public boolean isAdmin = false;//是否是管理员

    /**
     * One registered user. Equality and hash use only userId, so contains or remove on items
     * matches by user whatever the other fields hold; userId must be set before either is used.
     */
    public static class CheckBean implements Serializable {

        private static final long serialVersionUID = 3445376576695532063L;
        /**
         * actpId : 59188117730182751
         * userId : 58811364929085456
         * status : 1
         * userDescribe : {"gradeId":"58934422813126735","className":"默认班级","gradeName":"高三级","54023ac552abcb5c393e":"7","9cebaf78eb6eb538f15b":"7","classId":"58934500877450243"}
         */
        public String schoolId;
        public String updateTime;
        public String createTime;

        public String actpId;
        public String userId;
        public String realName;
        public String status;
        public String userDescribe;
        public String icon;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            // Because this compares getClass, an instance of a subclass is never equal to a plain
            // CheckBean.
            if (obj == null || getClass() != obj.getClass()) return false;

            CheckBean checkBean = (CheckBean) obj;

            return userId.equals(checkBean.userId);
        }

        @Override
        public int hashCode() {
            int result = userId.hashCode();
            return result;
        }
    }

}

/*
 * Wraps one nested account record on top of RE_Result's base answer fields; the record's values
 * are reached through getRelationInfo().
 */
package net.fenrezo.xuelejz.info.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of an invitation by mobile number: the invited account.
 */
public class RE_MobileInvite extends RE_Result {

    /**
     * Null until set, so getRelationInfo() can return null and callers should check it before
     * reading any of the record's fields.
     */
    private RelationInfoEntity relationInfo;

    public RelationInfoEntity getRelationInfo() {
        return relationInfo;
    }

    public void setRelationInfo(RelationInfoEntity relationInfo) {
        this.relationInfo = relationInfo;
    }

    /**
     * Static so it can be created without an outer RE_MobileInvite instance, which
     * reflection-based JSON parsers need. Its fields are those of M_FamilyTies without
     * invitationTime, but the two are separate types with no conversion between them here, and
     * this one is not Serializable.
     */
    public static class RelationInfoEntity {

        private String relativeName;
        private String userName;
        private String userHead;
        private String userId;
        private String mobile;
        private String company;
        private String province;
        private String password;
        /**
         * status is a String, so compare it with equals.
         */
        private String status;

        public String getRelativeName() {
            return relativeName;
        }

        public void setRelativeName(String relativeName) {
            this.relativeName = relativeName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserHead() {
            return userHead;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}

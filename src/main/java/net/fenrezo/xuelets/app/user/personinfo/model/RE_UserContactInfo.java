/*
 * Response holding the signed-in user's profile as one UserContactInfo. That bean keeps each
 * profile item in a private field with a getter/setter pair. Every field is a String, so sex,
 * birthday and emailStatus arrive as text codes, and callers must compare or parse them as text.
 */
package net.fenrezo.xuelets.app.user.personinfo.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The signed-in user's own profile. sex "0" male, "1" female; birthday in milliseconds as text;
 * emailStatus "2" a verified e-mail.
 */
public class RE_UserContactInfo extends RE_Result {
    public UserContactInfo wrapper;

    /**
     * Its fields are private and reached only through the accessor pairs below.
     */
    public static class UserContactInfo {
        private String userId;
        private String userName;
        private String icon;
        private String identityDescription;
        private String orgName;
        /**
         * Kept as text, so compare it with the strings "0" and "1", not with ints.
         */
        private String sex;
        /**
         * Milliseconds held as text: convert it with Long.parseLong before formatting, which
         * throws NumberFormatException on empty or non-numeric text.
         */
        private String birthday;
        private String signature;
        private String mobile;
        private String email;
        private String emailStatus;
        private String qq;
        private String address;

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIdentityDescription() {
            return identityDescription;
        }

        public void setIdentityDescription(String identityDescription) {
            this.identityDescription = identityDescription;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        /**
         * Returns the raw text unchanged, which is null when never set, so check it before
         * parsing.
         */
        public String getBirthday() {
            return birthday;
        }

        /**
         * Expects milliseconds already turned to text, such as String.valueOf(millis), to match
         * what the getter's readers parse.
         */
        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getEmailStatus() {
            return emailStatus;
        }

        public void setEmailStatus(String emailStatus) {
            this.emailStatus = emailStatus;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}

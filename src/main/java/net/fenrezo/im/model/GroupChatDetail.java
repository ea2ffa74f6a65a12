package net.fenrezo.im.model;

import java.io.Serializable;

/**
 * A group chat's member list as the member screens show it.
 */
public class GroupChatDetail implements Serializable {

    /**
     * One member: id, name and icon, and whether the delete screen has it ticked.
     */
    public static class MemberListBean implements Serializable {
        public boolean isChecked;
        private String userId;
        private String userName;
        private String userIcon;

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
    }
}

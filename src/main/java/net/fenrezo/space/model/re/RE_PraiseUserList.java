/*
 * Response carrying a list of UserListBean entries, each holding a creation time, an icon and a
 * user name as plain strings.
 */
package net.fenrezo.space.model.re;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_PraiseUserList extends RE_Result {

    /**
     * Null until set; the getter returns this same list reference, so a caller's changes to it
     * show in this object.
     */
    private List<UserListBean> userList;

    public List<UserListBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserListBean> userList) {
        this.userList = userList;
    }

    /**
     * Serializable, so entries can go through Java serialization; createTime stays raw text with
     * no date parsing here.
     */
    public static class UserListBean implements java.io.Serializable {

        private String createTime;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        private String icon;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        private String userName;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}

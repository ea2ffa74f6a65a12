package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_PraiseUserList extends RE_Result {

    private String userList;

    public String getUserList() {
        return userList;
    }

    public void setUserList(String userList) {
        this.userList = userList;
    }

    public static class UserListBean implements java.io.Serializable {

        private String createTime;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
}
}

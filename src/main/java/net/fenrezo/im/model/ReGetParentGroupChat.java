package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of notify2017/getParentGroup: the parent group chats of the user's classes.
 */
public class ReGetParentGroupChat extends RE_Result {
    private List<ParentGroupChat> groupChatList;

    public List<ParentGroupChat> getGroupChatList() {
        return groupChatList;
    }

    public void setGroupChatList(List<ParentGroupChat> groupChatList) {
        this.groupChatList = groupChatList;
    }
}

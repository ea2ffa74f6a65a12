/*
 * Response model wrapping the list of ServerGroupChatDetail records for group chats;
 * ContactGroupChat reads only its first entry when looking a chat up by id.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.greendao.entity.ServerGroupChatDetail;

/**
 * 获取群聊列表的数据
 */
public class ReGetGroupChats extends RE_Result {

    private List<ServerGroupChatDetail> groupChatList;

    public void setGroupChatList(List<ServerGroupChatDetail> groupChatList) {
        this.groupChatList = groupChatList;
    }

    public List<ServerGroupChatDetail> getGroupChatList() {
        return groupChatList;
    }
}

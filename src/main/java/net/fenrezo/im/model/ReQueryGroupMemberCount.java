/*
 * Response model for a group chat's name, member count and the caller's holder status, with plain
 * getters and setters. Every field is kept as a String, including the holder flag, the query
 * permission and the count, so callers must parse them before use.
 */
package net.fenrezo.im.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 获取群聊人数及是否为群主的信息
 */
public class ReQueryGroupMemberCount extends RE_Result {

    private String  isGroupHolder;//是否为群主
    private String  groupChatName;//群名称
    private String  isQuery;//	是否允许群成员查看成员资料
    private String  memberCount;//	成员数量

    public String getIsGroupHolder() {
        return isGroupHolder;
    }

    public void setIsGroupHolder(String isGroupHolder) {
        this.isGroupHolder = isGroupHolder;
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }

    public String getIsQuery() {
        return isQuery;
    }

    public void setIsQuery(String isQuery) {
        this.isQuery = isQuery;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }
}

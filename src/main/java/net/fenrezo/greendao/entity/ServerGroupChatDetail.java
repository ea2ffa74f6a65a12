/*
 * Holds one group chat's detail as parsed from a server answer, on top of the fields RE_Result
 * carries. Every field is read and written only through plain getters and setters, with no checks
 * or conversions.
 */
package net.fenrezo.greendao.entity;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A group chat as the server answers it: id, name, type, whether the user holds the group or may
 * query it ("1"/"0"), and its members.
 */
public class ServerGroupChatDetail extends RE_Result {

    private String groupChatId;
    private String groupChatName;
    /**
     * Kept as an int, unlike the two string flags below, so it reads 0 when the answer never set
     * it.
     */
    private int groupCahtType;
    private String isGroupHolder;
    private String isQuery;
    /**
     * The getter returns the very list the setter was given, so callers share and may change the
     * same list.
     */
    private List<ServerContactUser> memberList;

    public String getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }

    public int getGroupCahtType() {
        return groupCahtType;
    }

    public void setGroupCahtType(int groupCahtType) {
        this.groupCahtType = groupCahtType;
    }

    public String getIsGroupHolder() {
        return isGroupHolder;
    }

    public void setIsGroupHolder(String isGroupHolder) {
        this.isGroupHolder = isGroupHolder;
    }

    public String getIsQuery() {
        return isQuery;
    }

    public void setIsQuery(String isQuery) {
        this.isQuery = isQuery;
    }

    public List<ServerContactUser> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<ServerContactUser> memberList) {
        this.memberList = memberList;
    }
}

/*
 * Response model for the user's contact list, holding ServerContactUser entities and an integer
 * groupChatCount. Both are exposed through plain getters and setters with no checks or copying.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.greendao.entity.ServerContactUser;

/**
 * 获取用户联系人列表
 */

public class ReGetContactUser extends RE_Result{

    private List<ServerContactUser> contacts;
    private int groupChatCount;

    public List<ServerContactUser> getContacts()
    {
        return contacts;
    }

    public void setContacts(List<ServerContactUser> contacts)
    {
        this.contacts = contacts;
    }

    public int getGroupChatCount()
    {
        return groupChatCount;
    }

    public void setGroupChatCount(int groupChatCount)
    {
        this.groupChatCount = groupChatCount;
    }
}

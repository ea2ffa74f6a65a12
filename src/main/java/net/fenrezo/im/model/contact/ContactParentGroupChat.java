/*
 * Builds the contact-list form of a parent group chat from a ParentGroupChat, copying its icon,
 * class, school, join flag and status. setUsers then refills the inherited member list from server
 * users and marks a comma-separated list of ids as already chosen.
 */
package net.fenrezo.im.model.contact;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.im.model.ParentGroupChat;

public class ContactParentGroupChat extends ContactGroupChat {

    private String icon;
    private boolean isJoin;
    private String classId;
    private int status;
    private String schoolId;

    public ContactParentGroupChat(ParentGroupChat parentGroupChat) {
        super(parentGroupChat.getGroupChatId(), parentGroupChat.getGroupChatName());
        // When the source chat has no id, the class id is used as the group id so that the group
        // id is not left empty.
        if (TextUtils.isEmpty(parentGroupChat.getGroupChatId())){
            setGroupId(parentGroupChat.getClassId());
        }
        icon = parentGroupChat.getGroupChatIcon();
        classId = parentGroupChat.getClassId();
        schoolId = parentGroupChat.getSchoolId();
        isJoin = parentGroupChat.isJoin();
        status = parentGroupChat.getStatus();
    }

    public void setUsers(List<ServerContactUser> users, String anotherUsers) {
        // The member list is cleared first, so each call replaces the members rather than
        // appending to them.
        mUsers.clear();
        for (ServerContactUser user : users) {
            mUsers.add(new ContactUser(user));
        }

        // An empty string means no ids, so nothing is counted as missing.
        String[] split = anotherUsers.isEmpty() ? new String[0] : anotherUsers.split(",");

        // Each id that getContactUserOrParentById finds is checked and disabled, so it shows as
        // selected and cannot be changed. Each id it does not find adds one to unInContactCount.
        // Example: "a,b" where only a is present checks and disables a and adds 1 to the count.
        for (String userId : split) {
            ContactUser contactUser = getContactUserOrParentById(userId);
            if (contactUser != null) {
                contactUser.setCheck(true);
                contactUser.setEnable(false);
            } else {
                unInContactCount++;
            }
        }

    }


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }
}

/*
 * Wraps a ContactGroupChat as one row of a group-chat list, copying the extra fields of the
 * parent-group variant and picking the row's section title from which variant it is. A second
 * constructor builds a placeholder row that has no chat behind it. The copied fields live on
 * independently of the wrapped chat, except the join flag, which setJoin writes back.
 */
package net.fenrezo.im.model.contact;

public class ContactGroupChatUser extends ContactUser {

    private ContactGroupChat contactGroupChat;
    private String icon;
    private boolean isJoin;
    private int status;
    private String classId;
    private String title;
    private boolean isEmptyParent = false;
    private boolean isParent;
    private boolean isShowTitle;

    /**
     * A ContactParentGroupChat has its icon, class id, join flag and status copied, and the row is
     * marked as parent with the parent-group title. Any other chat keeps the defaults (null icon
     * and class id, false flags, status 0) and gets the other-discussion title.
     */
    public ContactGroupChatUser(ContactGroupChat contactGroupChat) {
        super(contactGroupChat.getGroupId(), contactGroupChat.getName());

        this.contactGroupChat = contactGroupChat;
        if (contactGroupChat instanceof ContactParentGroupChat) {
            ContactParentGroupChat parentGroupChat = (ContactParentGroupChat) contactGroupChat;
            icon = parentGroupChat.getIcon();
            classId = parentGroupChat.getClassId();
            isJoin = parentGroupChat.isJoin();
            status = parentGroupChat.getStatus();
            title = "家长群";
            isParent = true;
        } else {
            title = "其他讨论组";
        }
    }

    /**
     * Placeholder row with id "-1" and an empty name. contactGroupChat stays null, and the title
     * is forced visible so the section header still shows when there are no chats.
     */
    public ContactGroupChatUser(boolean isEmptyParent) {
        super("-1", "");
        this.isEmptyParent = isEmptyParent;
        title = "家长群";
        isShowTitle = true;
    }

    public ContactGroupChat getContactGroupChat() {
        return contactGroupChat;
    }

    public void setContactGroupChat(ContactGroupChat contactGroupChat) {
        this.contactGroupChat = contactGroupChat;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEmptyParent() {
        return isEmptyParent;
    }

    public void setEmptyParent(boolean emptyParent) {
        isEmptyParent = emptyParent;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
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
        // Keeps the wrapped parent chat's join flag in step with this row. The other setters
        // change only the copy held here, and a plain chat has no join flag to update.
        if (contactGroupChat instanceof ContactParentGroupChat) {
            ((ContactParentGroupChat) contactGroupChat).setJoin(isJoin);
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }
}

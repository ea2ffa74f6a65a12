/*
 * Loads the discussion-group section of the contact list off the main thread and returns the built
 * rows on the UI thread. getChatGroup fetches parent group chats (for teachers and parents only)
 * and the other group chats from ContactManger. tranGroupChatToLocal rebuilds the inherited mUsers
 * from them, and callBack delivers the rows. Each load holds this object's lock, so two loads
 * never rebuild mUsers at the same time.
 */
package net.fenrezo.im.model.contact;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.im.util.MapSet;
import net.fenrezo.im.util.helper.contact.ContactManger;

public class ContactSpecialGroup extends ContactGroup {

    private MapSet<ContactUser> mParentGroupChats = new MapSet<>();

    public ContactSpecialGroup() {
        super(7);
    }

    @Override
    protected void initGroupName() {
        mGroupName = "讨论组";
    }

    @Override
    public int getUserCount() {
        // The count comes from ContactManger, not from the rows built here, so it does not depend
        // on a load having run.
        return ContactManger.getInstance().getGroupChatCount();
    }

    public void setCount(int count) {
        //do nothing
    }

    public void getChatGroup(final OnDataPrepared mOnDataPrepared) {

        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ContactSpecialGroup.this) {
                    List<ContactParentGroupChat> parentGroupChatsSync = null;
                    if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isParent()) {
                        parentGroupChatsSync = ContactManger.getInstance().getParentGroupChatsSync(false);

                    }

                    List<ContactGroupChat> groupChatsSync = ContactManger.getInstance().getGroupChatsSync();
                    tranGroupChatToLocal(groupChatsSync, parentGroupChatsSync);
                    callBack(mOnDataPrepared);
                }
            }
        });
    }

    private void callBack(final OnDataPrepared mOnDataPrepared) {
        // The array is read on the worker thread while the lock is still held. The null check on
        // the listener happens only on the UI side.
        final List<ContactUser> users = mUsers.getArray();
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOnDataPrepared != null) {
                    mOnDataPrepared.onDataPrepared(users);
                }
            }
        });
    }

    private void tranGroupChatToLocal(List<ContactGroupChat> groupChats, List<ContactParentGroupChat> parentGroupChats) {
        mUsers.clear();
        // Parent rows come first. When that list is null or empty, a placeholder row stands in so
        // the section still shows its title. A row shows its title only when its index is 0, so
        // each section gets one header. Example: parents [p1, p2] and chats [g1] give p1 (titled),
        // p2, g1 (titled).
        if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isParent()) {
            if (!CommonUtil.isEmpty(parentGroupChats)) {
                for (ContactParentGroupChat parentGroupChat : parentGroupChats) {
                    ContactGroupChatUser user = new ContactGroupChatUser(parentGroupChat);
                    user.setType(7);
                    user.setShowTitle(parentGroupChats.indexOf(parentGroupChat) == 0);
                    mUsers.add(user);
                }
            } else {
                mUsers.add(new ContactGroupChatUser(true));
            }
        }

        if (!CommonUtil.isEmpty(groupChats)) {
            for (ContactGroupChat groupChat : groupChats) {
                ContactGroupChatUser user = new ContactGroupChatUser(groupChat);
                user.setShowTitle(groupChats.indexOf(groupChat) == 0);
                user.setType(7);
                mUsers.add(user);
            }
        }


    }

    public interface OnDataPrepared {
        void onDataPrepared(List<ContactUser> users);
    }

}

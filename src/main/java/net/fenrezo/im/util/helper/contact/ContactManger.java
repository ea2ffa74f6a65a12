/*
 * Routes contact, group-chat, class-teacher and area-school calls from one process-wide instance
 * to four helper objects that it owns. The methods ending in Sync return their result on the
 * calling thread. Most of the void get methods hand work to a helper instead; for group chats the
 * helper runs it on a background executor and posts a ContactDataEvent with the result. Lookups
 * for the signed-in user's own id are answered from LoginManager rather than from any helper. init
 * loads contacts and the full group-chat list, while clear and onUpdateContactOnChildChange swap
 * in fresh helpers and so discard their cached data.
 */
package net.fenrezo.im.util.helper.contact;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.greendao.entity.ServerGroupChatDetail;
import net.fenrezo.im.model.ReGetGroupChats;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactSpecialGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;

public class ContactManger {

    private ContactGroupDataHelper mContactGroupDataHelper;
    private GroupChatDataHelper mGroupChatDataHelper;
    private ClassTeacherDataHelper mTeacherClassDataHelper;
    private AreaSchoolDataHelper mAreaSchoolDataHelper;
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same helper fields.
     */
    private static ContactManger instance = new ContactManger();

    public static ContactManger getInstance() {
        return instance;
    }

    private ContactManger() {
        mContactGroupDataHelper = new ContactGroupDataHelper();
        mGroupChatDataHelper = new GroupChatDataHelper();
        mTeacherClassDataHelper = new ClassTeacherDataHelper();
        mAreaSchoolDataHelper = new AreaSchoolDataHelper();
    }

    public ClassTeacherDataHelper getTeacherClassDataHelper() {
        return mTeacherClassDataHelper;
    }

    public AreaSchoolDataHelper getAreaSchoolDataHelper() {
        return mAreaSchoolDataHelper;
    }

    public void getContactList() {
        // Starts the helper's contact-group load and then calls refreshContactList, which makes
        // the helper notify listeners of the contact list data.
        mContactGroupDataHelper.getContactGroupsAsync();
        refreshContactList();
    }

    public void getContactUserById(String id) {
        mContactGroupDataHelper.getUserById(id);
    }

    public void getChatGroupById(String id, boolean isUpdate) {
        mGroupChatDataHelper.getGroupChatById(id, isUpdate);
    }

    //判断是否有公用联系人列表
    public boolean isCacheContactList() {
        return !CommonUtil.isEmpty(mContactGroupDataHelper.getContactAllUser());
    }

    //判断是否有数据
    public boolean isCacheChatGroup() {
        return mGroupChatDataHelper.isCache();
    }

    public ContactGroup getChatGroup() {
        // Looks up the group whose id is the string "7". When the helper has no such group, an
        // empty ContactSpecialGroup is returned, so callers never receive null.
        int chatGroupType = 7;
        ContactGroup group = mContactGroupDataHelper.getGroupById(String.valueOf(chatGroupType));

        return group == null ? new ContactSpecialGroup() : group;
    }

    public ContactGroup getGroup(int groupType) {
        ContactGroup group = mContactGroupDataHelper.getGroupById(String.valueOf(groupType));

        // Uses the same fallback as getChatGroup, but the placeholder is a plain ContactGroup
        // built from the requested type.
        return group == null ? new ContactGroup(groupType) : group;
    }

    public ArrayList<ContactGroup> getGroups() {
        return mContactGroupDataHelper.getContactGroups();
    }

    public void getUserByIds(List<String> ids) {
        // An empty id list returns early, so the helper is never asked to look up nothing.
        if (CommonUtil.isEmpty(ids)) {
            return;
        }
        mContactGroupDataHelper.getUserByIds(ids);
    }

    public List<ContactUser> getUsersByIdsSync(List<String> ids) {
        if (CommonUtil.isEmpty(ids)) {
            // Returns null rather than an empty list for empty input; getUnOwnContactUserById
            // handles this through CommonUtil.isEmpty.
            return null;
        }

        return mContactGroupDataHelper.getUsersByIdsSync(ids);
    }

    public ContactUser getUserByIdLocal(String id) {
        // id must not be null, because equals is called on it. The current user is built from
        // login data instead of being looked up in the contact cache.
        if (id.equals(LoginManager.getInstance().getUserId())) {
            return getUserSelf();
        }

        return mContactGroupDataHelper.getContactUserByIdLocal(id);
    }

    public void getChatGroupById(String groupId) {
        mGroupChatDataHelper.getGroupChatById(groupId, false);
    }


    public void refreshContactList() {
        mContactGroupDataHelper.notifyContactListData();
    }


    public boolean isInContact(String userId) {
        // The field is null for a moment inside onUpdateContactOnChildChange; during that moment
        // this check returns false instead of throwing.
        if (mContactGroupDataHelper == null) {
            return false;
        }
        return mContactGroupDataHelper.getIsInContact(userId);
    }

    public boolean isContactInitSuccess() {
        return mContactGroupDataHelper.isContactInitSuccess();
    }


    public void addGroupChat(List<ContactUser> users, String groupId, String name) {
        // The helper appends the current user to users, so the list passed in must be mutable and
        // will be changed.
        mGroupChatDataHelper.addGroupChat(users, groupId, name);
    }

    public void getChatGroupByIds(List<String> ids) {
        if (CommonUtil.isEmpty(ids)) {
            return;
        }
        mGroupChatDataHelper.getGroupChatsByIds(ids);
    }


    public void removeGroupById(String groupId) {
        mGroupChatDataHelper.removeGroupById(groupId);
    }

    public void getChatGroupUserById(final String groupId, final String userId) {
        // The arguments are passed in swapped order because the helper's method takes the user id
        // first.
        mGroupChatDataHelper.getGroupChatUserById(userId, groupId);
    }

    //手动更新联系人
    public void getWorkMate() {
        mContactGroupDataHelper.getWorkMate();
    }

    public List<ContactGroupChat> getGroupChatsSync() {
        return mGroupChatDataHelper.getGroupChatsSync();
    }

    public List<ContactParentGroupChat> getParentGroupChatsSync(boolean isUpdateNet) {
        return mGroupChatDataHelper.getParentGroupChatsSync(isUpdateNet);
    }

    public void changeParenGroup() {
        mGroupChatDataHelper.getParentGroupChats(true);
    }

    public int getGroupChatCount() {
        return mGroupChatDataHelper.getGroupCount();
    }

    public void init() {
        getContactList();
        // Queues the full group-chat fetch on the group helper's single-thread executor; this call
        // does not wait for the data.
        mGroupChatDataHelper.getGroupChats();
    }

    public List<ContactGroupChat> getGroupChatsByIdsSync(List<String> ids) {
        if (CommonUtil.isEmpty(ids)) {
            return null;
        }

        return mGroupChatDataHelper.getGroupChatsByIdsSync(ids);
    }

    public ContactUser getUserSelf() {
        // A new ContactUser is built on every call, so changes made to the returned object are not
        // kept anywhere.
        ContactUser user = new ContactUser(LoginManager.getInstance().getUserId());
        user.setUserName(LoginManager.getInstance().getUserName());
        user.setUserIcon(LoginManager.getInstance().getUserIcon());
        return user;
    }


    public ContactGroup getGroupByIdLocal(String groupId) {
        return mGroupChatDataHelper.getGroupChatByIdLocal(groupId);
    }

    public ContactUser getContactUserByIdSync(String userId) {
        if (userId.equals(LoginManager.getInstance().getUserId())) {
            return getUserSelf();
        } else {
            return mContactGroupDataHelper.getUserByIdSync(userId);
        }

    }

    public ContactGroupChat getChatGroupByIdSync(String groupId, boolean isRefresh) {
        ContactGroupChat groupChat = mGroupChatDataHelper.getGroupChatDetailSync(groupId, isRefresh);
        // When the loaded chat has no name, a second blocking request by id supplies it. The name
        // comes from the first entry returned, and only when the state passes CommonUtil.isOne and
        // the list is not empty.
        if (groupChat != null && TextUtils.isEmpty(groupChat.getName())) {
            ReGetGroupChats data = Api.ready.getGroupNameById(groupId).execute().body();
            if (data != null && CommonUtil.isOne(data.getState()) && !CommonUtil.isEmpty(data.getGroupChatList())) {
                ServerGroupChatDetail detail = data.getGroupChatList().get(0);
                if (detail != null) {
                    groupChat.setGroupName(detail.getGroupChatName());
                }
            }
        }
        return groupChat;
    }

    public void onUpdateContactOnChildChange(String childId) {
        // Replacing the helper drops its cached contacts, and the new helper loads groups for
        // childId. Any reference obtained earlier from getContactGroupDataHelper still points to
        // the old instance.
        mContactGroupDataHelper = null;
        mContactGroupDataHelper = new ContactGroupDataHelper();
        mContactGroupDataHelper.getContactGroupsAsync(childId);
    }

    public ContactUser getChatGroupUserByIdSync(String id, String userId) {
        // Lookup runs in three tiers: the current user from login data, then the members of group
        // id (fetched if needed), then a plain user lookup for users not found in that group.
        if (userId.equals(LoginManager.getInstance().getUserId())) {
            return getUserSelf();
        }
        ContactUser contactUser = mGroupChatDataHelper.getUserByIdSync(id, userId);
        if (contactUser != null) {
            return contactUser;
        }
        return getUnOwnContactUserById(userId);
    }

    private ContactUser getUnOwnContactUserById(String userId) {
        List<String> list = new ArrayList<>();
        list.add(userId);
        // Wraps the single id in a list so it can reuse the batch lookup; a null or empty result
        // yields null.
        List<ContactUser> contactUserList = getUsersByIdsSync(list);
        if (!CommonUtil.isEmpty(contactUserList)) {
            return contactUserList.get(0);
        } else {
            return null;
        }

    }

    public void clear() {
        // Fresh helpers discard all cached contacts, group chats, class data and area data.
        mGroupChatDataHelper = new GroupChatDataHelper();
        mContactGroupDataHelper = new ContactGroupDataHelper();
        mTeacherClassDataHelper = new ClassTeacherDataHelper();
        mAreaSchoolDataHelper = new AreaSchoolDataHelper();
    }


    public ContactGroupDataHelper getContactGroupDataHelper() {
        return mContactGroupDataHelper;
    }

    public boolean isParentGroup(String groupId) {
        // Returns true only if the id is in the cached parent-group set; nothing is fetched.
        return mGroupChatDataHelper.isParentGroup(groupId);
    }
}

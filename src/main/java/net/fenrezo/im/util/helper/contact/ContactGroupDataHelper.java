/*
 * Keeps the signed-in user's contacts in two forms: a flat set of ContactUser objects and a set of
 * ContactGroup buckets that depends on the user's role. getContactDataSync picks the database or
 * the server based on the stored Version and the isServer flag, then tranServerToLocalData
 * rebuilds the flat set and createGroup builds the buckets from it. The async wrappers run these
 * loads on a single-thread executor or on XLExecutor.DEFAULT and report results by posting
 * ContactDataEvent. Checking, unchecking and disabling users goes through the groups or through id
 * lookups that also search each user's parents.
 */
package net.fenrezo.im.util.helper.contact;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.greendao.entity.Version;
import net.fenrezo.im.database.ContactDataBaseManager;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.model.ReGetContactUser;
import net.fenrezo.im.model.ReGetSeverUsers;
import net.fenrezo.im.model.ServerUser;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactSpecialGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.MapSet;
import net.fenrezo.im.util.push.RongYunNotifyManager;

public class ContactGroupDataHelper implements Serializable {

    /**
     * Tasks submitted here run one at a time, in order. clear() calls shutdownNow, after which
     * this executor accepts no more tasks.
     */
    ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Ids that already triggered a full server refresh in getUserByIdSync. A later miss on the
     * same id skips the network call, so each missing id costs at most one refresh.
     */
    private List<String> unableUserId = new ArrayList<>();
    /**
     * Users returned by getUsersByIdsSync that are not in the contact list. They are cached here
     * so that repeated lookups of the same id skip the server.
     */
    private MapSet<ContactUser> unOwnContactUser = new MapSet<>();
    /**
     * Holds only the groups chosen for the current role by createGroup, and getGroupById looks
     * groups up by id through get.
     */
    MapSet<ContactGroup> mGroupMapSet = new MapSet<>();
    /**
     * tranServerToLocalData clears and refills this set. getContactAllUser also fills it from the
     * groups when it is empty.
     */
    MapSet<ContactUser> mUserMapSet = new MapSet<>();
    /**
     * When non-empty, getContactDataFromServer sends this id in place of the parent's default
     * child. getContactDataSync(String) sets it, and it stays set for later loads.
     */
    String childId;

    /**
     * Taken from the last successful server response, or from the stored Version when the data
     * comes from the database.
     */
    private int mGroupChatCount;

    public void checkAll() {
        if (mGroupMapSet == null) {
            return;
        }
        for (ContactGroup contactGroup : mGroupMapSet) {
            contactGroup.checkAll();
        }
    }

    /**
     * Combines the groups' checkStatus codes into one value: -1 means none checked, 3 means all
     * checked and 2 means some checked. For example, groups reporting 3 and -1 clear both flags,
     * so the result is 2. If every group is empty, both flags stay true and the result is 3.
     */
    public int getCheckStatus() {
        if (mGroupMapSet == null) {
            return -1;
        }
        boolean checkedAll = true;
        boolean uncheckedAll = true;
        for (ContactGroup contactGroup : mGroupMapSet) {
            // Empty groups are skipped so they cannot turn an all-checked result into a partial
            // one.
            if (contactGroup.getUserCount() == 0) {
                continue;
            }
            switch (contactGroup.checkStatus()) {
                case -1:
                    checkedAll = false;
                    break;
                case 2:
                    //部分check;
                    return 2;
                case 3:
                    uncheckedAll = false;
                    break;
            }
        }
        if (checkedAll) {
            return 3;
        }
        if (uncheckedAll) {
            return -1;
        }
        return 2;
    }

    public void unCheckAll() {
        if (mGroupMapSet == null) {
            return;
        }
        for (ContactGroup contactGroup : mGroupMapSet) {
            contactGroup.clearCheck();
        }
    }

    /**
     * 清除不可用（不可见）的联系人；
     */
    public void clearUnEnable() {
        if (mGroupMapSet == null) {
            return;
        }
        // One try block wraps the whole loop, so an exception from one group stops the remaining
        // groups from being cleared.
        try {
            for (ContactGroup contactGroup : mGroupMapSet) {
                contactGroup.clearEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将指定组中 id 在列表内的联系人选中，其余联系人取消选中
     */
    public void changeGroupDataCheckStatus(String ids, String groupId) {
        // An empty ids string still splits into one empty entry, so every user in the group ends
        // up unchecked.
        String[] idStrings = ids.split(",");
        ContactGroup group = getGroupById(groupId);
        if (group == null) {
            return;
        }
        for (ContactUser contactUser : group.getContactAllUser()) {
            // Each mismatch sets the user to unchecked, and a match sets checked and breaks, so a
            // user ends up checked only if some id matches.
            for (int i = 0; i < idStrings.length; i++) {
                if (idStrings[i].equals(contactUser.getUserId())) {
                    contactUser.setCheck(true);
                    break;
                } else {
                    contactUser.setCheck(false);
                }
            }
        }
    }

    public String getChildId() {
        return childId;
    }

    /**
     * Once the set is non-empty it is returned as-is and is not rebuilt from the groups, even if
     * groups have changed since.
     */
    public List<ContactUser> getContactAllUser() {
        if (mUserMapSet.isEmpty()) {
            for (ContactGroup contactGroup : mGroupMapSet) {
                mUserMapSet.addAll(contactGroup.getContactAllUser());
            }
        }
        return mUserMapSet.getArray();
    }


    /**
     * Groups whose status is 3 (fully checked) are left out, so only users from partly checked or
     * unchecked groups are returned. getCheckedContactSchool includes those groups as well.
     */
    public List<ContactUser> getCheckedContactUser() {
        MapSet<ContactUser> mapSet = new MapSet<>();
        for (ContactGroup contactGroup : mGroupMapSet) {
            if (contactGroup.checkStatus() == 3) {
                continue;
            }
            List<ContactUser> checkedContactUsers = contactGroup.getCheckedUsers();
            mapSet.addAll(checkedContactUsers);
        }
        return mapSet.getArray();
    }

    public List<ContactUser> getCheckedUsersWithoutUnable() {
        MapSet<ContactUser> mapSet = new MapSet<>();
        for (ContactGroup contactGroup : mGroupMapSet) {
            List<ContactUser> checkedContactUsers = contactGroup.getCheckedUsersWithoutUnable();
            mapSet.addAll(checkedContactUsers);
        }
        return mapSet.getArray();
    }

    public List<ContactUser> getCheckedContactSchool() {
        MapSet<ContactUser> mapSet = new MapSet<>();
        for (ContactGroup contactGroup : mGroupMapSet) {
            List<ContactUser> checkedContactUsers = contactGroup.getCheckedUsers();
            mapSet.addAll(checkedContactUsers);
        }
        return mapSet.getArray();
    }

    public ContactGroup getContactGroupByType(int type) {
        for (ContactGroup contactGroup : mGroupMapSet) {
            if (type == contactGroup.getGroupType()) {
                return contactGroup;
            }
        }
        return null;
    }

    /**
     * Blocks while it loads from the database or server when no users are held yet. It reports
     * success only if at least one user was built.
     */
    public boolean isContactInitSuccess() {
        getContactDataSync(false);
        return mUserMapSet.size() != 0;
    }

    /**
     * 拿到联系人选中的人数
     */
    public int getCheckCount() {
        int count = 0;
        for (ContactGroup group : mGroupMapSet) {
            count += group.getCheckedCount();
        }
        return count;
    }

    /**
     * Returns null when the role's group set has no group of that type, and an empty group's list
     * otherwise.
     */
    public List<ContactUser> getContactUserByType(int type) {
        ContactGroup contactGroup = getContactGroupByType(type);
        if (contactGroup == null) {
            return null;
        }
        return contactGroup.getContactAllUser();
    }

    public ArrayList<ContactGroup> getContactGroups() {
        return mGroupMapSet.getArray();
    }

    /**
     * Replaces only the groups. mUserMapSet keeps its current users.
     */
    public void setContactGroups(ArrayList<ContactGroup> sortGroup) {
        mGroupMapSet.clear();
        mGroupMapSet.addAll(sortGroup);
    }

    public int contactGroupSize() {
        if (mGroupMapSet == null) {
            return 0;
        }
        return mGroupMapSet.size();
    }

    /**
     * Runs on mExecutor. It posts the type 5 group, or the failure event when no such group exists
     * or loading failed.
     */
    public void getWorkMate() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContactGroup group = getWorkMatesSync();
                if (group != null) {
                    new ContactDataEvent(ContactDataEvent.GET_WORK_MATE_LIST, group).post();
                } else {
                    new ContactDataEvent(ContactDataEvent.GET_WORK_MATE_LIST_FAIL, null).post();
                }
            }
        });
    }

    /**
     * Runs on XLExecutor.DEFAULT rather than mExecutor, so it can overlap with queued tasks.
     * getContactDataSync(boolean) is synchronized, so the loads themselves never interleave. The
     * UI-thread notification is scheduled with a delay of 100, and only after the list event has
     * been posted.
     */
    public void getContactGroupsAsync() {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                ContactGroupDataHelper dataHelper = getContactDataSync();
                if (dataHelper == null) {
                    new ContactDataEvent(ContactDataEvent.GET_CONTACT_LIST_FAIL, null).post();
                    return;
                }
                new ContactDataEvent(ContactDataEvent.GET_CONTACT_LIST, ContactGroupDataHelper.this).post();
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RongYunNotifyManager.getInstance().showWhenContactReady();
                    }
                }, 100);
            }
        });
    }

    /**
     * Always fetches from the server, and stores childId for later loads.
     */
    public void getContactGroupsAsync(final String childId) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContactGroupDataHelper dataHelper = getContactDataSync(childId);
                if (dataHelper == null) {
                    new ContactDataEvent(ContactDataEvent.GET_CONTACT_LIST_FAIL, null).post();
                    return;
                }
                new ContactDataEvent(ContactDataEvent.GET_CONTACT_LIST, ContactGroupDataHelper.this).post();
            }
        });
    }

    /**
     * Loads data if no groups exist yet. Only the teacher, school manager and education staff
     * roles get group 5 in createGroup, so students and parents always get null here.
     */
    public ContactGroup getWorkMatesSync() {
        if (mGroupMapSet.isEmpty()) {
            getContactDataSync(false);
        }
        List<ContactGroup> contactGroups = getContactGroups();
        if (CommonUtil.isEmpty(contactGroups)) {
            return null;
        }
        for (ContactGroup contactGroup : contactGroups) {
            if (contactGroup.getGroupType() == 5) {
                return contactGroup;
            }
        }
        return null;
    }

    public void getUserById(final String userId) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContactUser contactUser = getUserByIdSync(userId);
                if (contactUser == null) {
                    new ContactDataEvent(ContactDataEvent.GET_CONTACT_USER_FAIL, null).post();
                    return;
                }
                new ContactDataEvent(ContactDataEvent.GET_CONTACT_USER, contactUser).post();
            }
        });
    }

    /**
     * If the id is not found locally and has not been tried before, this refetches the whole
     * contact list from the server and searches again. The id is recorded even when the retry
     * finds it, so a later miss on the same id returns null without a request.
     */
    public ContactUser getUserByIdSync(String userId) {
        if (mGroupMapSet.isEmpty()) {
            getContactDataSync(false);
        }
        ContactUser contactUser = getContactUserByIdLocal(userId);
        if (contactUser == null && !unableUserId.contains(userId)) {
            List<ServerContactUser> serverContactUsers = getServerContactUser();
            if (!CommonUtil.isEmpty(serverContactUsers)) {
                tranServerToLocalData(serverContactUsers);
            }
            contactUser = getContactUserByIdLocal(userId);
            unableUserId.add(userId);
        }
        return contactUser;
    }

    public ContactGroup getGroupById(String groupId) {
        return mGroupMapSet.get(groupId);
    }

    /**
     * First tries a direct lookup in the user set, then scans every user's parents and compares
     * the parents' getId values, not their getUserId values.
     */
    public ContactUser getContactUserByIdLocal(String userId) {
        ContactUser contactUser = mUserMapSet.get(userId);
        if (contactUser != null) {
            return contactUser;
        }
        for (ContactUser tempContact : mUserMapSet) {
            if (CommonUtil.isEmpty(tempContact.getParents())) {
                continue;
            }
            for (ContactUser tempParent : tempContact.getParents()) {
                if (tempParent.getId().equals(userId)) {
                    return tempParent;
                }
            }
        }
        return null;
    }

    public void getUserByIds(final List<String> idList) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<ContactUser> contactUserList = getUsersByIdsSync(idList);
                if (contactUserList == null) {
                    new ContactDataEvent(ContactDataEvent.GET_CONTACT_USER_LIST_FAIL, null).post();
                    return;
                }
                new ContactDataEvent(ContactDataEvent.GET_CONTACT_USER_LIST, contactUserList).post();
            }
        });
    }


    /**
     * Locks the same monitor as the load and rebuild methods, so the user set cannot be replaced
     * during the lookup. Ids are resolved from local contacts first, then from the
     * unOwnContactUser cache. Only the remaining ids go to the server, and the server's users are
     * appended after the others, so the result order can differ from idList.
     */
    public List<ContactUser> getUsersByIdsSync(final List<String> idList) {
        synchronized (ContactGroupDataHelper.this) {
            List<ContactUser> result = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            ContactUser contactUser;
            for (String tempId : idList) {
                contactUser = getLocalUserById(tempId);
                if (contactUser != null) {
                    result.add(contactUser);
                    continue;
                }
                if (unOwnContactUser.get(tempId) != null) {
                    result.add(unOwnContactUser.get(tempId));
                    continue;
                }
                sb.append(tempId).append(" ");
            }
            // The ids are joined with spaces, then trimmed, then the spaces are turned into
            // commas. For example, ids a and b give "a b ", then "a b", then "a,b".
            String idsStr = sb.toString().trim().replace(" ", ",");
            if (!TextUtils.isEmpty(idsStr)) {
                ReGetSeverUsers severUsers = Api.ready.getUsersByIds(idsStr).execute().body();
                // A failed request or a zero state returns null, and the users already found
                // locally are dropped with it.
                if (severUsers == null || CommonUtil.isZero(severUsers.getState())) {
                    return null;
                }

                List<ServerUser> serverUsers = severUsers.getContacts();
                if (serverUsers == null) {
                    return result;
                }
                for (ServerUser serverUser : serverUsers) {
                    ContactUser tempContactUser = new ContactUser(serverUser.getUserId());
                    tempContactUser.setUserName(serverUser.getRealName());
                    tempContactUser.setUserIcon(serverUser.getIcon());
                    result.add(tempContactUser);
                    unOwnContactUser.add(tempContactUser);
                }
            }
            return result;
        }
    }

    /**
     * Does a linear scan by getUserId over getContactAllUser, which may first fill mUserMapSet
     * from the groups.
     */
    private ContactUser getLocalUserById(String tempId) {
        List<ContactUser> contactUsers = getContactAllUser();
        if (CommonUtil.isEmpty(contactUsers)) {
            return null;
        }
        for (ContactUser contactUser : contactUsers) {
            if (contactUser.getUserId().equals(tempId)) {
                return contactUser;
            }
        }
        return null;
    }


    public ContactGroupDataHelper getContactDataSync(String id) {
        childId = id;
        return getContactDataSync(true);
    }

    /**
     * Skips the lock when users are already held. Otherwise it defers to the synchronized
     * non-server load.
     */
    public ContactGroupDataHelper getContactDataSync() {
        if (!mUserMapSet.isEmpty()) {
            return this;
        }
        return getContactDataSync(false);
    }

    /**
     * Without isServer, held data is returned as it is. When a saved update time exists and
     * isServer is false, the database is read first and the server is the fallback. Otherwise the
     * server is tried first and the database is the fallback. Only a null list fails. An empty
     * database list still rebuilds the data into empty groups and returns this.
     */
    public synchronized ContactGroupDataHelper getContactDataSync(boolean isServer) {
        if (!isServer && !mUserMapSet.isEmpty()) {
            return this;
        }
        ContactDataBaseManager dataBaseManager = ContactDataBaseManager.getInstance();
        List<ServerContactUser> serverContactUsers = null;

        //先查询版本号，有可能数据还未插入
        Version version = dataBaseManager.queryVersion();
        // A missing Version counts as time 0, which sends the load down the server-first branch.
        long lastTime = (version == null ? 0 : version.getUpdateContactTime());

        if (lastTime != 0 && !isServer) {
            serverContactUsers = dataBaseManager.queryUsers();
            mGroupChatCount = version.getGroupChatCount();
            if (CommonUtil.isEmpty(serverContactUsers)) {
                serverContactUsers = getServerContactUser();
            }
        } else {
            serverContactUsers = getServerContactUser();
            if (CommonUtil.isEmpty(serverContactUsers)) {
                serverContactUsers = dataBaseManager.queryUsers();
                if (version != null) {
                    mGroupChatCount = version.getGroupChatCount();
                }
            }
        }
        if (serverContactUsers == null) {
            return null;
        }
        tranServerToLocalData(serverContactUsers);
        return this;
    }

    /**
     * 内部快速调用一次，直接替换数据
     */
    public void notifyContactListData() {
        // Queued on mExecutor behind any earlier task. The rebuild itself takes the helper's lock.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // An empty or failed fetch keeps the current data. Only a non-empty list replaces
                // it and posts GET_NOTIFY_CONTACT_DATA.
                List<ServerContactUser> serverContactList = getServerContactUser();
                if (CommonUtil.isEmpty(serverContactList)) {
                    return;
                }

                tranServerToLocalData(serverContactList);

                new ContactDataEvent(ContactDataEvent.GET_NOTIFY_CONTACT_DATA, ContactGroupDataHelper.this).post();
            }
        });
    }

    /**
     * Returns null for a missing response or a zero state. On success it updates mGroupChatCount
     * and stores both the user list and the group chat count in the database before returning the
     * list.
     */
    private List<ServerContactUser> getServerContactUser() {
        ContactDataBaseManager dataBaseManager = ContactDataBaseManager.getInstance();
        ReGetContactUser reGetContactUser = getContactDataFromServer();
        if (reGetContactUser == null
                || CommonUtil.isZero(reGetContactUser.getState())) {
            return null;
        } else {
            //更新本地数据;
            mGroupChatCount = reGetContactUser.getGroupChatCount();
            List<ServerContactUser> contactUsers = reGetContactUser.getContacts();
            dataBaseManager.updateUserList(contactUsers);
            dataBaseManager.updateOrInsertVersion(mGroupChatCount);
            return contactUsers;
        }
    }

    /**
     * A null list leaves the current data untouched. Otherwise both sets are rebuilt under the
     * lock, so callers that hold the lock never see a half-filled set.
     */
    private void tranServerToLocalData(List<ServerContactUser> data) {
        synchronized (ContactGroupDataHelper.this) {
            if (data == null) return;
            mUserMapSet.clear();
            ContactUser tempUser;
            for (ServerContactUser serverContactUser : data) {
                tempUser = new ContactUser(serverContactUser);
                mUserMapSet.add(tempUser);
            }
            createGroup(mUserMapSet);
        }
    }


    /**
     * Each user's type is used as an index into tempList. Index 0 is a ContactSpecialGroup
     * placeholder that is never published, and 1 to 8 are ContactGroups of that type. A type
     * outside 0 to 8 makes get throw.
     */
    private void createGroup(MapSet<ContactUser> userList) {
        List<ContactGroup> tempList = new ArrayList<>();
        tempList.add(new ContactSpecialGroup());//预留0位置；

        tempList.add(new ContactGroup(1));
        tempList.add(new ContactGroup(2));
        tempList.add(new ContactGroup(3));
        tempList.add(new ContactGroup(4));
        tempList.add(new ContactGroup(5));
        tempList.add(new ContactGroup(6));
        tempList.add(new ContactGroup(7));

        ContactGroup contactGroup_educationLeader = new ContactGroup(8);
        tempList.add(contactGroup_educationLeader);

        for (ContactUser contactUser : userList) {
            // Space users always join group 8. A space user of type 0 is relabelled as type 8 and
            // goes nowhere else. Any other space user, for example one of type 5, is also added to
            // its own type's group.
            if (contactUser.isFromSpace()) {
                tempList.get(8).addUser(contactUser);
                if (contactUser.getType() == 0) {
                    contactUser.setType(8);
                    continue;
                }
            }
            int type = contactUser.getType();
            tempList.get(type).addUser(contactUser);
        }

        //这里把数据加入;0 为备用
        mGroupMapSet.clear();
        if (LoginManager.getInstance().isTeacher()) {
            mGroupMapSet.add(tempList.get(5));
            mGroupMapSet.add(tempList.get(6));
        } else if (LoginManager.getInstance().isStudent()) {
            mGroupMapSet.add(tempList.get(1));
            mGroupMapSet.add(tempList.get(2));
            mGroupMapSet.add(tempList.get(3));
        } else if (LoginManager.getInstance().isParent()) {
            mGroupMapSet.add(tempList.get(1));
            mGroupMapSet.add(tempList.get(3));
            mGroupMapSet.add(tempList.get(4));
        } else if (LoginManager.getInstance().isSchoolManager()) {
            mGroupMapSet.add(tempList.get(5));
        } else if (LoginManager.getInstance().isEducationStaff()) {
            mGroupMapSet.add(tempList.get(5));
        }

        mGroupMapSet.add(contactGroup_educationLeader);
    }

    /**
     * For a parent, the default child comes from LoginManager. A non-empty childId field overrides
     * it for any role.
     */
    public ReGetContactUser getContactDataFromServer() {
        String childId = null;
        if (LoginManager.getInstance().isParent()) {
            childId = LoginManager.getInstance().getChildrenStudentId();
        }

        if (!TextUtils.isEmpty(this.childId)) {
            childId = this.childId;
        }


        return Api.ready.getContactsSync(0, childId).execute().body();
    }

    /**
     * shutdownNow drops queued tasks and interrupts the running one. After this, the helper's
     * async methods that use mExecutor can no longer run.
     */
    public void clear() {
        mExecutor.shutdownNow();
    }

    /**
     * Uses the same search as getContactUserByIdLocal, direct key first and then each user's
     * parents, but returns only whether a match exists.
     */
    public boolean getIsInContact(String uid) {
        ContactUser contactUser = mUserMapSet.get(uid);
        if (contactUser != null) {
            return true;
        }
        for (ContactUser tempContact : mUserMapSet) {
            if (CommonUtil.isEmpty(tempContact.getParents())) {
                continue;
            }
            for (ContactUser tempParent : tempContact.getParents()) {
                if (tempParent.getId().equals(uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only checks users and never unchecks them. Ids with no match are skipped.
     */
    public void setCheckedIds(String checkedIds) {
        String[] idArr = checkedIds.split(",");
        ContactUser contactUser;
        for (String id : idArr) {
            contactUser = getContactUserByIdLocal(id);
            if (contactUser != null) {
                contactUser.setCheck(true);
            }
        }
    }

    /**
     * Each matched user is both checked and disabled. The return value counts ids with no local
     * match. For example, "a,b,x" with x unknown returns 1. An empty string gives no ids and
     * returns 0.
     */
    public int setUnEnableIds(String disableIds) {
        String[] idArr = disableIds.isEmpty() ? new String[0] : disableIds.split(",");
        ContactUser contactUser;
        int indexFail = 0;
        for (String id : idArr) {
            contactUser = getContactUserByIdLocal(id);
            if (contactUser != null) {
                contactUser.setCheck(true);
                contactUser.setEnable(false);
            } else {
                indexFail++;
            }
        }
        return indexFail;
    }
}

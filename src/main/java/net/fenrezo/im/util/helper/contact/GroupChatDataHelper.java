/*
 * Caches group chats in three sets keyed by id: the full server list, parent groups, and chats
 * whose details came from the unowned-detail path. The Sync methods block on network calls made
 * through execute(). Most async wrappers run these calls on a single-thread executor and report
 * through ContactDataEvent, so those requests finish one at a time in the order they were
 * submitted. getGroupChatsSync runs the parent-group load first and shares the helper's lock with
 * getParentGroupChatsSync. Local lookups check parent groups before the full list.
 */
package net.fenrezo.im.util.helper.contact;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.greendao.entity.ServerGroupChatDetail;
import net.fenrezo.im.database.ContactDataBaseManager;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.model.IMServerGroupChat;
import net.fenrezo.im.model.ParentGroupChat;
import net.fenrezo.im.model.ReGetGroupChat;
import net.fenrezo.im.model.ReGetGroupChats;
import net.fenrezo.im.model.ReGetParentGroupChat;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.MapSet;

public class GroupChatDataHelper {
    //执行更新讨论组 线程池
    private ExecutorService mExecutor;
    //无法获取详情的讨论组
    private MapSet<ContactGroupChat> unOwnGroup;
    //全部讨论组 （按照服务器返回完整)
    private MapSet<ContactGroupChat> mGroupChats;
    // 家长组
    private MapSet<ContactParentGroupChat> mParentGroupChats;

    public int getGroupCount() {
        // Counts only the full group list; parent groups and unowned chats are not included.
        return mGroupChats.size();
    }


    public GroupChatDataHelper() {
        // A single worker thread means queued detail and lookup requests never overlap with each
        // other.
        mExecutor = Executors.newSingleThreadExecutor();
        unOwnGroup = new MapSet<>();
        mGroupChats = new MapSet<>();
        mParentGroupChats = new MapSet<>();

    }


    public void getGroupChats() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getGroupChatsSync();
            }
        });
    }

    public void getGroupChatUserById(final String userId, final String groupId) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // This method receives userId first, but getUserByIdSync takes the group id first.
                ContactUser contactUser = getUserByIdSync(groupId, userId);
                if (contactUser != null) {
                    new ContactDataEvent(ContactDataEvent.GET_GROUP_CHAT_USER, contactUser).post();
                } else {
                    new ContactDataEvent(ContactDataEvent.GET_GROUP_CHAT_USER_FAIL, null).post();
                }
            }
        });
    }

    public ContactUser getUserByIdSync(String id, String userId) {
        // Loads the group's detail without forcing a refresh, then searches its members.
        ContactGroupChat group = getGroupChatDetailSync(id, false);
        if (group == null) {
            return null;
        }
        return group.getUserById(userId);

    }

    //获取完整的聊天列表
    public synchronized List<ContactGroupChat> getGroupChatsSync() {
        //获取家长的讨论组
        getParentGroupChatsSync(false);
        // A non-empty cache skips the network; an empty cache triggers a fetch on every call.
        if (!mGroupChats.isEmpty()) {
            return mGroupChats.getArray();
        }
        // Requests contact group 7 with an empty second argument. A null body or a zero state
        // returns null without touching the cache.
        ReGetGroupChat data = Api.ready.getContactGroup(7, "").execute().body();
        if (data != null && !CommonUtil.isZero(data.getState())) {
            List<IMServerGroupChat> list = data.getContacts();
            // An empty server list leaves mGroupChats unchanged, so the method then returns
            // whatever was cached, which is empty.
            tranGroupChatToLocal(list);
        } else {
            return null;
        }

        try {
            // The count is written to the contact database. An IllegalStateException from that
            // step turns the whole result into null, even though the cache is already filled.
            ContactDataBaseManager.getInstance().updateGroupCount(getGroupCount());
        } catch (IllegalStateException e) {
            return null;
        }
        return mGroupChats.getArray();
    }


    //获取家长的讨论组
    public void getParentGroupChats(final boolean isUpdateNet) {
        // Runs on the shared XLExecutor rather than mExecutor, so it can overlap with queued group
        // requests; the synchronized sync method still keeps it from running alongside
        // getGroupChatsSync.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                getParentGroupChatsSync(isUpdateNet);
            }
        });
    }

    //判断是否缓存了数据
    public boolean isCache() {
        boolean isEmpty;
        // Teachers and parents count as cached when either the full list or the parent groups hold
        // data; every other role needs the full list.
        if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isParent()) {
            isEmpty = mGroupChats.isEmpty() && mParentGroupChats.isEmpty();
        } else {
            isEmpty = mGroupChats.isEmpty();
        }
        return isEmpty ? false : true;
    }

    //获取家长的讨论组
    public synchronized List<ContactParentGroupChat> getParentGroupChatsSync(boolean isUpdateNet) {
        // With isUpdateNet the cache is cleared first, so a failed refetch returns an empty set
        // instead of the old groups. Without it, a non-empty cache is returned as it is.
        if (!mParentGroupChats.isEmpty()) {
            if (isUpdateNet) {
                mParentGroupChats.clear();
            } else {
                return mParentGroupChats.getArray();
            }
        }
        // Only teachers and parents fetch parent groups; other roles get the cached set without
        // any request.
        if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isParent()) {
            ReGetParentGroupChat data = Api.ready.getParentGroup().execute().body();
            if (data != null && !CommonUtil.isZero(data.getState())) {
                List<ParentGroupChat> paList = data.getGroupChatList();
                tranParentGroupChatToLocal(paList);
            }
        }
        return mParentGroupChats.getArray();
    }

    //根据id获取讨论组
    public void getGroupChatsByIds(final List<String> groupIds) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<ContactGroupChat> groups = getGroupChatsByIdsSync(groupIds);
                if (groups != null) {
                    new ContactDataEvent(ContactDataEvent.GET_GROUP_CHAT_LIST_BY_IDS, groups).post();
                } else {
                    new ContactDataEvent(ContactDataEvent.GET_GROUP_CHAT_LIST_BY_IDS_FAIL, null).post();
                }
            }
        });
    }

    //根据id获取讨论组（本地没有的从服务器获取）
    public List<ContactGroupChat> getGroupChatsByIdsSync(List<String> groupIds) {
        // Example: for ids [a, b, c] with only a cached, result is [a]. The query string becomes
        // "b,c": the missing ids are joined with spaces, trimmed, and the spaces replaced by
        // commas.
        StringBuilder ids = new StringBuilder();
        List<ContactGroupChat> result = new ArrayList<>();
        for (String id : groupIds) {
            ContactGroupChat group = getGroupById(id);
            if (group != null) {
                result.add(group);
            } else {
                ids.append(id);
                ids.append(" ");
            }
        }
        String unOwn = ids.toString().trim().replace(" ", ",");
        if (!TextUtils.isEmpty(unOwn)) {
            ReGetGroupChats data = Api.ready.getGroupNameById(unOwn).execute().body();
            if (data != null && !CommonUtil.isZero(data.getState())) {
                List<ServerGroupChatDetail> groupList = data.getGroupChatList();
                if (!CommonUtil.isEmpty(groupList)) {
                    for (ServerGroupChatDetail serverGroup : groupList) {
                        // Server-only groups are wrapped in new objects but are not added to any
                        // cache, so a repeat call fetches them again.
                        result.add(new ContactGroupChat(serverGroup));
                    }
                }
            } else {
                // A failed request returns null and discards the groups already found locally.
                return null;
            }
        }
        return result;
    }

    //根据id获取讨论组（获取本地）
    public ContactGroupChat getGroupChatByIdLocal(String id) {
        ContactGroupChat groupChat = getGroupById(id);
        // Falls back to unOwnGroup only when neither the parent set nor the full set has the id.
        return groupChat == null ? unOwnGroup.get(id) : groupChat;
    }

    public ContactGroupChat getGroupChatDetailSync(String id, boolean isRefresh) {
        ContactGroupChat groupChat = getGroupChatByIdLocal(id);
        // A bare placeholder is created for unknown ids, so this method never returns null.
        if (groupChat == null) {
            groupChat = new ContactGroupChat(id);
        }
        Log.d("GroupChatDataHelper", "getGroupChatDetailSync -----------" + groupChat.getId());
        // When the normal detail load yields nothing, the unowned-detail result is cached in
        // unOwnGroup, but the caller still receives groupChat itself. A successful load adds
        // groupChat to the full set.
        if (groupChat.getDetailSync(isRefresh) == null) {
            ContactGroupChat tempGroupChat = groupChat.getUnOwnDetailSync(id);
            if (tempGroupChat != null) {
                unOwnGroup.add(tempGroupChat);
            }
        } else {
            mGroupChats.add(groupChat);
        }
        Log.d("GroupChatDataHelper", "getGroupChatDetailSync -----------  end" + groupChat.getId());
        return groupChat;
    }

    //根据id获取本地详情
    public ContactGroupChat getGroupById(String id) {
        // Parent groups win when the same id exists in both sets.
        if (mParentGroupChats.get(id) != null) {
            return mParentGroupChats.get(id);
        } else {
            return mGroupChats.get(id);
        }
    }

    //获取讨论组（转化成本地对象）
    private void tranGroupChatToLocal(List<IMServerGroupChat> data) {
        // Empty input keeps the existing set. Otherwise the set is fully replaced, so groups
        // missing from the new list are dropped.
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        mGroupChats.clear();
        for (IMServerGroupChat serverGroupChat : data) {
            mGroupChats.add(new ContactGroupChat(serverGroupChat.getGroupChatId(), serverGroupChat.getGroupChatName()));
        }
    }

    //获取家长讨论组（转化成本地对象）
    private void tranParentGroupChatToLocal(List<ParentGroupChat> data) {
        // Follows the same keep-or-replace rule as tranGroupChatToLocal.
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        mParentGroupChats.clear();
        for (ParentGroupChat parentGroupChat : data) {
            mParentGroupChats.add(new ContactParentGroupChat(parentGroupChat));
        }
    }


    //根据id获取讨论组
    public void getGroupChatById(final String id, final boolean isRefresh) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContactGroupChat group = getGroupChatDetailSync(id, isRefresh);
                if (group != null) {
                    new ContactDataEvent(ContactDataEvent.GET_CHAT_GROUP_DETAIL, group).post();
                } else {
                    new ContactDataEvent(ContactDataEvent.GET_CHAT_GROUP_DETAIL_FAIL, null).post();
                }
            }
        });

    }

    //添加讨论组
    public void addGroupChat(List<ContactUser> users, String id, String name) {
        ContactGroupChat group = getGroupById(id);
        //同时加自己
        users.add(ContactManger.getInstance().getUserSelf());
        if (group == null) {
            group = new ContactGroupChat(id, name);
            mGroupChats.add(group);
        } else {
            group.setGroupName(name);
        }
        group.clearAndAddAll(users);
    }

    public void removeGroupById(String id) {
        // Only the full set is edited here; the parent groups are then reloaded from the network
        // in the background.
        ContactGroupChat groupChat = mGroupChats.get(id);
        if (groupChat != null) {
            mGroupChats.remove(groupChat);
        }
        getParentGroupChats(true);
    }

    public void clear() {
        // shutdownNow interrupts the running task and drops queued ones; any later async call on
        // this helper is rejected by the executor.
        mExecutor.shutdownNow();
    }

    public boolean isParentGroup(String groupId) {
        // Returns true only when the cached parent set holds the id.
        if (!CommonUtil.isEmpty(mParentGroupChats.toArray())) {
            if (mParentGroupChats.get(groupId) != null) {
                return true;
            }
        }
        return false;
    }
}

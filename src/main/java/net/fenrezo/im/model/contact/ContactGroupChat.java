/*
 * Extends ContactGroup into a group chat whose members are ServerContactUser records wrapped as
 * ContactUser. The *Sync methods call Api.ready with execute(), fill the name, holder flag, query
 * permission and members from the reply, and return this or null. Member-list rebuilds and
 * getUsers share the instance lock. The add and remove requests to the server only send the
 * request with a callback and leave the local member list untouched.
 */
package net.fenrezo.im.model.contact;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.greendao.entity.ServerGroupChatDetail;
import net.fenrezo.im.model.ReGetGroupChats;
import net.fenrezo.im.util.Api;

/**
 * 群聊
 */
public class ContactGroupChat extends ContactGroup {


    private String  photo; // 	群聊头像
    private boolean isGroupHolder; // 	是否是群主
    private boolean isQuery; //	是否允许群成员查看成员资料

    public boolean isGroupHolder() {
        return isGroupHolder;
    }


    public int getGroupChatType() {
        return groupChatType;
    }

    /**
     * Set only by the detail constructor; the other constructors leave it 0.
     */
    private int groupChatType; // 群聊类型

    public ContactGroupChat(String groupId) {
        super(groupId);
    }


    public ContactGroupChat(ServerGroupChatDetail detail) {
        // Members come straight from the detail, while the holder and query flags stay false here.
        super(detail.getGroupChatId());
        this.groupChatType = detail.getGroupCahtType();
        this.setGroupName(detail.getGroupChatName());

        List<ServerContactUser> userList = detail.getMemberList();
        if (!CommonUtil.isEmpty(userList)) {
            for (ServerContactUser user : userList) {
                mUsers.add(new ContactUser(user));
            }
        }
    }


    public ContactGroupChat(String groupId, String groupName) {
        super(groupId);
        setGroupName(groupName);
    }

    //按群聊id查询群信息并更新到本地，始终返回null
    public ContactGroupChat getUnOwnDetailSync(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        // execute() runs the request synchronously, and only the first chat in the reply is
        // applied to this object.
        ReGetGroupChats chats = Api.ready.getGroupNameById(groupId).execute().body();
        if (chats != null && !CommonUtil.isEmpty(chats.getGroupChatList())) {
            ServerGroupChatDetail detail = chats.getGroupChatList().get(0);
            if (detail != null) {
                translateToLocal(detail);
            }
        }
        return null;
    }

    //获取群聊详情
    public ContactGroupChat getDetailSync(boolean hasMember) {
        // Returns the cached members without a request when some exist and hasMember is false;
        // otherwise it refetches.
        if (!mUsers.isEmpty() && !hasMember) {
            return this;
        }
        if (TextUtils.isEmpty(mGroupId)) {
            return null;
        }
        ServerGroupChatDetail body = Api.ready.queryGroupChatSync(mGroupId).execute().body();
        // A reply without members counts as failure: null is returned and local state is left
        // unchanged.
        if (body == null || CommonUtil.isEmpty(body.getMemberList())) {
            return null;
        }

        translateToLocal(body);
        return this;
    }

    public ContactGroupChat getDetailCountSync() {
        if (TextUtils.isEmpty(mGroupId)) {
            return null;
        }
        // Members are cleared before the request, so a failed reply leaves the chat with no
        // members and returns null.
        synchronized (this) {
            mUsers.clear();
        }
        ServerGroupChatDetail body = Api.ready.queryGroupChatSync(mGroupId).execute().body();
        // A reply is accepted only when it carries an isGroupHolder value.
        if (body != null && !TextUtils.isEmpty(body.getIsGroupHolder())) {
            setGroupName(body.getGroupChatName());
            isGroupHolder = !CommonUtil.isZero(body.getIsGroupHolder());
            isQuery = CommonUtil.isOne(body.getIsQuery());
            List<ServerContactUser> memberList = body.getMemberList();
            synchronized (this) {
                if (!CommonUtil.isEmpty(memberList)) {
                    for (ServerContactUser user : memberList) {
                        mUsers.add(new ContactUser(user));
                    }
                }
            }
            return this;
        } else {
            return null;
        }
    }

    //将ServerGroupChatDetail的内容转换到本地数据结构
    private void translateToLocal(ServerGroupChatDetail body) {
        setGroupName(body.getGroupChatName());
        isGroupHolder = !CommonUtil.isZero(body.getIsGroupHolder());
        isQuery = CommonUtil.isOne(body.getIsQuery());
        // Clearing and refilling happen under the same lock as getUsers, so it never sees a
        // half-rebuilt list. Of the other mutators, only getDetailCountSync takes this lock.
        synchronized (this) {
            mUsers.clear();
            List<ServerContactUser> memberList = body.getMemberList();
            if (!CommonUtil.isEmpty(memberList)) {
                for (ServerContactUser user : memberList) {
                    mUsers.add(new ContactUser(user));
                }
            }
        }
    }

    public ContactUser getUserById(String userId) {
        return mUsers.get(userId);
    }

    /**
     * Ids are comma separated. The logged-in user's id and ids not in the chat are skipped, so the
     * current user is never removed here.
     */
    public void removeIds(String ids) {
        if (ids == null) {
            return;
        }

        String currentUserId = LoginManager.getInstance().getUserId();
        String[] split = ids.split(",");
        for (String id : split) {
            if (id.equals(currentUserId)) {
                continue;
            }

            ContactUser user = getUserById(id);
            if (user == null) {
                continue;
            }
            mUsers.remove(user);
        }
    }



    public List<ContactUser> getUsers(int maxCount) {
        //与重置成员列表同步，避免多线程下出现IndexOutOfBoundsException
        synchronized (this) {
            List<ContactUser> users = new ArrayList<>();
            if (mUsers.isEmpty()) {
                return users;
            }

            // Returns at most maxCount members in MapSet order: 12 members with maxCount 9 give
            // the first 9.
            if (mUsers.size() > maxCount) {
                users.addAll(mUsers.subList(0, maxCount));
            } else {
                users.addAll(mUsers);
            }

            return users;
        }
    }

    public void clearAndAddAll(List<ContactUser> users) {
        mUsers.clear();
        mUsers.addAll(users);
    }

    public void addAll(List<ContactUser> users) {
        mUsers.addAll(users);
    }

    public void removeAll(List<ContactUser> users) {
        mUsers.removeAll(users);
    }

    /**
     * Joins member ids with commas, adding one after every member but the last by its index.
     * Members a, b, c give "a,b,c", and an empty chat gives an empty string.
     */
    public String getUserIds() {
        StringBuilder idStr = new StringBuilder();
        for (ContactUser user : mUsers) {
            idStr.append(user.getUserId());
            if (mUsers.indexOf(user) < mUsers.size() - 1) {
                idStr.append(",");
            }
        }

        return idStr.toString();
    }

    /**
     * Sends the current id and name, so to rename, call setGroupName first.
     */
    public void notifyGroupChat(ReqCallBack<RE_Result> callBack) {
        Api.ready.modifyChatName(mGroupId, mGroupName).request(callBack);
    }

    public boolean isContain(ContactUser user) {
        return mUsers.contains(user);
    }

    /**
     * Returns the larger of the local count and memberCount: 5 local and 20 given returns 20.
     */
    public int getUserCount(int memberCount) {
        return getUserCount() > memberCount ? getUserCount() : memberCount;
    }

    /**
     * Sends only users not already in the chat, comma separated; a and b with a present send "b".
     * When none are new, no request is made and the callback is never called. The local member
     * list is not changed.
     */
    public void addGroupUserToServer(List<ContactUser> datas, ReqCallBack<RE_Result> callBack) {
        StringBuilder ids = new StringBuilder();
        boolean isFirst = true;
        boolean isChange = false;
        for (ContactUser data : datas) {
            ContactUser user = getUserById(data.getUserId());
            if (user != null) {//已在群聊中的跳过
                continue;
            }
            if (isFirst) {
                isFirst = false;
            } else {
                ids.append(",");
            }
            ids.append(data.getUserId());
            isChange = true;
        }
        if (isChange) {
            Api.ready.createOrAddGroup(ids.toString(), mGroupId, mGroupName)
                    .request(callBack);
        }
    }

    /**
     * Removes on the server only; the local list still needs removeIds or a refresh.
     */
    public void removeGroupUserToServer(String ids, ReqCallBack<RE_Result> callBack) {
        Api.ready.deleteChatMembers(mGroupId, ids).request(callBack);
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isQuery() {
        return isQuery;
    }

    public void setQuery(boolean query) {
        isQuery = query;
    }

    /**
     * Returns the first member in iteration order, or null for an empty chat.
     */
    public ContactUser getGroupChatHolder() {
        Iterator<ContactUser> iterator = mUsers.iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return null;
    }
}

/*
 * Supplies group chat names for notifications and keeps an in-memory cache from group id to name.
 * getGroupName answers from the cache or from the local contact store. If neither knows the group,
 * it parks the message under the group id, starts one server lookup and returns null. When the
 * lookup succeeds, the name is cached and every parked message for that group is passed again to
 * RongYunNotifyManager.showNotify, which can now find the name.
 */
package net.fenrezo.im.util.push;

import android.text.TextUtils;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.im.model.ReGetGroupChats;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.contact.ContactManger;

public class RongYunGroupNameProvider {

    private static final RongYunGroupNameProvider ourInstance = new RongYunGroupNameProvider();

    private HashMap<String, String> mGroupIdNameMap;
    /**
     * Group ids with a lookup in flight, so repeated messages for one unknown group start only one
     * request.
     */
    private Set<String> mQueryingGroup;

    /**
     * Messages waiting for their group's name, keyed by group id. A failed lookup or an empty
     * result leaves them here until a later refresh for that group succeeds.
     */
    private HashMap<String, List<Message>> mWaitingMsgMap;

    public static RongYunGroupNameProvider getInstance() {
        return ourInstance;
    }

    private RongYunGroupNameProvider() {
        mGroupIdNameMap = new HashMap<>();
        mQueryingGroup = new HashSet<>();
        mWaitingMsgMap = new HashMap<>();
    }

    /**
     * Calls made while a request for the same group is pending return at once. Example: messages
     * m1 and m2 for an unknown group G produce one request, and on success both are shown.
     */
    public void refresh(final String groupId) {
        if (TextUtils.isEmpty(groupId)) return;
        if (mQueryingGroup.contains(groupId)) return;
        mQueryingGroup.add(groupId);
        Api.ready.getGroupNameById(groupId)
                .request(new ReqCallBack<ReGetGroupChats>() {
                    @Override
                    public void onReqSuccess(ReGetGroupChats result) {
                        mQueryingGroup.remove(groupId);
                        if (CommonUtil.isEmpty(result.getGroupChatList())) {
                            return;
                        }
                        // Only the first entry of the returned list is used as the name.
                        String name = result.getGroupChatList().get(0).getGroupChatName();
                        mGroupIdNameMap.put(groupId, name);
                        showNotify(groupId);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mQueryingGroup.remove(groupId);
                    }
                });
    }

    /**
     * Overwrites the cached name so later notifications show the new one without a server query.
     * It does not replay parked messages.
     */
    public void modifyGroupName(String groupId, String name) {
        mGroupIdNameMap.put(groupId, name);
    }

    private void showNotify(String groupId) {
        List<Message> msgList = mWaitingMsgMap.remove(groupId);
        if (CommonUtil.isEmpty(msgList)) return;
        for (Message msg : msgList) {
            RongYunNotifyManager.getInstance().showNotify(msg);
        }
    }

    /**
     * Returns null while the name is still unknown, and the caller treats that as no notification
     * for now.
     */
    synchronized String getGroupName(Message msg) {
        String groupId = msg.getTargetId();
        if (mGroupIdNameMap.containsKey(groupId)) {
            return mGroupIdNameMap.get(groupId);
        } else {
            ContactGroup group = ContactManger.getInstance().getGroupByIdLocal(groupId);
            if (group != null && group.getName() != null) {
                return group.getName();
            }
        }

        if (mWaitingMsgMap.containsKey(groupId)) {
            mWaitingMsgMap.get(groupId).add(msg);
        } else {
            List<Message> wt = new ArrayList<>();
            wt.add(msg);
            mWaitingMsgMap.put(groupId, wt);
        }
        refresh(groupId);
        return null;
    }

}

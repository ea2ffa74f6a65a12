// Part of the stand-in server (see StandInServer): the message centre, notices, contacts and group chats.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Messages live in the store's "messages" list, one per receiver (toUserId, inboxId); messageType
 * is the list they show in: "0" notices, "1" system, "2" interaction, "11" attendance. A notice
 * (senderId set) shares its messageId across its receivers. Group chats live in "groupChats".
 */
class ImEndpoints implements StandInServer.Endpoints {

    static final String[] CATEGORIES = {"0", "1", "2", "11"};
    static final String[] CATEGORY_NAMES = {"通知", "系统消息", "互动消息", "考勤消息"};
    static final long RECALL_MS = 2 * 60 * 60 * 1000L;
    static final int PAGE = 20;

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();

        // region message centre
        server.register("message2/getMessageList", r -> Reply.ok("messageList", messageList(store, r)));
        server.register("message2/markAllRead", r -> {
            for (JSONObject m : inbox(store, r.userId(), r.param("type"))) {
                m.put("isRead", "1");
            }
            return Reply.ok();
        });
        server.register("message2/markRead", r -> {
            JSONObject m = store.find("messages", "inboxId", r.param("inboxId"));
            if (m == null || !r.userId().equals(m.getString("toUserId"))) {
                return Reply.fail("消息不存在");
            }
            m.put("isRead", "1");
            return Reply.ok();
        });
        server.register("message2/deleteMessage", r -> {
            JSONArray messages = store.list("messages");
            boolean all = "1".equals(r.param("isCleanAll"));
            int before = messages.size();
            messages.removeIf(o -> {
                JSONObject m = (JSONObject) o;
                return r.userId().equals(m.getString("toUserId"))
                        && r.param("messageType").equals(m.getString("messageType"))
                        && (all || r.param("messageId").equals(m.getString("messageId"))
                        || r.param("messageId").equals(m.getString("inboxId")));
            });
            return before == messages.size() && !all ? Reply.fail("消息不存在") : Reply.ok();
        });
        server.register("message2/getMessageDetail", r -> {
            List<JSONObject> copies = store.findAll("messages", "messageId", r.param("messageId"));
            JSONObject mine = null;
            for (JSONObject m : copies) {
                if (r.userId().equals(m.getString("toUserId")) || r.userId().equals(m.getString("senderId"))) {
                    mine = m;
                }
            }
            if (mine == null) {
                return Reply.fail("通知不存在或已撤回");
            }
            JSONObject sender = store.user(mine.getString("senderId"));
            int read = 0;
            for (JSONObject m : copies) {
                read += "1".equals(m.getString("isRead")) ? 1 : 0;
            }
            JSONObject answer = Reply.ok();
            answer.put("messageId", mine.getString("messageId"));
            answer.put("name", sender == null ? "" : sender.getString("username"));
            answer.put("icon", sender == null ? "" : sender.getString("userhead"));
            answer.put("position", sender == null ? "" : sender.getString("dutyname"));
            answer.put("messageTime", mine.getString("sendTime"));
            answer.put("messageContent", mine.getString("messageContent"));
            answer.put("sendType", mine.getString("sendType"));
            answer.put("readCount", String.valueOf(read));
            answer.put("unReadCount", String.valueOf(copies.size() - read));
            answer.put("resources", withUrls(store, r, mine.getJSONArray("resources")));
            answer.put("voices", withUrls(store, r, mine.getJSONArray("voices")));
            return answer;
        });
        server.register("message2/cancelSend", r -> {
            List<String> ids = listParam(r, "messageIdList");
            for (String id : ids) {
                List<JSONObject> copies = store.findAll("messages", "messageId", id);
                if (copies.isEmpty() || !r.userId().equals(copies.get(0).getString("senderId"))) {
                    return Reply.fail("只能撤回自己发送的通知");
                }
                if (System.currentTimeMillis() - copies.get(0).getLongValue("sendTime") > RECALL_MS) {
                    return Reply.fail("已超过撤回时间");
                }
            }
            store.list("messages").removeIf(o -> ids.contains(((JSONObject) o).getString("messageId")));
            store.list("sentNotices").removeIf(o -> ids.contains(((JSONObject) o).getString("messageId")));
            return Reply.ok();
        });
        server.register("message2/getReadOrUnReadUser", r -> {
            List<JSONObject> users = new ArrayList<>();
            for (JSONObject m : store.findAll("messages", "messageId", r.param("messageId"))) {
                JSONObject user = store.user(m.getString("toUserId"));
                boolean read = "1".equals(m.getString("isRead"));
                if (user == null || read != "1".equals(r.param("type"))
                        || !r.param("unitId").isEmpty() && !r.param("unitId").equals(m.getString("classId"))) {
                    continue;
                }
                JSONObject u = new JSONObject(true);
                u.put("userId", user.getString("userid"));
                u.put("userName", user.getString("username"));
                u.put("userIcon", user.getString("userhead"));
                u.put("roleName", user.getString("dutyname"));
                users.add(u);
            }
            return Reply.ok("userList", Reply.page(users, r));
        });
        server.register("message2/getRecTreeClassList", r -> {
            Set<String> classIds = new LinkedHashSet<>();
            for (JSONObject m : store.findAll("messages", "messageId", r.param("messageId"))) {
                if (m.getString("classId") != null) {
                    classIds.add(m.getString("classId"));
                }
            }
            JSONArray list = new JSONArray();
            for (String classId : classIds) {
                JSONObject c = new JSONObject(true);
                c.put("classId", classId);
                c.put("className", store.clazz(classId).getString("className"));
                list.add(c);
            }
            return Reply.ok("userList", list);
        });
        // endregion

        // region sending notices
        server.register("notify/schoolSendList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : store.list("sentNotices")) {
                JSONObject n = (JSONObject) o;
                JSONObject sender = store.user(n.getString("senderId"));
                if (!r.param("schoolId").equals(n.getString("schoolId"))
                        || !r.param("senderName").isEmpty() && (sender == null || !sender.getString("username").contains(r.param("senderName")))
                        || !chosen(store, n, r)) {
                    continue;
                }
                rows.add(0, sentRow(store, n));
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("page", r.intParam("page", 1));
            wrapper.put("pageSize", r.intParam("pageSize", PAGE));
            wrapper.put("total", rows.size());
            wrapper.put("rows", Reply.page(rows, r));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("notify2/sendTypeList", r -> {
            JSONArray list = new JSONArray();
            if ("TEACHER".equals(r.user().getString("dutyId"))) {
                list.add(sendType("1", "学生和家长"));
                list.add(sendType("4", "同事"));
            }
            return Reply.ok("wrapper", list);
        });
        server.register("notify2/submitNotify", r -> {
            if (!"TEACHER".equals(r.user().getString("dutyId"))) {
                return Reply.fail("没有发通知的权限");
            }
            String content = r.param("notifyContent").trim();
            if (content.isEmpty()) {
                return Reply.fail("请输入通知内容");
            }
            List<String> classIds = listParam(r, "classIds");
            List<String> userIds = listParam(r, "userIds");
            // receiver -> the class it got the notice through
            List<String[]> receivers = new ArrayList<>();
            for (String classId : classIds) {
                for (Object o : store.list("users")) {
                    JSONObject u = (JSONObject) o;
                    if ("STUDENT".equals(u.getString("dutyId")) && classId.equals(u.getString("classId"))) {
                        receivers.add(new String[]{u.getString("userid"), classId});
                        for (JSONObject parent : parents(store, u.getString("userid"))) {
                            receivers.add(new String[]{parent.getString("userid"), classId});
                        }
                    }
                }
            }
            for (String userId : userIds) {
                if (store.user(userId) != null) {
                    receivers.add(new String[]{userId, store.user(userId).getString("classId")});
                }
            }
            if (receivers.isEmpty()) {
                return Reply.fail("请选择通知对象");
            }
            long now = System.currentTimeMillis();
            // a sent notice's id is a number: the notice lists read it as an int (MessageListDTO.notifyId)
            long last = 1000;
            for (Object o : store.list("sentNotices")) {
                try {
                    last = Math.max(last, Long.parseLong(((JSONObject) o).getString("messageId")));
                } catch (NumberFormatException e) {
                    // an id that is no number takes no part
                }
            }
            String messageId = String.valueOf(last + 1);
            JSONObject sent = new JSONObject(true);
            sent.put("messageId", messageId);
            sent.put("senderId", r.userId());
            sent.put("schoolId", r.user().getString("schoolId"));
            sent.put("sendType", r.param("sendType"));
            sent.put("messageContent", content);
            sent.put("classIds", new JSONArray(new ArrayList<>(classIds)));
            sent.put("sendTime", String.valueOf(now));
            store.list("sentNotices").add(sent);
            Set<String> done = new LinkedHashSet<>();
            for (String[] receiver : receivers) {
                if (!done.add(receiver[0])) {
                    continue;
                }
                JSONObject m = new JSONObject(true);
                m.put("inboxId", store.newId("in"));
                m.put("messageId", messageId);
                m.put("toUserId", receiver[0]);
                m.put("senderId", r.userId());
                m.put("classId", receiver[1]);
                m.put("messageType", "0");
                m.put("sendType", r.param("sendType"));
                m.put("icon", r.user().getString("userhead"));
                m.put("isRead", "0");
                m.put("sendTime", String.valueOf(now));
                m.put("messageTime", String.valueOf(now));
                m.put("sortIndex", String.valueOf(now));
                m.put("messageContent", content);
                m.put("title", FamilyEndpoints.contents(r.user().getString("username") + "的通知"));
                m.put("content", FamilyEndpoints.contents(content));
                m.put("resources", jsonParam(r, "resources"));
                m.put("voices", jsonParam(r, "voices"));
                m.put("isHaveAttachment", jsonParam(r, "resources").isEmpty() ? "0" : "1");
                store.list("messages").add(m);
            }
            return Reply.ok();
        });
        registerTargets(server, store);
        // endregion

        // region IM and contacts
        server.register("chat/getRongyunToken", r -> Reply.ok("rongyToken", r.userId()));
        server.register("chat/selectHeadPhoto", r -> {
            JSONArray list = new JSONArray();
            for (String id : r.param("userIds").split(",")) {
                JSONObject u = store.user(id.trim());
                if (u != null) {
                    JSONObject s = new JSONObject(true);
                    s.put("userId", u.getString("userid"));
                    s.put("realName", u.getString("username"));
                    s.put("icon", u.getString("userhead"));
                    list.add(s);
                }
            }
            return Reply.ok("contacts", list);
        });
        // Registered after MainEndpoints (AREAS order), this replaces its handler: range 7 lists group chats.
        server.register("notify2017/getContacts", r -> {
            if (r.intParam("range", 0) == 7) {
                JSONArray chats = new JSONArray();
                for (JSONObject g : groupsOf(store, r.userId())) {
                    if (!g.containsKey("classId")) {
                        JSONObject c = new JSONObject(true);
                        c.put("groupChatId", g.getString("groupChatId"));
                        c.put("groupChatName", g.getString("groupChatName"));
                        chats.add(c);
                    }
                }
                return Reply.ok("contacts", chats);
            }
            JSONObject answer = Reply.ok("contacts", MainEndpoints.contacts(store, r));
            answer.put("groupChatCount", groupsOf(store, r.userId()).size());
            return answer;
        });
        server.register("notify2017/isSpaceFriend", r -> Reply.ok("isInContacts", inContacts(store, r, r.param("friendId")) ? "1" : "0"));
        server.register("notify2/isInContacts", r -> Reply.ok("isInContacts", inContacts(store, r, r.param("targetUserId")) ? "1" : "0"));
        server.register("notify2017/couldCreateGroup", r -> Reply.ok("couldCreate", !MainEndpoints.contacts(store, r).isEmpty()));
        server.register("notify2017/chatPoint", r -> Reply.ok());
        server.register("notify2017/querySchoolByName", r -> Reply.ok("areaList", new JSONArray()));
        server.register("notify2/getTeacherClass", r -> {
            JSONArray classes = new JSONArray();
            for (Object id : teacherClasses(r.user())) {
                JSONObject c = new JSONObject(true);
                c.put("classId", id);
                c.put("className", store.clazz((String) id).getString("className"));
                JSONArray students = new JSONArray();
                for (JSONObject s : students(store, (String) id)) {
                    JSONObject st = new JSONObject(true);
                    st.put("userId", s.getString("userid"));
                    st.put("userName", s.getString("username"));
                    st.put("userIcon", s.getString("userhead"));
                    students.add(st);
                }
                c.put("studentList", students);
                classes.add(c);
            }
            return Reply.ok("classList", classes);
        });
        // A teacher's classes with their head teacher (chargeId), and a class's students.
        server.register("member/teacher/queryTeacherClassNoCount", r -> {
            JSONArray classes = new JSONArray();
            for (Object id : teacherClasses(r.user())) {
                JSONObject clazz = store.clazz((String) id);
                JSONObject c = new JSONObject(true);
                c.put("classId", id);
                c.put("className", clazz.getString("className"));
                c.put("chargeId", clazz.getString("headTeacherId"));
                c.put("gradeNum", clazz.getIntValue("gradeNum"));
                classes.add(c);
            }
            return Reply.ok("wrapper", classes);
        });
        server.register("member/GetUsersByClass", r -> {
            if (!classesOf(store, r.user()).contains(r.param("classId"))) {
                return Reply.fail("不是本班老师");
            }
            JSONArray users = new JSONArray();
            for (JSONObject s : students(store, r.param("classId"))) {
                JSONObject st = new JSONObject(true);
                st.put("userId", s.getString("userid"));
                st.put("userName", s.getString("username"));
                st.put("userHead", s.getString("userhead"));
                users.add(st);
            }
            return Reply.ok("users", users);
        });
        server.register("notify2/createOrAddGroup", r -> {
            JSONObject group = store.find("groupChats", "groupChatId", r.param("groupChatId"));
            List<String> members = split(r.param("memberIds"));
            if (group == null) {
                if (members.isEmpty()) {
                    return Reply.fail("请选择成员");
                }
                group = new JSONObject(true);
                group.put("groupChatId", store.newId("grp"));
                group.put("groupChatName", r.param("groupChatName", "讨论组"));
                group.put("holderId", r.userId());
                group.put("memberIds", new JSONArray(new ArrayList<>(Collections.singletonList(r.userId()))));
                store.list("groupChats").add(group);
            } else if (!group.getJSONArray("memberIds").contains(r.userId())) {
                return Reply.fail("您不在该讨论组中");
            }
            for (String id : members) {
                if (store.user(id) != null && !group.getJSONArray("memberIds").contains(id)) {
                    group.getJSONArray("memberIds").add(id);
                }
            }
            JSONObject answer = Reply.ok("groupChatId", group.getString("groupChatId"));
            answer.put("groupChatName", group.getString("groupChatName"));
            return answer;
        });
        server.register("notify2/queryGroupMemberCount", r -> {
            JSONObject group = memberGroup(store, r);
            if (group == null) {
                return Reply.fail("讨论组不存在");
            }
            JSONObject answer = Reply.ok("groupChatName", group.getString("groupChatName"));
            answer.put("isGroupHolder", r.userId().equals(group.getString("holderId")) ? "1" : "0");
            answer.put("isQuery", "1");
            answer.put("memberCount", String.valueOf(group.getJSONArray("memberIds").size()));
            return answer;
        });
        server.register("notify2/queryGroupChat", r -> {
            JSONObject group = memberGroup(store, r);
            if (group == null) {
                return Reply.fail("讨论组不存在");
            }
            JSONObject answer = Reply.ok("groupChatId", group.getString("groupChatId"));
            answer.put("groupChatName", group.getString("groupChatName"));
            answer.put("groupCahtType", group.containsKey("classId") ? 1 : 0);
            answer.put("isGroupHolder", r.userId().equals(group.getString("holderId")) ? "1" : "0");
            answer.put("isQuery", "1");
            JSONArray members = new JSONArray();
            for (Object id : group.getJSONArray("memberIds")) {
                JSONObject u = store.user((String) id);
                if (u != null) {
                    members.add(contact(store, u, 0));
                }
            }
            answer.put("memberList", members);
            return answer;
        });
        server.register("notify2/getGroupNameById", r -> {
            JSONArray list = new JSONArray();
            for (String id : split(r.param("groupChatIds"))) {
                JSONObject g = store.find("groupChats", "groupChatId", id);
                if (g != null) {
                    JSONObject c = new JSONObject(true);
                    c.put("groupChatId", id);
                    c.put("groupChatName", g.getString("groupChatName"));
                    list.add(c);
                }
            }
            return Reply.ok("groupChatList", list);
        });
        server.register("notify2/modifyChatName", r -> {
            JSONObject group = memberGroup(store, r);
            if (group == null) {
                return Reply.fail("讨论组不存在");
            }
            if (r.param("groupChatName").trim().isEmpty()) {
                return Reply.fail("名称不能为空");
            }
            group.put("groupChatName", r.param("groupChatName").trim());
            return Reply.ok();
        });
        server.register("notify2/deleteChatMembers", r -> {
            JSONObject group = memberGroup(store, r);
            if (group == null || !r.userId().equals(group.getString("holderId"))) {
                return Reply.fail("只有群主可以删除成员");
            }
            group.getJSONArray("memberIds").removeAll(split(r.param("deleteMembers")));
            return Reply.ok();
        });
        server.register("notify2/quitChat", r -> {
            JSONObject group = memberGroup(store, r);
            if (group == null) {
                return Reply.fail("讨论组不存在");
            }
            // As the chat manager sends it: 1 leaves (QUIT_CHAT_GROUP), 2 dissolves (DISMISS_CHAT_GROUP).
            if (r.intParam("type", 0) == 2) {
                if (!r.userId().equals(group.getString("holderId"))) {
                    return Reply.fail("只有群主可以解散");
                }
                store.list("groupChats").remove(group);
            } else {
                group.getJSONArray("memberIds").remove(r.userId());
            }
            return Reply.ok();
        });
        server.register("notify2017/getParentGroup", r -> {
            JSONArray list = new JSONArray();
            for (String classId : classesOf(store, r.user())) {
                JSONObject g = parentGroup(store, classId);
                JSONObject c = new JSONObject(true);
                c.put("classId", classId);
                c.put("schoolId", store.clazz(classId).getString("schoolId"));
                c.put("groupChatId", g == null ? "" : g.getString("groupChatId"));
                c.put("groupChatName", g == null ? store.clazz(classId).getString("className") + "家长群" : g.getString("groupChatName"));
                c.put("groupChatIcon", "");
                c.put("join", g != null && g.getJSONArray("memberIds").contains(r.userId()));
                c.put("status", g == null ? 0 : 1);
                list.add(c);
            }
            return Reply.ok("groupChatList", list);
        });
        server.register("notify2017/getParentGroupCandidate", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject s : students(store, r.param("classId"))) {
                for (JSONObject p : parents(store, s.getString("userid"))) {
                    if (!p.getString("userid").equals(r.userId())) {
                        list.add(contact(store, p, 4));
                    }
                }
            }
            return Reply.ok("contacts", list);
        });
        server.register("notify2017/createParentGroup", r -> {
            if (!classesOf(store, r.user()).contains(r.param("classId"))) {
                return Reply.fail("不是本班成员");
            }
            if (parentGroup(store, r.param("classId")) != null) {
                return Reply.fail("家长群已存在");
            }
            JSONObject group = new JSONObject(true);
            group.put("groupChatId", store.newId("pgrp"));
            group.put("groupChatName", r.param("groupChatName", store.clazz(r.param("classId")).getString("className") + "家长群"));
            group.put("classId", r.param("classId"));
            group.put("holderId", r.userId());
            JSONArray members = new JSONArray();
            members.add(r.userId());
            for (String id : split(r.param("memberIds"))) {
                if (!members.contains(id)) {
                    members.add(id);
                }
            }
            group.put("memberIds", members);
            store.list("groupChats").add(group);
            return Reply.ok("groupId", group.getString("groupChatId"));
        });
        server.register("notify2017/joinParentGroup", r -> {
            JSONObject group = store.find("groupChats", "groupChatId", r.param("groupChatId"));
            if (group == null || !r.param("classId").equals(group.getString("classId"))
                    || !classesOf(store, r.user()).contains(r.param("classId"))) {
                return Reply.fail("不能加入该家长群");
            }
            if (!group.getJSONArray("memberIds").contains(r.userId())) {
                group.getJSONArray("memberIds").add(r.userId());
            }
            return Reply.ok();
        });
        // endregion
    }

    // region message lists

    /** A notice's stored resources as the app opens them: each with the URL of its file on this server, which tells a picture by its extension. */
    static JSONArray withUrls(Store store, Request r, JSONArray resources) {
        JSONArray out = new JSONArray();
        for (Object o : resources == null ? new JSONArray() : resources) {
            JSONObject resource = new JSONObject(true);
            resource.putAll((JSONObject) o);
            resource.put("url", SpaceEndpoints.fileUrl(store, r, resource));
            out.add(resource);
        }
        return out;
    }

    /** The user's messages of one list, newest first. */
    static List<JSONObject> inbox(Store store, String userId, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.list("messages")) {
            JSONObject m = (JSONObject) o;
            if (userId.equals(m.getString("toUserId")) && type.equals(m.getString("messageType"))) {
                out.add(m);
            }
        }
        out.sort((a, b) -> Long.compare(sortIndex(b), sortIndex(a)));
        return out;
    }

    static long sortIndex(JSONObject m) {
        String value = m.getString("sortIndex");
        try {
            return Long.parseLong(value == null ? m.getString("sendTime") : value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Type "4": one row per list that holds messages (its newest one, unread when any is); "3":
     * the notices the user sent; otherwise the page of that list after the sortIndex cursor.
     */
    static JSONArray messageList(Store store, Request r) {
        String type = r.param("type");
        JSONArray out = new JSONArray();
        if ("4".equals(type)) {
            for (int i = 0; i < CATEGORIES.length; i++) {
                List<JSONObject> list = inbox(store, r.userId(), CATEGORIES[i]);
                if (list.isEmpty()) {
                    continue;
                }
                boolean unread = false;
                for (JSONObject m : list) {
                    unread |= !"1".equals(m.getString("isRead"));
                }
                JSONObject newest = list.get(0);
                JSONObject row = new JSONObject(true);
                row.put("messageType", CATEGORIES[i]);
                row.put("messageId", CATEGORIES[i]);
                row.put("isRead", unread ? "0" : "1");
                row.put("messageTime", newest.getString("messageTime"));
                row.put("sendTime", newest.getString("sendTime"));
                row.put("sortIndex", newest.getString("sortIndex"));
                row.put("title", FamilyEndpoints.contents(CATEGORY_NAMES[i]));
                row.put("content", newest.get("content"));
                out.add(row);
            }
            return out;
        }
        List<JSONObject> list;
        if ("3".equals(type)) {
            list = new ArrayList<>();
            for (Object o : store.list("sentNotices")) {
                JSONObject n = (JSONObject) o;
                if (r.userId().equals(n.getString("senderId")) && chosen(store, n, r)) {
                    JSONObject row = new JSONObject(true);
                    row.putAll(n);
                    row.put("messageType", "3");
                    row.put("sortIndex", n.getString("sendTime"));
                    row.put("messageTime", n.getString("sendTime"));
                    row.put("title", FamilyEndpoints.contents("我发出的通知"));
                    row.put("content", FamilyEndpoints.contents(n.getString("messageContent")));
                    // whom it went to, how many got it and read it (the row's progress)
                    JSONObject sent = sentRow(store, n);
                    StringBuilder orient = new StringBuilder();
                    for (Object classId : n.getJSONArray("classIds")) {
                        orient.append(store.clazz((String) classId).getString("className"));
                    }
                    row.put("orientName", orient + sent.getString("recName"));
                    row.put("recAmount", String.valueOf(sent.getIntValue("recNum")));
                    row.put("recRead", String.valueOf(sent.getIntValue("recRead")));
                    row.put("isHaveAttachment", sent.getBooleanValue("haveFile") ? "1" : "0");
                    list.add(row);
                }
            }
            list.sort((a, b) -> Long.compare(sortIndex(b), sortIndex(a)));
        } else {
            list = inbox(store, r.userId(), type);
        }
        String cursor = r.param("sortIndex");
        String key = r.param("searchName");
        for (JSONObject m : list) {
            if (!cursor.isEmpty() && sortIndex(m) >= Long.parseLong(cursor)) {
                continue;
            }
            if (!key.isEmpty() && !JSON.toJSONString(m.get("content")).contains(key) && !JSON.toJSONString(m.get("title")).contains(key)) {
                continue;
            }
            out.add(m);
            if (out.size() == PAGE) {
                break;
            }
        }
        return out;
    }

    /** A sent notice that the filters asked (sendType, classId, grade: one of its classes') take in. */
    static boolean chosen(Store store, JSONObject n, Request r) {
        boolean inGrade = r.param("grade").isEmpty();
        for (Object classId : n.getJSONArray("classIds")) {
            inGrade |= r.param("grade").equals(store.clazz((String) classId).getString("gradeNum"));
        }
        return inGrade && (r.param("classId").isEmpty() || n.getJSONArray("classIds").contains(r.param("classId")))
                && (r.param("sendType").isEmpty() || r.param("sendType").equals(n.getString("sendType")));
    }

    static JSONObject sentRow(Store store, JSONObject n) {
        List<JSONObject> copies = store.findAll("messages", "messageId", n.getString("messageId"));
        int read = 0;
        for (JSONObject m : copies) {
            read += "1".equals(m.getString("isRead")) ? 1 : 0;
        }
        JSONObject sender = store.user(n.getString("senderId"));
        JSONObject row = new JSONObject(true);
        row.put("notifyId", n.getString("messageId"));
        row.put("name", sender == null ? "" : sender.getString("username"));
        row.put("icon", sender == null ? "" : sender.getString("userhead"));
        row.put("recName", "4".equals(n.getString("sendType")) ? "同事" : "学生和家长");
        row.put("haveFile", !copies.isEmpty() && "1".equals(copies.get(0).getString("isHaveAttachment")));
        row.put("recNum", copies.size());
        row.put("recRead", read);
        row.put("timeLong", n.getLongValue("sendTime"));
        row.put("title", n.getString("messageContent"));
        row.put("content", FamilyEndpoints.contents(n.getString("messageContent")));
        return row;
    }

    static JSONObject sendType(String code, String name) {
        JSONObject t = new JSONObject(true);
        t.put("code", code);
        t.put("name", name);
        return t;
    }

    /** A list parameter: the key repeated, comma separated or as a JSON array text. */
    static List<String> listParam(Request r, String name) {
        List<String> out = new ArrayList<>();
        for (String value : r.params(name)) {
            if (value.trim().startsWith("[")) {
                // Items are ids, or objects naming one as id, classId (notice classes) or userId.
                for (Object o : JSON.parseArray(value)) {
                    JSONObject item = o instanceof JSONObject ? (JSONObject) o : null;
                    out.add(item == null ? String.valueOf(o) : item.getString(item.containsKey("id") ? "id" : item.containsKey("classId") ? "classId" : "userId"));
                }
            } else {
                out.addAll(split(value));
            }
        }
        return out;
    }

    static JSONArray jsonParam(Request r, String name) {
        JSONArray out = new JSONArray();
        for (String value : r.params(name)) {
            if (value.trim().startsWith("[")) {
                out.addAll(JSON.parseArray(value));
            } else if (value.trim().startsWith("{")) {
                out.add(JSON.parseObject(value));
            }
        }
        return out;
    }

    static List<String> split(String value) {
        List<String> out = new ArrayList<>();
        for (String s : value.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    // endregion

    // region people

    static List<JSONObject> students(Store store, String classId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.list("users")) {
            JSONObject u = (JSONObject) o;
            if ("STUDENT".equals(u.getString("dutyId")) && classId != null && classId.equals(u.getString("classId"))) {
                out.add(u);
            }
        }
        return out;
    }

    static List<JSONObject> parents(Store store, String studentId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.list("users")) {
            JSONObject u = (JSONObject) o;
            if ("PARENT".equals(u.getString("dutyId")) && MemberEndpoints.findChild(store, u, studentId) != null) {
                out.add(u);
            }
        }
        return out;
    }

    static JSONArray teacherClasses(JSONObject teacher) {
        JSONArray ids = teacher.getJSONArray("classIds");
        return ids == null ? new JSONArray() : ids;
    }

    /** The classes a user belongs to: a teacher's classes, a student's class, a parent's children's. */
    static List<String> classesOf(Store store, JSONObject user) {
        List<String> out = new ArrayList<>();
        String duty = user.getString("dutyId");
        if ("TEACHER".equals(duty)) {
            for (Object id : teacherClasses(user)) {
                out.add((String) id);
            }
        } else if ("STUDENT".equals(duty)) {
            out.add(user.getString("classId"));
        } else {
            for (Object entry : store.children(user)) {
                JSONObject child = store.user(((JSONObject) entry).getString("studentId"));
                if (child != null && !out.contains(child.getString("classId"))) {
                    out.add(child.getString("classId"));
                }
            }
        }
        return out;
    }

    /**
     * ServerContactUser of a group member or parent-group candidate (type as in the contacts: 4 class
     * parents, 6 students with their parents).
     */
    static JSONObject contact(Store store, JSONObject u, int type) {
        JSONObject c = new JSONObject(true);
        c.put("userId", u.getString("userid"));
        c.put("type", type);
        c.put("userName", u.getString("username"));
        c.put("userIcon", u.getString("userhead"));
        c.put("roleName", "TEACHER".equals(u.getString("dutyId")) ? u.getString("subjectName") : u.getString("dutyname"));
        c.put("className", store.clazz(u.getString("classId")).getString("className"));
        c.put("identityName", u.getString("relativename"));
        c.put("isSpaceFriend", false);
        if (type == 6) {
            JSONArray parents = new JSONArray();
            for (JSONObject p : parents(store, u.getString("userid"))) {
                JSONObject pc = contact(store, p, 4);
                pc.put("childId", u.getString("userid"));
                parents.add(pc);
            }
            c.put("parents", parents);
        }
        return c;
    }

    static boolean inContacts(Store store, Request r, String otherId) {
        for (Object o : MainEndpoints.contacts(store, r)) {
            if (((JSONObject) o).getString("userId").equals(otherId)) {
                return true;
            }
        }
        return false;
    }

    static List<JSONObject> groupsOf(Store store, String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.list("groupChats")) {
            JSONObject g = (JSONObject) o;
            if (g.getJSONArray("memberIds").contains(userId)) {
                out.add(g);
            }
        }
        return out;
    }

    static JSONObject parentGroup(Store store, String classId) {
        return store.find("groupChats", "classId", classId);
    }

    /** The group of the request's groupChatId when the user is a member, else null. */
    static JSONObject memberGroup(Store store, Request r) {
        JSONObject group = store.find("groupChats", "groupChatId", r.param("groupChatId"));
        return group != null && group.getJSONArray("memberIds").contains(r.userId()) ? group : null;
    }

    // endregion

    // region notice targets

    static JSONObject group(String id, String name, int count) {
        JSONObject g = new JSONObject(true);
        g.put("groupId", id);
        g.put("groupName", name);
        g.put("count", String.valueOf(count));
        return g;
    }

    static JSONObject item(JSONObject u, String remark) {
        JSONObject i = new JSONObject(true);
        i.put("objectId", u.getString("userid"));
        i.put("name", u.getString("username"));
        i.put("icon", u.getString("userhead"));
        i.put("remark", remark);
        return i;
    }

    /**
     * The notice target pickers: groups (classes, grades, subjects) and people (students, teachers)
     * of the teacher's school. Positions, research groups and the education bureau hold no data
     * here, so those lists are empty.
     */
    private void registerTargets(StandInServer server, Store store) {
        server.register("member/notifyObject/selectClassGroupByTeacher", r -> {
            JSONArray list = new JSONArray();
            for (Object id : teacherClasses(r.user())) {
                list.add(group((String) id, store.clazz((String) id).getString("className"), students(store, (String) id).size()));
            }
            return Reply.ok("wrapper", list);
        });
        server.register("member/notifyObject/selectStudentByTeacher", r -> {
            JSONArray list = new JSONArray();
            for (Object id : teacherClasses(r.user())) {
                if (r.param("groupId").isEmpty() || r.param("groupId").equals(id) || "GROUP_ID_TOP".equals(r.param("groupId"))) {
                    for (JSONObject s : students(store, (String) id)) {
                        if (s.getString("username").contains(r.param("name"))) {
                            list.add(item(s, store.clazz((String) id).getString("className")));
                        }
                    }
                }
            }
            return Reply.ok("wrapper", list);
        });
        server.register("member/notifyObject/selectGradeGroupOfSchool", r -> {
            JSONArray list = new JSONArray();
            Set<String> grades = new LinkedHashSet<>();
            for (Object o : store.list("classes")) {
                JSONObject c = (JSONObject) o;
                if (c.getString("schoolId").equals(r.user().getString("schoolId")) && grades.add(c.getString("gradeNum"))) {
                    list.add(group(c.getString("gradeNum"), c.getString("gradeNum") + "年级", 0));
                }
            }
            return Reply.ok("wrapper", list);
        });
        server.register("member/notifyObject/selectClassGroupOfSchoolByGrade", r -> {
            JSONArray list = new JSONArray();
            for (Object o : store.list("classes")) {
                JSONObject c = (JSONObject) o;
                if (c.getString("schoolId").equals(r.user().getString("schoolId")) && c.getString("gradeNum").equals(r.param("groupId"))) {
                    list.add(group(c.getString("classId"), c.getString("className"), students(store, c.getString("classId")).size()));
                }
            }
            return Reply.ok("wrapper", list);
        });
        server.register("member/notifyObject/selectStudentByGradeAndName", r -> {
            JSONArray list = new JSONArray();
            for (Object o : store.list("classes")) {
                JSONObject c = (JSONObject) o;
                if (!c.getString("schoolId").equals(r.user().getString("schoolId"))
                        || !r.param("classId").isEmpty() && !r.param("classId").equals(c.getString("classId"))) {
                    continue;
                }
                for (JSONObject s : students(store, c.getString("classId"))) {
                    if (s.getString("username").contains(r.param("name"))) {
                        list.add(item(s, c.getString("className")));
                    }
                }
            }
            return Reply.ok("wrapper", list);
        });
        server.register("member/notifyObject/selectTeacherGroupBySubject", r -> {
            JSONArray list = new JSONArray();
            Set<String> subjects = new LinkedHashSet<>();
            for (JSONObject t : teachers(store, r.user())) {
                if (t.getString("subjectName") != null && subjects.add(t.getString("subjectName"))) {
                    list.add(group(t.getString("subjectName"), t.getString("subjectName") + "组", 0));
                }
            }
            return Reply.ok("wrapper", list);
        });
        server.register("member/notifyObject/selectTeacherBySubject", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject t : teachers(store, r.user())) {
                if (r.param("groupId").equals(t.getString("subjectName"))) {
                    list.add(item(t, t.getString("subjectName")));
                }
            }
            return Reply.ok("wrapper", list);
        });
        server.register("member/notifyObject/selectTeacherByRealName", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject t : teachers(store, r.user())) {
                if (t.getString("username").contains(r.param("name"))) {
                    list.add(item(t, t.getString("subjectName")));
                }
            }
            return Reply.ok("wrapper", list);
        });
        String[] empty = {"selectTeacherGroupByGrade", "selectTeacherGroupByResearch", "selectTeacherGroupByPosition",
                "selectTeacherByPosition", "selectTeacherByResearch", "selectTeacherOfResearch", "selectTeacherByGrade",
                "selectEducationByDepartment", "selectEducationByPosition", "selectEducationByRealName",
                "selectEducationGroupByDepartment", "selectEducationGroupByPosition", "selectSchoolByEducation",
                "selectCountyGroupByEducation"};
        for (String path : empty) {
            server.register("member/notifyObject/" + path, r -> Reply.ok("wrapper", new JSONArray()));
        }
    }

    static List<JSONObject> teachers(Store store, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.list("users")) {
            JSONObject u = (JSONObject) o;
            if ("TEACHER".equals(u.getString("dutyId")) && u.getString("schoolId") != null
                    && u.getString("schoolId").equals(user.getString("schoolId"))) {
                out.add(u);
            }
        }
        return out;
    }

    // endregion
}

// Part of the stand-in server (see StandInServer): inviting another parent and answering the invitation.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Registers the family-invitation handlers on the server's shared Store. inviteParent and
 * sendInviteMessage both go through invite. invite checks that the student is the caller's child.
 * It then finds the target account, or creates a parent account for an 11-digit number that starts
 * with 1. Finally it stores a pending invitation with status "3" and an inbox message that carries
 * the invitation's eventId. doFamilyInvite answers only a pending invitation addressed to the
 * caller: it sets "1" or "2", and on agreeing adds the child to the caller unless it is already
 * there. getFamilyInvite returns the caller's messages in one inbox, and addChief only records the
 * answer.
 */
class FamilyEndpoints implements StandInServer.Endpoints {

    /** MessageList.functionType of a family invitation (push 301). */
    static final String FUNCTION_FAMILY_INVITE = "301";

    private final Random random = new Random();

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        server.register("family/getTargetUserInfo", r -> {
            String target = r.param("targetUserId").trim();
            JSONObject account = store.account(target);
            boolean mobile = target.matches("1\\d{10}");
            if (account == null && !mobile) {
                return Reply.fail("该账号不存在");
            }
            if (account != null && !"PARENT".equals(account.getString("dutyId"))) {
                return Reply.fail("只能邀请家长账号");
            }
            JSONObject info = new JSONObject(true);
            info.put("inviteType", mobile ? "1" : "0");
            info.put("targetUserId", target);
            info.put("relativeName", r.param("relativeName"));
            if (account != null) {
                info.put("userId", account.getString("userid"));
                info.put("userName", account.getString("username"));
                info.put("userHead", account.getString("userhead"));
            }
            return Reply.ok("relationInfo", info);
        });
        server.register("family/inviteParent", r -> invite(store, r, r.param("targetUserId").trim()));
        server.register("family/sendInviteMessage", r -> invite(store, r, r.param("mobile").trim()));
        server.register("message2/getFamilyInvite", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject message : store.findAll("messages", "inboxId", r.param("inboxId"))) {
                if (message.getString("toUserId").equals(r.userId())) {
                    list.add(message);
                }
            }
            return list.isEmpty() ? Reply.fail("消息不存在") : Reply.ok("messageList", list);
        });
        server.register("notify/doFamilyInvite", r -> {
            JSONObject invite = store.find("familyInvites", "eventId", r.param("eventId"));
            if (invite == null || !invite.getString("toUserId").equals(r.userId())) {
                return Reply.fail("邀请不存在");
            }
            if (!"3".equals(invite.getString("status"))) {
                return Reply.fail("邀请已处理");
            }
            boolean agree = "1".equals(r.param("type"));
            invite.put("status", agree ? "1" : "2");
            if (agree && MemberEndpoints.findChild(store, r.user(), invite.getString("studentId")) == null) {
                JSONObject entry = new JSONObject(true);
                entry.put("studentId", invite.getString("studentId"));
                entry.put("relation", invite.getString("relation"));
                entry.put("eventId", invite.getString("eventId"));
                store.children(r.user()).add(entry);
            }
            return Reply.ok();
        });
        server.register("space/addChief", r -> {
            JSONObject answer = new JSONObject(true);
            answer.put("spaceId", r.param("spaceId"));
            answer.put("userId", r.userId());
            answer.put("agree", r.param("appleType"));
            answer.put("eventId", r.param("eventId"));
            store.list("spaceChiefAnswers").add(answer);
            return Reply.ok();
        });
    }

    /**
     * Invites an account (login name or mobile) to be a parent of one of the user's children: an
     * invitation and a message in the target's inbox. A mobile with no account gets a new parent
     * account, its password sent by the stand-in SMS (the server's console).
     */
    private JSONObject invite(Store store, Request r, String target) {
        String studentId = r.param("studentId");
        if (MemberEndpoints.findChild(store, r.user(), studentId) == null) {
            return Reply.fail("不是您的孩子");
        }
        JSONObject account = store.account(target);
        if (account == null) {
            if (!target.matches("1\\d{10}")) {
                return Reply.fail("该账号不存在");
            }
            account = new JSONObject(true);
            account.put("userid", store.newId("par"));
            account.put("loginId", target);
            account.put("password", "jz" + String.format("%06d", random.nextInt(1000000)));
            account.put("username", target);
            account.put("dutyId", "PARENT");
            account.put("dutyname", "家长");
            account.put("mobile", target);
            account.put("status", "1");
            store.list("users").add(account);
            System.out.println("stand-in SMS to " + target + ": account " + target + ", password " + account.getString("password"));
        }
        if (account == r.user() || MemberEndpoints.findChild(store, account, studentId) != null) {
            return Reply.fail("对方已经是孩子的家长");
        }
        String relation = r.param("relativeName", r.param("relative", "家长"));
        JSONObject invite = new JSONObject(true);
        invite.put("eventId", store.newId("ev"));
        invite.put("studentId", studentId);
        invite.put("fromUserId", r.userId());
        invite.put("toUserId", account.getString("userid"));
        invite.put("relation", relation);
        // FamilyTiesAdapter's states: "3" sent and waiting, "1" bound, "2" refused.
        invite.put("status", "3");
        store.list("familyInvites").add(invite);

        String child = store.user(studentId).getString("username");
        String text = r.user().getString("username") + "邀请您成为" + child + "的" + relation;
        JSONObject message = new JSONObject(true);
        message.put("inboxId", store.newId("in"));
        message.put("messageId", invite.getString("eventId"));
        message.put("toUserId", account.getString("userid"));
        message.put("functionType", FUNCTION_FAMILY_INVITE);
        message.put("functionId", invite.getString("eventId"));
        message.put("messageType", "1");
        message.put("icon", r.user().getString("userhead"));
        message.put("isRead", "0");
        String now = String.valueOf(System.currentTimeMillis());
        message.put("sendTime", now);
        message.put("messageTime", now);
        message.put("sortIndex", now);
        message.put("title", contents("家庭邀请"));
        message.put("content", contents(text));
        Map<String, String> parameters = new HashMap<>();
        parameters.put("eventId", invite.getString("eventId"));
        parameters.put("studentId", studentId);
        message.put("parameters", parameters);
        store.list("messages").add(message);
        return Reply.ok();
    }

    /** A MessageContent list with one plain text. */
    static JSONArray contents(String text) {
        JSONObject content = new JSONObject(true);
        content.put("context", text);
        JSONArray list = new JSONArray();
        list.add(content);
        return list;
    }
}

// Part of the stand-in server (see StandInServer): the user module's home notices, daily sign-in,
// password change, member and school-authorization state, member services and their prices,
// vouchers, cloud-point tasks, achievements, contact info, wallet, family ties (list, rename,
// invite again, remove) and feedback.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class UserEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        server.register("notice/indexNoticeList", r -> {
            JSONArray list = new JSONArray();
            for (Object o : store.list("notices")) {
                list.add(noticeView((JSONObject) o));
            }
            return Reply.ok("wrapper", Reply.page(list, r));
        });
        server.register("notice/getIndexNoticeDetail", r -> {
            JSONObject notice = store.find("notices", "noticeId", r.param("noticeId"));
            return notice == null ? Reply.fail("公告不存在") : Reply.ok("wrapper", noticeView(notice));
        });
        server.register("signIn/querySignInDetail", r -> Reply.ok("wrapper", signIn(store, r.userId(), false)));
        server.register("signIn/doTodaySignIn", r -> {
            JSONObject state = store.object("userSignIn").getJSONObject(r.userId());
            if (state != null && today().equals(state.getString("lastDay"))) {
                return Reply.fail("今天已经签到过了");
            }
            return Reply.ok("wrapper", signIn(store, r.userId(), true));
        });
        server.register("trace/queryTodo", r -> traces(store, r));
        server.register("trace/queryTrace", r -> traces(store, r));
        server.register("trace/getUserTraceSet", r -> Reply.ok("wrapper", new JSONArray()));
        server.register("system/changePassword", r -> {
            JSONObject user = r.user();
            if (!user.getString("password").equals(r.param("oldPassword"))) {
                return Reply.fail("原密码错误");
            }
            user.put("password", r.param("newPassword"));
            return Reply.ok();
        });
        // No membership is sold here: the billing stand-in answers unpaid, so nobody is a member.
        server.register("member/isVip", r -> {
            JSONObject answer = Reply.ok("isVIP", "0");
            answer.put("endTime", 0);
            return answer;
        });
        server.register("educationVip/isEiVIP", r -> {
            JSONObject trial = store.object("eiVipTrials").getJSONObject(r.userId());
            JSONObject answer = Reply.ok("isVIP", 0);
            answer.put("isOnTry", trial == null ? "0" : "1");
            answer.put("endTime", trial == null ? 0 : trial.getLongValue("endTime"));
            return answer;
        });
        server.register("educationVip/startTrial", r -> {
            JSONObject trials = store.object("eiVipTrials");
            if (trials.containsKey(r.userId())) {
                return Reply.fail("试用机会已使用");
            }
            JSONObject trial = new JSONObject(true);
            trial.put("endTime", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
            trials.put(r.userId(), trial);
            return Reply.ok();
        });
        server.register("memberService/serviceDetail", r -> {
            JSONObject service = store.object("memberServices").getJSONObject(r.param("serviceType"));
            if (service == null) {
                return Reply.fail("暂无该服务");
            }
            JSONObject answer = Reply.ok();
            answer.putAll(service);
            // Nobody is a member: the billing stand-in answers unpaid.
            answer.put("isVIP", "0");
            answer.put("endTime", 0);
            return answer;
        });
        server.register("memberService/servicePrice", r -> {
            JSONObject prices = store.object("servicePrices").getJSONObject(r.param("asId"));
            if (prices == null) {
                return Reply.fail("暂无价格");
            }
            JSONObject answer = Reply.ok();
            answer.putAll(prices);
            return answer;
        });
        server.register("voucher/mobile/query", r -> {
            JSONObject voucher = store.find("vouchers", "voucherId", r.param("voucherId"));
            if (voucher == null) {
                return Reply.fail("代金券不存在");
            }
            JSONObject item = new JSONObject(true);
            item.put("priceId", voucher.getString("priceId"));
            item.put("money", voucher.getString("money"));
            JSONArray items = new JSONArray();
            items.add(item);
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("haveRes", true);
            wrapper.put("list", items);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("integration/getUserTaskPoint", r -> {
            JSONObject answer = Reply.ok("balIntegral", String.valueOf(store.object("cloudBalances").getIntValue(r.userId())));
            answer.put("integralTasks", store.findAll("cloudTasks", "userId", r.userId()));
            return answer;
        });
        server.register("integration/receiveIntegral", r -> {
            JSONObject task = store.find("cloudTasks", "userTaskId", r.param("userTaskId"));
            if (task == null || !r.userId().equals(task.getString("userId")) || task.getIntValue("finishStatus") != 1) {
                return Reply.fail("该任务的云朵不能领取");
            }
            task.put("finishStatus", 2);
            JSONObject balances = store.object("cloudBalances");
            int balance = balances.getIntValue(r.userId()) + task.getIntValue("taskIntegral");
            balances.put(r.userId(), balance);
            return Reply.ok("wrapper", balance);
        });
        server.register("achieve/getAllAchievement", r -> {
            JSONObject answer = Reply.ok("achieveRespDTOList", achievements(store, r.userId(), true));
            answer.put("unAchieveRespDTOList", achievements(store, r.userId(), false));
            return answer;
        });
        server.register("achieve/getAchieved", r -> Reply.ok("achieveRespDTOList", achievements(store, r.param("userId"), true)));
        server.register("achieve/showAchieve", r -> {
            JSONObject shown = null;
            for (JSONObject got : store.findAll("userAchievements", "userId", r.userId())) {
                got.put("showStatus", got.getString("achieveId").equals(r.param("achieveId")));
                shown = got.getBooleanValue("showStatus") ? got : shown;
            }
            return shown == null ? Reply.fail("还没有获得该成就") : Reply.ok();
        });
        server.register("member/getUserContactInfo", r -> {
            JSONObject user = r.user();
            JSONObject info = new JSONObject(true);
            info.put("userId", user.getString("userid"));
            info.put("userName", user.getString("username"));
            info.put("icon", user.getString("userhead"));
            info.put("identityDescription", user.getString("dutyname"));
            JSONObject school = store.school(user.getString("schoolId"));
            info.put("orgName", school == null ? "" : school.getString("schoolName"));
            for (String field : new String[]{"sex", "birthday", "signature", "mobile", "email", "emailStatus", "qq", "address"}) {
                info.put(field, user.getString(field));
            }
            return Reply.ok("wrapper", info);
        });
        // Only the fields that are sent change.
        server.register("member/updateUserContactInfo", r -> {
            JSONObject user = r.user();
            String[][] fields = {{"userAddress", "address"}, {"userBirth", "birthday"}, {"userHead", "userhead"},
                    {"userIm", "qq"}, {"userName", "username"}, {"userSex", "sex"}, {"userSign", "signature"}};
            for (String[] field : fields) {
                if (!r.param(field[0]).isEmpty()) {
                    user.put(field[1], r.param(field[0]));
                }
            }
            return Reply.ok("userHead", user.getString("userhead"));
        });
        // The wallet's records, newest first, 20 a page before the cursor lastCreateTime.
        server.register("wallet/walletDetails", r -> {
            JSONObject wallet = store.object("wallets").getJSONObject(r.userId());
            long before = r.param("lastCreateTime").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.param("lastCreateTime"));
            List<JSONObject> details = store.findAll("walletDetails", "userId", r.userId());
            details.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            JSONArray page = new JSONArray();
            for (JSONObject detail : details) {
                if (detail.getLongValue("createTime") < before && page.size() < 20) {
                    page.add(detail);
                }
            }
            JSONObject account = new JSONObject(true);
            account.put("amount", wallet == null ? 0 : wallet.getDoubleValue("amount"));
            account.put("frozenAmount", wallet == null ? 0 : wallet.getDoubleValue("frozenAmount"));
            JSONObject answer = Reply.ok("accountDTO", account);
            answer.put("walletDetailsDTOList", page);
            return answer;
        });
        server.register("wallet/isShowIcon", r -> {
            JSONObject wallet = store.object("wallets").getJSONObject(r.userId());
            return Reply.ok("show", wallet != null && wallet.getBooleanValue("showIcon"));
        });
        server.register("family/getFamilyTies", r -> {
            JSONArray ties = new JSONArray();
            for (Object o : store.list("familyInvites")) {
                JSONObject invite = (JSONObject) o;
                if (invite.getString("studentId").equals(r.param("studentId"))) {
                    JSONObject tie = new JSONObject(true);
                    tie.put("userId", invite.getString("toUserId"));
                    JSONObject user = store.user(invite.getString("toUserId"));
                    tie.put("userName", user == null ? invite.getString("toUserId") : user.getString("username"));
                    tie.put("relativeName", invite.getString("relation"));
                    tie.put("status", invite.getString("status"));
                    tie.put("eventId", invite.getString("eventId"));
                    ties.add(tie);
                }
            }
            return Reply.ok("familyTies", ties);
        });
        server.register("family/updateMemberName", r -> {
            JSONObject invite = store.find("familyInvites", "eventId", r.param("eventId"));
            if (invite == null || r.param("relativeName").trim().isEmpty()) {
                return Reply.fail("更改称谓失败");
            }
            invite.put("relation", r.param("relativeName").trim());
            return Reply.ok();
        });
        server.register("family/reInviteParent", r -> {
            JSONObject invite = store.find("familyInvites", "eventId", r.param("eventId"));
            if (invite == null || !"0".equals(invite.getString("status"))) {
                return Reply.fail("邀请已处理");
            }
            invite.put("inviteTime", System.currentTimeMillis());
            return Reply.ok();
        });
        // Ends a family tie: the invitation goes, and an accepted one takes the child from the parent.
        server.register("family/relieveRelation", r -> {
            JSONObject invite = store.find("familyInvites", "eventId", r.param("eventId"));
            if (invite == null) {
                return Reply.fail("家庭关系不存在");
            }
            JSONObject parent = store.user(invite.getString("toUserId"));
            if ("1".equals(invite.getString("status")) && parent != null) {
                store.children(parent).remove(MemberEndpoints.findChild(store, parent, invite.getString("studentId")));
            }
            store.list("familyInvites").remove(invite);
            return Reply.ok();
        });
        server.register("feedback/addFeedback", r -> {
            if (r.param("content").trim().isEmpty()) {
                return Reply.fail("请填写反馈内容");
            }
            JSONObject feedback = new JSONObject(true);
            feedback.put("userId", r.userId());
            feedback.put("content", r.param("content"));
            feedback.put("resources", r.param("resources"));
            feedback.put("mobile", r.param("mobile"));
            store.list("feedbacks").add(feedback);
            return Reply.ok();
        });
    }

    /** The achievements a user has got (with when and whether shown), or those not got yet. */
    private static JSONArray achievements(Store store, String userId, boolean got) {
        JSONArray out = new JSONArray();
        for (Object o : store.list("achievements")) {
            JSONObject achieve = (JSONObject) o;
            JSONObject mine = null;
            for (JSONObject entry : store.findAll("userAchievements", "userId", userId)) {
                mine = entry.getString("achieveId").equals(achieve.getString("id")) ? entry : mine;
            }
            if ((mine != null) == got) {
                JSONObject view = new JSONObject(true);
                view.putAll(achieve);
                if (mine != null) {
                    view.put("createTime", mine.getLongValue("createTime"));
                    view.put("showStatus", mine.getBooleanValue("showStatus"));
                }
                out.add(view);
            }
        }
        return out;
    }

    private static JSONObject noticeView(JSONObject notice) {
        JSONObject view = new JSONObject(true);
        view.put("noticeId", notice.getString("noticeId"));
        view.put("noticeTitle", notice.getString("title"));
        view.put("noticeContent", notice.getString("content"));
        view.put("noticeCategory", notice.getString("classId") == null || notice.getString("classId").isEmpty() ? 1 : 2);
        view.put("noticeLevel", 3);
        return view;
    }

    private static JSONObject traces(Store store, Request r) {
        JSONObject answer = Reply.ok("wrapper", store.findAll("userTraces", "userId", r.userId()));
        answer.put("serverTime", System.currentTimeMillis());
        return answer;
    }

    /** A week of sign-ins: consecutive days (day), today's state and the seven days' clouds. */
    private static JSONObject signIn(Store store, String userId, boolean signNow) {
        JSONObject states = store.object("userSignIn");
        JSONObject state = states.getJSONObject(userId);
        if (state == null) {
            state = new JSONObject(true);
            state.put("day", 0);
            states.put(userId, state);
        }
        String today = today();
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        String last = state.getString("lastDay");
        if (!today.equals(last) && !yesterday.equals(last)) {
            state.put("day", 0);
        }
        if (signNow) {
            state.put("day", state.getIntValue("day") % 7 + 1);
            state.put("lastDay", today);
        }
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("todaySigned", today.equals(state.getString("lastDay")) ? 1 : 0);
        wrapper.put("day", state.getIntValue("day"));
        JSONArray days = new JSONArray();
        for (int i = 1; i <= 7; i++) {
            JSONObject d = new JSONObject(true);
            d.put("signed", i <= state.getIntValue("day") ? 1 : 0);
            d.put("doubleDay", i == 7 ? 1 : 0);
            d.put("integral", i == 7 ? 10 : 5);
            days.add(d);
        }
        wrapper.put("detailList", days);
        return wrapper;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}

// Part of the stand-in server (see StandInServer): the user module's home notices, daily sign-in,
// password change, member and school-authorization state, member services and their prices,
// vouchers, cloud-point tasks, family ties and feedback.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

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

// Part of the stand-in server (see StandInServer): the user module's home notices, to-do and trace
// lists, daily sign-in, birthday reward, course schedules, feature bookings, password change, mobile
// and e-mail unbinding, user search, member and school-authorization state, member services and
// their prices, vouchers, cloud-point tasks, achievements, contact info, wallet (pay password,
// withdrawal, phone top-up), red envelopes, family ties (list, rename, invite again, remove),
// class-join requests, initial-password rules, feedback, and a teacher's first-use setup
// (classes with their subjects, walking classes, textbooks).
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
        // The notices of the user's school: the school's own and those of the user's classes (a
        // parent's: the current child's class).
        server.register("notice/indexNoticeList", r -> {
            JSONObject view = store.userView(r.user());
            JSONArray classIds = r.user().getJSONArray("classIds") != null ? r.user().getJSONArray("classIds") : new JSONArray();
            JSONArray list = new JSONArray();
            for (Object o : store.list("notices")) {
                JSONObject notice = (JSONObject) o;
                String classId = notice.getString("classId");
                if (notice.getString("schoolId").equals(view.getString("schoolId"))
                        && (classId == null || classId.isEmpty() || classId.equals(view.getString("classId")) || classIds.contains(classId))) {
                    list.add(noticeView(store, notice));
                }
            }
            return Reply.ok("wrapper", Reply.page(list, r));
        });
        server.register("notice/getIndexNoticeDetail", r -> {
            JSONObject notice = store.find("notices", "noticeId", r.param("noticeId"));
            return notice == null ? Reply.fail("公告不存在") : Reply.ok("wrapper", noticeView(store, notice));
        });
        server.register("signIn/querySignInDetail", r -> Reply.ok("wrapper", signIn(store, r.userId(), false)));
        server.register("signIn/doTodaySignIn", r -> {
            JSONObject state = store.object("userSignIn").getJSONObject(r.userId());
            if (state != null && today().equals(state.getString("lastDay"))) {
                return Reply.fail("今天已经签到过了");
            }
            return Reply.ok("wrapper", signIn(store, r.userId(), true));
        });
        server.register("trace/queryTodo", r -> traces(store, r, true));
        server.register("trace/queryTrace", r -> traces(store, r, false));
        server.register("trace/getUserTraceSet", r -> Reply.ok("wrapper", traceTypes(store, r)));
        server.register("system/changePassword", r -> {
            JSONObject user = r.user();
            if (!user.getString("password").equals(r.param("oldPassword"))) {
                return Reply.fail("原密码错误");
            }
            for (JSONObject role : LoginEndpoints.roles(store, user)) {
                role.put("password", r.param("newPassword"));
            }
            return Reply.ok();
        });
        // No membership is sold here: the billing stand-in answers unpaid, so nobody is a member.
        server.register("member/isVip", r -> {
            JSONObject answer = Reply.ok("isVIP", "0");
            answer.put("endTime", 0);
            return answer;
        });
        // Never authorized (nothing is sold here); before the trial (isVIP 2, not set up) the trial is
        // offered (isOnTry "1") with the day it would end, after it the trial's end day.
        server.register("educationVip/isEiVIP", r -> {
            JSONObject trial = store.object("eiVipTrials").getJSONObject(r.userId());
            JSONObject answer = Reply.ok("isVIP", trial == null ? 2 : 0);
            answer.put("isOnTry", trial == null ? "1" : "0");
            answer.put("endTime", trial == null ? System.currentTimeMillis() + 7L * 24 * 3600 * 1000 : trial.getLongValue("endTime"));
            // During the trial the pay hint (我的) says until when; it leads to the (unpaid) purchase.
            if (trial != null && trial.getLongValue("endTime") > System.currentTimeMillis()) {
                answer.put("onTryContent", "学校授权试用中，试用期至" + new SimpleDateFormat("yyyy/MM/dd").format(new Date(trial.getLongValue("endTime"))));
            }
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
        // A member service's page (the VIP centre's service rows open it, asdId the row's): its name
        // and text, and 开通 as a link to the product sheet (route user/vipProductSelect, the app's
        // xueleapp:// links) for the service group's asId and VIP type (MVIP 1, EiVIP 2).
        server.registerOpen("apps/mbitm/index.html", r -> {
            JSONObject services = store.object("memberServices");
            for (String serviceType : services.keySet()) {
                JSONObject group = services.getJSONObject(serviceType);
                for (Object o : group.getJSONArray("memberServiceList")) {
                    JSONObject service = (JSONObject) o;
                    if (!service.getString("asdId").equals(r.param("asdId"))) {
                        continue;
                    }
                    JSONObject page = new JSONObject(true);
                    page.put("title", service.getString("topContent"));
                    JSONArray text = new JSONArray();
                    text.add(service.getString("content"));
                    page.put("text", text);
                    JSONObject link = new JSONObject(true);
                    link.put("text", "开通");
                    link.put("href", "xueleapp://user/vipProductSelect?notifyId=" + group.getString("asId")
                            + "&PARAM_VIP_TYPE=" + ("EiVIP".equals(group.getString("appType")) ? 2 : 1));
                    JSONArray links = new JSONArray();
                    links.add(link);
                    page.put("links", links);
                    return CommonEndpoints.webPage(page);
                }
            }
            return null;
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
            JSONArray tasks = new JSONArray();
            for (JSONObject task : cloudTasks(store, r.userId())) {
                JSONObject view = (JSONObject) task.clone();
                // the task's page (a row or card opens it)
                view.put("userTaskUrl", r.origin() + "/h5/cloudTask?userTaskId=" + task.getString("userTaskId"));
                tasks.add(view);
            }
            answer.put("integralTasks", tasks);
            return answer;
        });
        server.registerOpen("h5/cloudTask", r -> {
            JSONObject task = store.find("cloudTasks", "userTaskId", r.param("userTaskId"));
            if (task == null) {
                return null;
            }
            cloudTasks(store, task.getString("userId"));
            JSONObject page = new JSONObject(true);
            page.put("title", task.getString("taskName"));
            JSONArray text = new JSONArray();
            text.add("完成任务可领取" + task.getIntValue("taskIntegral") + "朵云，进度" + task.getString("progress"));
            page.put("text", text);
            return CommonEndpoints.webPage(page);
        });
        server.register("integration/receiveIntegral", r -> {
            cloudTasks(store, r.userId());
            JSONObject task = store.find("cloudTasks", "userTaskId", r.param("userTaskId"));
            if (task == null || !r.userId().equals(task.getString("userId")) || task.getIntValue("finishStatus") != 1) {
                return Reply.fail("该任务的云朵不能领取");
            }
            task.put("finishStatus", 2);
            JSONObject balances = store.object("cloudBalances");
            int balance = balances.getIntValue(r.userId()) + task.getIntValue("taskIntegral");
            balances.put(r.userId(), balance);
            cloudRecord(store, r.userId(), task.getString("taskName"), task.getIntValue("taskIntegral"));
            return Reply.ok("wrapper", balance);
        });
        // Cloud detail: the records (cloudRecords) of the last six months, month by month.
        server.register("integration/getMonths", r -> {
            JSONArray months = new JSONArray();
            java.util.Calendar month = java.util.Calendar.getInstance();
            for (int i = 0; i < 6; i++, month.add(java.util.Calendar.MONTH, -1)) {
                JSONObject item = new JSONObject(true);
                item.put("month", new SimpleDateFormat("yyyy-MM").format(month.getTime()));
                item.put("monthString", new SimpleDateFormat("yyyy年M月").format(month.getTime()));
                months.add(item);
            }
            return Reply.ok("wrapper", months);
        });
        server.register("integration/hasRecord", r -> {
            boolean hasLog = false;
            for (JSONObject record : store.findAll("cloudRecords", "userId", r.userId())) {
                String month = new SimpleDateFormat("yyyy-MM").format(new Date(record.getLongValue("createTime")));
                hasLog |= month.compareTo(r.param("startMonth")) >= 0 && month.compareTo(r.param("endMonth")) <= 0;
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("hasLog", hasLog ? "1" : "0");
            wrapper.put("hasIntegral", store.object("cloudBalances").getIntValue(r.userId()));
            return Reply.ok("wrapper", wrapper);
        });
        // type "1" the gains, "2" the uses, else all; newest first, with the month's totals.
        server.register("integration/getCloudDetail", r -> {
            JSONArray list = new JSONArray();
            int got = 0, used = 0;
            for (JSONObject record : store.findAll("cloudRecords", "userId", r.userId())) {
                int integral = record.getIntValue("integral");
                if (!new SimpleDateFormat("yyyy-MM").format(new Date(record.getLongValue("createTime"))).equals(r.param("month"))) {
                    continue;
                }
                got += Math.max(integral, 0);
                used -= Math.min(integral, 0);
                if (r.param("type").equals("1") && integral < 0 || r.param("type").equals("2") && integral >= 0) {
                    continue;
                }
                list.add(0, record);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("monthGetIntegral", got);
            wrapper.put("monthConsumeIntegral", used);
            wrapper.put("detailList", list);
            return Reply.ok("wrapper", wrapper);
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
            // a student's (or a parent's) school is that of the class
            info.put("orgName", store.userView(user).getString("schoolName"));
            for (String field : new String[]{"birthday", "signature", "mobile", "email", "emailStatus", "qq", "address"}) {
                info.put(field, user.getString(field));
            }
            // stored "1" male, "2" female; the profile reads "0" 男, "1" 女
            info.put("sex", user.getString("sex") == null ? null : "1".equals(user.getString("sex")) ? "0" : "1");
            return Reply.ok("wrapper", info);
        });
        // Only the fields that are sent change.
        server.register("member/updateUserContactInfo", r -> {
            JSONObject user = r.user();
            String[][] fields = {{"userAddress", "address"}, {"userBirth", "birthday"}, {"userHead", "userhead"},
                    {"userIm", "qq"}, {"userName", "username"}, {"userSign", "signature"}};
            for (String[] field : fields) {
                if (!r.param(field[0]).isEmpty()) {
                    // the new head's file key is kept as the address the app loads it from
                    user.put(field[1], "userHead".equals(field[0]) ? UploadEndpoints.url(r, r.param(field[0])) : r.param(field[0]));
                }
            }
            if (!r.param("userSex").isEmpty()) {
                user.put("sex", "0".equals(r.param("userSex")) ? "1" : "2");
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
        // The child's family: the parents bound to it (status "1", their children entry's relation
        // and eventId), then the invitations still open or refused (M_FamilyTies' states).
        server.register("family/getFamilyTies", r -> {
            JSONArray ties = new JSONArray();
            for (JSONObject parent : store.findAll("users", "dutyId", "PARENT")) {
                JSONObject entry = MemberEndpoints.findChild(store, parent, r.param("studentId"));
                if (entry != null) {
                    ties.add(tie(store, parent.getString("userid"), entry.getString("relation"), "1", entry.getString("eventId")));
                }
            }
            for (Object o : store.list("familyInvites")) {
                JSONObject invite = (JSONObject) o;
                if (invite.getString("studentId").equals(r.param("studentId")) && !"1".equals(invite.getString("status"))) {
                    ties.add(tie(store, invite.getString("toUserId"), invite.getString("relation"), invite.getString("status"), invite.getString("eventId")));
                }
            }
            return Reply.ok("familyTies", ties);
        });
        server.register("family/updateMemberName", r -> {
            JSONObject invite = store.find("familyInvites", "eventId", r.param("eventId"));
            JSONObject[] bound = boundTie(store, r.param("eventId"));
            if (invite == null && bound == null || r.param("relativeName").trim().isEmpty()) {
                return Reply.fail("更改称谓失败");
            }
            for (JSONObject row : new JSONObject[]{invite, bound == null ? null : bound[1]}) {
                if (row != null) {
                    row.put("relation", r.param("relativeName").trim());
                }
            }
            return Reply.ok();
        });
        server.register("family/reInviteParent", r -> {
            JSONObject invite = store.find("familyInvites", "eventId", r.param("eventId"));
            // Only a waiting ("3") or expired ("4") invitation is sent again (the rows that offer 再次发送).
            if (invite == null || !"3".equals(invite.getString("status")) && !"4".equals(invite.getString("status"))) {
                return Reply.fail("邀请已处理");
            }
            invite.put("status", "3");
            invite.put("inviteTime", System.currentTimeMillis());
            return Reply.ok();
        });
        // Ends a family tie: the invitation goes, and a bound parent loses the child.
        server.register("family/relieveRelation", r -> {
            JSONObject invite = store.find("familyInvites", "eventId", r.param("eventId"));
            JSONObject[] bound = boundTie(store, r.param("eventId"));
            if (invite == null && bound == null) {
                return Reply.fail("家庭关系不存在");
            }
            if (bound != null) {
                store.children(bound[0]).remove(bound[1]);
            }
            store.list("familyInvites").remove(invite);
            return Reply.ok();
        });
        server.register("trace/removeTraceTodo", r -> {
            for (JSONObject trace : store.findAll("userTraces", "userId", r.userId())) {
                if (trace.getBooleanValue("todo") && trace.getString("bId").equals(r.param("bId")) && trace.getString("type").equals(r.param("type"))
                        && (r.param("kidUserId").isEmpty() || r.param("kidUserId").equals(trace.getString("kidUserId")))) {
                    store.list("userTraces").remove(trace);
                    return Reply.ok();
                }
            }
            return Reply.fail("待办不存在");
        });
        // The birthday reward: the clouds of the user's birthday, taken once a year.
        server.register("integration/getBirthdayRewardInfo", r -> {
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("integral", store.object("birthdayReward").getIntValue("integral"));
            wrapper.put("has", birthdayTaken(store, r) ? "1" : "0");
            return Reply.ok("wrapper", wrapper);
        });
        server.register("integration/getBirthdayReward", r -> {
            if (!birthdayToday(r)) {
                return Reply.fail("今天不是您的生日");
            }
            if (birthdayTaken(store, r)) {
                return Reply.fail("生日奖励已领取");
            }
            store.object("birthdayRewardTaken").put(r.userId(), new SimpleDateFormat("yyyy").format(new Date()));
            JSONObject balances = store.object("cloudBalances");
            balances.put(r.userId(), balances.getIntValue(r.userId()) + store.object("birthdayReward").getIntValue("integral"));
            cloudRecord(store, r.userId(), "生日奖励", store.object("birthdayReward").getIntValue("integral"));
            return Reply.ok();
        });
        // Course schedules (courseSchedules, by class): the teaching days, each day's time slots and lessons.
        server.register("course/getClassList", r -> {
            JSONArray classes = new JSONArray();
            for (Object o : store.list("classes")) {
                JSONObject clazz = (JSONObject) o;
                if (r.userId().equals(clazz.getString("headTeacherId"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("classId", clazz.getString("classId"));
                    item.put("className", clazz.getString("className"));
                    classes.add(item);
                }
            }
            return Reply.ok("wrapper", classes);
        });
        server.register("course/getWeekList", r -> {
            JSONObject schedule = store.object("courseSchedules").getJSONObject(scheduleClass(store, r));
            if (schedule == null) {
                return Reply.fail("暂无课表");
            }
            String[] names = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
            JSONArray weeks = new JSONArray();
            for (Object day : schedule.getJSONArray("weekdays")) {
                JSONObject week = new JSONObject(true);
                week.put("weekday", day);
                week.put("weekName", names[((Number) day).intValue() % 7]);
                weeks.add(week);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("sunday", java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1);
            wrapper.put("weekList", weeks);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("course/getResultByClass", r -> courseDay(store, r.param("classId"), r.param("weekday")));
        // The user's own schedule: a parent's is the current child's class's.
        server.register("course/getResultByTeacher", r -> courseDay(store, scheduleClass(store, r), r.param("weekday")));
        // The home header's card: the lesson or break going on now (type 1 lesson, 2 break, 3 none) and the next lesson.
        server.register("course/getCourseSchedule", r -> {
            String classId = scheduleClass(store, r);
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("cpId", store.object("courseSchedules").containsKey(classId) ? "1" : "0");
            wrapper.put("classChange", !store.findAll("classes", "headTeacherId", r.userId()).isEmpty());
            JSONObject today = courseDay(store, classId, String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1));
            JSONObject day = today.getJSONObject("wrapper");
            String now = new SimpleDateFormat("HH:mm").format(new Date());
            JSONObject current = course(3, null, null);
            JSONObject next = course(3, null, null);
            for (int i = 0; day != null && i < day.getJSONArray("timeSlotList").size(); i++) {
                JSONObject slot = day.getJSONArray("timeSlotList").getJSONObject(i);
                JSONObject lesson = null;
                for (Object o : day.getJSONArray("resultList")) {
                    lesson = ((JSONObject) o).getIntValue("lessonNum") == slot.getIntValue("lessonNum") ? (JSONObject) o : lesson;
                }
                boolean isLesson = slot.getIntValue("type") == 0 && lesson != null;
                if (now.compareTo(slot.getString("beginTime")) >= 0 && now.compareTo(slot.getString("endTime")) < 0) {
                    current = course(isLesson ? 1 : 2, slot, lesson);
                } else if (isLesson && now.compareTo(slot.getString("beginTime")) < 0 && next.getIntValue("type") == 3) {
                    next = course(1, slot, lesson);
                }
            }
            wrapper.put("currentCourse", current);
            wrapper.put("nextCourse", next);
            return Reply.ok("wrapper", wrapper);
        });
        // A feature landing page's bookings (transferOrders: type -> user ids).
        server.register("transferPage/getOrderCount", r -> {
            JSONArray users = store.object("transferOrders").getJSONArray(r.param("type"));
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("count", users == null ? 0 : users.size());
            wrapper.put("done", users != null && users.contains(r.userId()));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("transferPage/submitOrder", r -> {
            JSONObject orders = store.object("transferOrders");
            JSONArray users = orders.getJSONArray(r.param("type"));
            if (users == null) {
                users = new JSONArray();
                orders.put(r.param("type"), users);
            }
            if (users.contains(r.userId())) {
                return Reply.fail("您已经预约过了");
            }
            users.add(r.userId());
            return Reply.ok("wrapper", users.size());
        });
        server.register("system/unBindEmailOrMobile", r -> {
            JSONObject user = r.user();
            boolean mobile = !r.param("mobile").isEmpty();
            String field = mobile ? "mobile" : "email";
            if (!r.param(field).equals(user.getString(field))) {
                return Reply.fail(mobile ? "手机号不是您绑定的" : "邮箱不是您绑定的");
            }
            user.put(field, "");
            return Reply.ok();
        });
        // Users whose name or login name holds the text, 20 a page after the addTime cursor (the user's id).
        server.register("member/queryUserDetails", r -> {
            String text = r.param("searchText").trim();
            JSONArray found = new JSONArray();
            boolean after = r.param("addTime").isEmpty();
            for (Object o : store.list("users")) {
                JSONObject user = (JSONObject) o;
                if (!after) {
                    after = user.getString("userid").equals(r.param("addTime"));
                } else if (!text.isEmpty() && found.size() < 20 && (user.getString("username").contains(text) || text.equalsIgnoreCase(user.getString("loginId")))) {
                    JSONObject view = new JSONObject(true);
                    view.put("userId", user.getString("userid"));
                    view.put("realName", user.getString("username"));
                    view.put("icon", user.getString("userhead"));
                    view.put("identityId", user.getString("dutyId"));
                    view.put("positionName", user.getString("dutyname"));
                    view.put("schoolName", store.school(store.userView(user).getString("schoolId")).getString("schoolName"));
                    view.put("addTime", user.getString("userid"));
                    found.add(view);
                }
            }
            return Reply.ok("wrapper", found);
        });
        // Wallet: pay password, withdrawal to Alipay, phone top-up.
        server.register("wallet/userHasPhoneAndPayPassword", r -> {
            String mobile = r.user().getString("mobile");
            JSONObject answer = Reply.ok("isExistPhone", mobile == null || mobile.isEmpty() ? "0" : "1");
            answer.put("isExistPassword", wallet(store, r).containsKey("payPassword") ? "1" : "0");
            return answer;
        });
        // Set once freely; after that with the old password or the code sent to the bound mobile.
        server.register("wallet/changePayPassword", r -> {
            JSONObject wallet = wallet(store, r);
            String code = store.object("mobileCodes").getString(r.user().getString("mobile"));
            boolean byCode = code != null && code.equals(r.param("mobileCode"));
            if (wallet.containsKey("payPassword") && !wallet.getString("payPassword").equals(r.param("oldPassword")) && !byCode) {
                return Reply.fail(r.param("mobileCode").isEmpty() ? "原支付密码错误" : "验证码错误");
            }
            if (!r.param("newPassword").matches("\\d{6}")) {
                return Reply.fail("支付密码为6位数字");
            }
            if (byCode) {
                store.object("mobileCodes").remove(r.user().getString("mobile"));
            }
            wallet.put("payPassword", r.param("newPassword"));
            return Reply.ok("isSetup", "1");
        });
        server.register("wallet/getDrawHistoryAccount", r -> {
            JSONObject last = null;
            for (JSONObject draw : store.findAll("walletDraws", "userId", r.userId())) {
                last = draw;
            }
            JSONObject answer = Reply.ok("account", last == null ? "" : last.getString("account"));
            answer.put("accountName", last == null ? "" : last.getString("accountName"));
            return answer;
        });
        server.register("wallet/getDrawFeeRate", r -> {
            JSONObject answer = Reply.ok();
            answer.putAll(store.object("drawFeeRate"));
            return answer;
        });
        // The amount leaves the wallet at once; the transfer stays pending (dealStatus "1").
        server.register("wallet/applyDrawMoney", r -> {
            JSONObject wallet = wallet(store, r);
            if (!r.param("payPassword").equals(wallet.getString("payPassword"))) {
                JSONObject answer = Reply.ok("result", "3");
                answer.put("message", "支付密码错误，请重试！");
                return answer;
            }
            double amount = Double.parseDouble(r.param("amount", "0"));
            JSONObject rate = store.object("drawFeeRate");
            double fee = Math.min(rate.getDoubleValue("max"), Math.max(rate.getDoubleValue("min"), Math.round(amount * rate.getDoubleValue("rate") * 100) / 100.0));
            if (amount < 10 || amount > wallet.getDoubleValue("amount")) {
                return Reply.fail(amount < 10 ? "提现金额不得低于10元" : "余额不足");
            }
            if (r.param("account").trim().isEmpty() || r.param("accountName").trim().isEmpty()) {
                return Reply.fail("请填写支付宝账号和姓名");
            }
            JSONObject draw = new JSONObject(true);
            draw.put("id", store.newId("draw"));
            draw.put("userId", r.userId());
            draw.put("account", r.param("account").trim());
            draw.put("accountName", r.param("accountName").trim());
            draw.put("amount", String.format("%.2f", amount));
            draw.put("fee", String.format("%.2f", fee));
            draw.put("realAmount", String.format("%.2f", amount - fee));
            draw.put("dealStatus", "1");
            store.list("walletDraws").add(draw);
            spend(store, r, wallet, amount, "提现", 2, draw.getString("id"));
            JSONObject answer = Reply.ok("result", "1");
            answer.put("id", draw.getString("id"));
            return answer;
        });
        server.register("wallet/drawMoneyDetail", r -> {
            JSONObject draw = store.find("walletDraws", "id", r.param("id"));
            if (draw == null || !r.userId().equals(draw.getString("userId"))) {
                return Reply.fail("提现记录不存在");
            }
            JSONObject answer = Reply.ok();
            answer.putAll(draw);
            return answer;
        });
        // The top-up is accepted and stays in progress (isCharge "1"): no carrier is reached from here.
        server.register("wallet/chargePhone", r -> {
            JSONObject wallet = wallet(store, r);
            if (!r.param("payPassword").equals(wallet.getString("payPassword"))) {
                JSONObject answer = Reply.ok("isCharge", "3");
                answer.put("message", "支付密码错误，请重试！");
                return answer;
            }
            double amount = r.intParam("amount", 0);
            if (!r.param("mobile").matches("1\\d{10}") || amount <= 0) {
                return Reply.fail("请填写正确的手机号和金额");
            }
            if (amount > wallet.getDoubleValue("amount")) {
                return Reply.fail("余额不足");
            }
            JSONObject charge = new JSONObject(true);
            charge.put("orderNo", store.newId("charge"));
            charge.put("userId", r.userId());
            charge.put("mobile", r.param("mobile"));
            charge.put("amount", r.param("amount"));
            charge.put("status", "1");
            store.list("phoneCharges").add(charge);
            spend(store, r, wallet, amount, "话费充值", 3, charge.getString("orderNo"));
            JSONObject answer = Reply.ok("isCharge", "1");
            answer.put("relateId", charge.getString("orderNo"));
            return answer;
        });
        server.register("wallet/mobileChargeDetail", r -> {
            JSONObject charge = store.find("phoneCharges", "orderNo", r.param("orderNo"));
            if (charge == null || !r.userId().equals(charge.getString("userId"))) {
                return Reply.fail("充值记录不存在");
            }
            JSONObject answer = Reply.ok();
            answer.putAll(charge);
            return answer;
        });
        // Red envelopes (redEnvelopes): opening one puts its money in the wallet; it lasts 24 hours.
        server.register("redEnvelope/openRedEnvelope", r -> {
            JSONObject envelope = store.find("redEnvelopes", "redEnvelopeId", r.param("redEnvelopeId"));
            if (envelope == null || !r.userId().equals(envelope.getString("userId"))) {
                return Reply.fail("红包不存在");
            }
            if (envelope.getBooleanValue("received") || remaining(envelope) <= 0) {
                return Reply.fail(envelope.getBooleanValue("received") ? "红包已领取" : "红包已过期");
            }
            envelope.put("received", true);
            envelope.put("openTime", System.currentTimeMillis());
            JSONObject wallet = wallet(store, r);
            wallet.put("amount", wallet.getDoubleValue("amount") + envelope.getDoubleValue("money"));
            walletRecord(store, r, envelope.getDoubleValue("money"), "红包收入", 1, envelope.getString("redEnvelopeId"));
            JSONObject answer = Reply.ok("bonusDTO", envelopeView(envelope, r.user()));
            answer.put("shareUrl", r.origin() + "/redEnvelope/share/" + envelope.getString("redEnvelopeId"));
            return answer;
        });
        server.register("redEnvelope/getRedEnvelopeRemainTime", r -> {
            JSONObject envelope = store.find("redEnvelopes", "redEnvelopeId", r.param("redEnvelopeId"));
            return envelope == null ? Reply.fail("红包不存在") : Reply.ok("bonusDTO", envelopeView(envelope, r.user()));
        });
        server.register("redEnvelope/getNotOpenList", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject envelope : store.findAll("redEnvelopes", "userId", r.userId())) {
                if (!envelope.getBooleanValue("received") && remaining(envelope) > 0) {
                    list.add(envelopeView(envelope, r.user()));
                }
            }
            return Reply.ok("redList", list);
        });
        // Who at the user's school has opened a red envelope, the largest marked.
        server.register("redEnvelope/getSchoolSituation", r -> {
            String school = store.userView(r.user()).getString("schoolId");
            JSONArray list = new JSONArray();
            JSONObject best = null;
            for (Object o : store.list("redEnvelopes")) {
                JSONObject envelope = (JSONObject) o;
                JSONObject owner = store.user(envelope.getString("userId"));
                if (envelope.getBooleanValue("received") && owner != null && school != null && school.equals(store.userView(owner).getString("schoolId"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("userName", owner.getString("username"));
                    row.put("userIcon", owner.getString("userhead"));
                    row.put("amount", envelope.getDoubleValue("money"));
                    row.put("openTime", envelope.getLongValue("openTime"));
                    row.put("isBestLuck", false);
                    best = best == null || best.getDoubleValue("amount") < row.getDoubleValue("amount") ? row : best;
                    list.add(row);
                }
            }
            if (best != null) {
                best.put("isBestLuck", true);
            }
            JSONObject answer = Reply.ok("redList", Reply.page(list, r));
            answer.put("shareUrl", r.origin() + "/redEnvelope/share/school");
            return answer;
        });
        // (T) Class-join requests (classApplications) to the head teacher of the class.
        server.register("studentManagement/getJoinClassRecord", r -> {
            JSONArray list = new JSONArray();
            for (Object o : store.list("classApplications")) {
                JSONObject apply = (JSONObject) o;
                JSONObject clazz = store.clazz(apply.getString("classId"));
                JSONObject student = store.user(apply.getString("studentId"));
                if ("0".equals(apply.getString("status")) && r.userId().equals(clazz.getString("headTeacherId")) && student != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", apply.getString("applyId"));
                    row.put("studentName", student.getString("username"));
                    row.put("className", clazz.getString("className"));
                    row.put("applyReason", apply.getString("applyReason"));
                    row.put("applyTime", apply.getLongValue("applyTime"));
                    list.add(row);
                }
            }
            return Reply.ok("wrapper", list);
        });
        // operateType "2" lets the students in, "3" turns them down.
        server.register("studentManagement/checkJoinClass", r -> {
            if (!"2".equals(r.param("operateType")) && !"3".equals(r.param("operateType"))) {
                return Reply.fail("操作类型不正确");
            }
            for (String id : r.param("applyIds").split(",")) {
                JSONObject apply = store.find("classApplications", "applyId", id.trim());
                if (apply == null || !"0".equals(apply.getString("status"))
                        || !r.userId().equals(store.clazz(apply.getString("classId")).getString("headTeacherId"))) {
                    return Reply.fail("申请不存在或已处理");
                }
                apply.put("status", "2".equals(r.param("operateType")) ? "1" : "2");
                if ("1".equals(apply.getString("status"))) {
                    store.user(apply.getString("studentId")).put("classId", apply.getString("classId"));
                }
            }
            return Reply.ok();
        });
        // (admin) Each role's initial password (initPasswords: "school" or "education" -> identityId -> name, pwd).
        server.register("schoolManage/getRoleInitPwdList", r -> Reply.ok("dtoList", initPasswords(store, r, "school")));
        server.register("educationManage/getRoleInitPwdList", r -> Reply.ok("dtoList", initPasswords(store, r, "education")));
        server.register("schoolManage/updateRoleInitPwd", r -> newInitPassword(store, r, "school"));
        server.register("educationManage/updateRoleInitPwd", r -> newInitPassword(store, r, "education"));
        // (T) First-use setup: the subjects, the school's grades and classes, the classes a teacher
        // teaches with their subjects (teacherClassSubjects: user -> class -> subject ids; classIds
        // on the user) and walking classes (walkingClasses).
        server.register("member/getCourses", r -> Reply.ok("subjects", store.list("initSubjects")));
        server.register("studentManagement/getGrade", r -> {
            JSONArray grades = store.object("schoolGrades").getJSONArray(schoolOf(store, r, r.param("schoolId")));
            return Reply.ok("wrapper", grades == null ? new JSONArray() : grades);
        });
        server.register("studentManagement/getClass", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject clazz : store.findAll("classes", "schoolId", schoolOf(store, r, r.param("schoolId")))) {
                if (clazz.getString("gradeNum").equals(r.param("gradeId"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("classId", clazz.getString("classId"));
                    item.put("className", clazz.getString("className"));
                    list.add(item);
                }
            }
            return Reply.ok("classInfoList", list);
        });
        server.register("member/getClasses", r -> {
            JSONArray grades = new JSONArray();
            JSONObject subjects = teacherSubjects(store, r.userId());
            JSONArray names = store.object("schoolGrades").getJSONArray(store.userView(r.user()).getString("schoolId"));
            JSONArray classIds = r.user().getJSONArray("classIds");
            for (int i = 0; classIds != null && i < classIds.size(); i++) {
                JSONObject clazz = store.clazz(classIds.getString(i));
                String manager = r.userId().equals(clazz.getString("headTeacherId")) ? "1" : "0";
                teacherClass(store, grades, names, clazz.getString("classId"), clazz.getString("className"), clazz.getString("gradeNum"), 0, manager, subjects.getJSONArray(clazz.getString("classId")));
            }
            for (JSONObject walk : store.findAll("walkingClasses", "teacherId", r.userId())) {
                teacherClass(store, grades, names, walk.getString("classId"), walk.getString("className"), walk.getString("gradeNum"), 1, "0", walk.getJSONArray("subjects"));
            }
            return Reply.ok("grades", grades);
        });
        server.register("member/teacherAddClass", r -> {
            JSONObject clazz = store.find("classes", "classId", r.param("classId"));
            if (clazz == null || r.param("subjects").isEmpty()) {
                return Reply.fail(clazz == null ? "班级不存在" : "请选择科目");
            }
            JSONArray classIds = r.user().getJSONArray("classIds");
            if (classIds == null) {
                classIds = new JSONArray();
                r.user().put("classIds", classIds);
            }
            if (!classIds.contains(r.param("classId"))) {
                classIds.add(r.param("classId"));
            }
            teacherSubjects(store, r.userId()).put(r.param("classId"), new JSONArray(new java.util.ArrayList<>(java.util.Arrays.asList(r.param("subjects").split(",")))));
            return Reply.ok();
        });
        server.register("member/walkingclass/create", r -> {
            if (r.param("walkingClassName").trim().isEmpty() || r.param("subjects").isEmpty()) {
                return Reply.fail("请填写班级名称和科目");
            }
            JSONObject walk = new JSONObject(true);
            walk.put("classId", store.newId("walk"));
            walk.put("teacherId", r.userId());
            walkingClass(walk, r);
            store.list("walkingClasses").add(walk);
            return Reply.ok();
        });
        server.register("member/walkingclass/edit", r -> {
            JSONObject walk = store.find("walkingClasses", "classId", r.param("classId"));
            if (walk == null || !r.userId().equals(walk.getString("teacherId"))) {
                return Reply.fail("班级不存在");
            }
            walkingClass(walk, r);
            return Reply.ok();
        });
        // classType "0" a school class the teacher leaves, "1" a walking class that is removed.
        server.register("member/deleteTeacherClass", r -> {
            if ("1".equals(r.param("classType"))) {
                JSONObject walk = store.find("walkingClasses", "classId", r.param("classId"));
                return walk != null && r.userId().equals(walk.getString("teacherId")) && store.list("walkingClasses").remove(walk) ? Reply.ok() : Reply.fail("班级不存在");
            }
            JSONArray classIds = r.user().getJSONArray("classIds");
            if (classIds == null || !classIds.remove(r.param("classId"))) {
                return Reply.fail("您不在该班级任教");
            }
            teacherSubjects(store, r.userId()).remove(r.param("classId"));
            return Reply.ok();
        });
        // Textbooks (bookEditions: editions with their books) and those a teacher uses (teacherBooks,
        // the main one isMain "1").
        server.register("book/getEditionBySubjectGrade", r -> {
            JSONArray editions = new JSONArray();
            for (Object o : store.list("bookEditions")) {
                JSONObject edition = (JSONObject) o;
                if (!books(edition, r.param("subjectId"), r.param("gradeNum")).isEmpty()) {
                    JSONObject item = new JSONObject(true);
                    item.put("editionId", edition.getString("editionId"));
                    item.put("name", edition.getString("name"));
                    editions.add(item);
                }
            }
            return Reply.ok("editions", editions);
        });
        server.register("book/getBooksBySubjectGradeEdition", r -> {
            JSONObject edition = store.find("bookEditions", "editionId", r.param("editionId"));
            return edition == null ? Reply.fail("教材版本不存在") : Reply.ok("books", books(edition, r.param("subjectId"), r.param("gradeNum")));
        });
        server.register("book/getMaterialsByUserid", r -> {
            JSONArray books = new JSONArray();
            for (Object o : teacherBooks(store, r.userId())) {
                JSONObject book = new JSONObject(true);
                book.putAll(book(store, ((JSONObject) o).getString("bookId")));
                book.put("ismain", ((JSONObject) o).getString("isMain"));
                books.add(book);
            }
            return Reply.ok("books", books);
        });
        // Adds the book to the teacher's (once); isMain "1" makes it the main one.
        server.register("book/modifyMaterial", r -> {
            if (book(store, r.param("bookId")) == null) {
                return Reply.fail("教材不存在");
            }
            JSONObject mine = null;
            for (Object o : teacherBooks(store, r.userId())) {
                JSONObject entry = (JSONObject) o;
                mine = entry.getString("bookId").equals(r.param("bookId")) ? entry : mine;
                if ("1".equals(r.param("isMain"))) {
                    entry.put("isMain", "0");
                }
            }
            if (mine == null) {
                mine = new JSONObject(true);
                mine.put("bookId", r.param("bookId"));
                mine.put("isMain", "0");
                teacherBooks(store, r.userId()).add(mine);
            }
            if ("1".equals(r.param("isMain"))) {
                mine.put("isMain", "1");
            }
            return Reply.ok();
        });
        server.register("book/deleteMaterial", r -> {
            for (Object o : teacherBooks(store, r.userId())) {
                if (((JSONObject) o).getString("bookId").equals(r.param("bookId"))) {
                    teacherBooks(store, r.userId()).remove(o);
                    return Reply.ok();
                }
            }
            return Reply.fail("教材不存在");
        });
        // The profile fields that are sent change (gender or sex "1" male, "2" female, as the contact
        // info keeps it; the parent app names the head headImage); a head is an uploaded file's key,
        // kept as its address here.
        server.register("member/updateUserInfo", r -> {
            JSONObject user = r.user();
            String[][] fields = {{"nickname", "username"}, {"gender", "sex"}, {"sex", "sex"}, {"birthday", "birthday"},
                    {"address", "address"}, {"signature", "signature"}};
            for (String[] field : fields) {
                if (!r.param(field[0]).isEmpty()) {
                    user.put(field[1], r.param(field[0]));
                }
            }
            String head = r.param("userhead", r.param("headImage"));
            if (!head.isEmpty()) {
                user.put("userhead", UploadEndpoints.url(r, head));
            }
            return Reply.ok("userHead", user.getString("userhead"));
        });
        // A teacher's public profile: area, school, the classes taught; sex 0 male, 1 female.
        server.register("member/getTeacherInfo", r -> {
            JSONObject teacher = store.user(r.param("userId"));
            if (teacher == null || "STUDENT".equals(teacher.getString("dutyId"))) {
                return Reply.fail("用户不存在");
            }
            JSONObject view = store.userView(teacher);
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("areaName", view.getString("areaName"));
            wrapper.put("schoolName", view.getString("schoolName"));
            wrapper.put("sex", teacher.getString("sex") == null ? null : "1".equals(teacher.getString("sex")) ? 0 : 1);
            wrapper.put("birthday", teacher.getLongValue("birthday"));
            JSONArray classes = new JSONArray();
            JSONArray classIds = teacher.getJSONArray("classIds");
            for (int i = 0; classIds != null && i < classIds.size(); i++) {
                JSONObject item = new JSONObject(true);
                item.put("classId", classIds.getString(i));
                item.put("className", store.clazz(classIds.getString(i)).getString("className"));
                classes.add(item);
            }
            wrapper.put("classList", classes);
            return Reply.ok("wrapper", wrapper);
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

    /** The school asked for, or the user's own (the setup may send a flag in its place). */
    private static String schoolOf(Store store, Request r, String schoolId) {
        return store.find("schools", "schoolId", schoolId) != null ? schoolId : store.userView(r.user()).getString("schoolId");
    }

    private static JSONObject teacherSubjects(Store store, String userId) {
        JSONObject all = store.object("teacherClassSubjects");
        if (all.getJSONObject(userId) == null) {
            all.put(userId, new JSONObject(true));
        }
        return all.getJSONObject(userId);
    }

    /** Adds a class (M_Class) with its subjects to its grade in grades (M_Grade list). */
    private static void teacherClass(Store store, JSONArray grades, JSONArray names, String classId, String className, String gradeNum, int classType, String manager, JSONArray subjectIds) {
        JSONObject grade = null;
        for (Object o : grades) {
            grade = gradeNum.equals(((JSONObject) o).getString("gradeId")) ? (JSONObject) o : grade;
        }
        if (grade == null) {
            grade = new JSONObject(true);
            grade.put("gradeId", gradeNum);
            grade.put("gradeName", gradeNum);
            for (int i = 0; names != null && i < names.size(); i++) {
                if (gradeNum.equals(names.getJSONObject(i).getString("level"))) {
                    grade.put("gradeName", names.getJSONObject(i).getString("gradeName"));
                }
            }
            grade.put("classes", new JSONArray());
            grades.add(grade);
        }
        JSONObject row = new JSONObject(true);
        row.put("classid", classId);
        row.put("classname", className);
        row.put("gradeNum", gradeNum);
        row.put("classType", classType);
        row.put("isManager", manager);
        JSONArray subjects = new JSONArray();
        for (int i = 0; subjectIds != null && i < subjectIds.size(); i++) {
            JSONObject subject = store.find("initSubjects", "subjectId", subjectIds.getString(i));
            if (subject != null) {
                subjects.add(subject);
            }
        }
        row.put("mySubjects", subjects);
        grade.getJSONArray("classes").add(row);
    }

    private static void walkingClass(JSONObject walk, Request r) {
        walk.put("className", r.param("walkingClassName").trim());
        walk.put("gradeNum", r.param("gradeId"));
        walk.put("subjects", new JSONArray(new java.util.ArrayList<>(java.util.Arrays.asList(r.param("subjects").split(",")))));
    }

    /** An edition's books of a subject and grade. */
    private static JSONArray books(JSONObject edition, String subjectId, String gradeNum) {
        JSONArray books = new JSONArray();
        for (Object o : edition.getJSONArray("books")) {
            JSONObject book = (JSONObject) o;
            if (book.getString("subjectid").equals(subjectId) && book.getString("gradeNum").equals(gradeNum)) {
                books.add(book);
            }
        }
        return books;
    }

    private static JSONObject book(Store store, String bookId) {
        for (Object o : store.list("bookEditions")) {
            for (Object b : ((JSONObject) o).getJSONArray("books")) {
                if (((JSONObject) b).getString("bookid").equals(bookId)) {
                    return (JSONObject) b;
                }
            }
        }
        return null;
    }

    private static JSONArray teacherBooks(Store store, String userId) {
        JSONObject all = store.object("teacherBooks");
        if (all.getJSONArray(userId) == null) {
            all.put(userId, new JSONArray());
        }
        return all.getJSONArray(userId);
    }

    /** A family row (M_FamilyTies) of a parent or an invited account. */
    private static JSONObject tie(Store store, String userId, String relation, String status, String eventId) {
        JSONObject user = store.user(userId);
        JSONObject tie = new JSONObject(true);
        tie.put("userId", userId);
        tie.put("userName", user == null ? userId : user.getString("username"));
        tie.put("userHead", user == null ? "" : user.getString("userhead"));
        tie.put("relativeName", relation);
        tie.put("status", status);
        tie.put("eventId", eventId);
        return tie;
    }

    /** The parent and its children entry that a bound family row's eventId names, or null. */
    private static JSONObject[] boundTie(Store store, String eventId) {
        for (JSONObject parent : store.findAll("users", "dutyId", "PARENT")) {
            for (Object entry : store.children(parent)) {
                if (eventId.equals(((JSONObject) entry).getString("eventId"))) {
                    return new JSONObject[]{parent, (JSONObject) entry};
                }
            }
        }
        return null;
    }

    /** Whether today is the user's birthday (month and day), stored in milliseconds as the profile's date picker keeps it. */
    private static boolean birthdayToday(Request r) {
        String birthday = r.user().getString("birthday");
        SimpleDateFormat day = new SimpleDateFormat("MM-dd");
        return birthday != null && !birthday.isEmpty() && day.format(new Date(Long.parseLong(birthday))).equals(day.format(new Date()));
    }

    private static boolean birthdayTaken(Store store, Request r) {
        return new SimpleDateFormat("yyyy").format(new Date()).equals(store.object("birthdayRewardTaken").getString(r.userId()));
    }

    /** The class whose schedule a user sees: the one asked for, else a student's own or a parent's current child's. */
    private static String scheduleClass(Store store, Request r) {
        if (!r.param("classId").isEmpty()) {
            return r.param("classId");
        }
        JSONObject child = "PARENT".equals(r.user().getString("dutyId")) ? store.currentChild(r.user()) : r.user();
        return child == null ? "" : child.getString("classId");
    }

    private static JSONObject courseDay(Store store, String classId, String weekday) {
        JSONObject schedule = store.object("courseSchedules").getJSONObject(classId);
        JSONArray lessons = schedule == null ? null : schedule.getJSONObject("days").getJSONArray(weekday);
        if (lessons == null) {
            return Reply.ok("message", "今天没有课");
        }
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("timeSlotList", schedule.getJSONArray("timeSlots"));
        JSONArray results = new JSONArray();
        for (int i = 0; i < lessons.size(); i++) {
            JSONObject lesson = new JSONObject(true);
            lesson.put("lessonNum", i + 1);
            lesson.put("subjectName", lessons.getString(i));
            lesson.put("className", store.clazz(classId).getString("className"));
            results.add(lesson);
        }
        wrapper.put("resultList", results);
        return Reply.ok("wrapper", wrapper);
    }

    private static JSONObject course(int type, JSONObject slot, JSONObject lesson) {
        JSONObject course = new JSONObject(true);
        course.put("type", type);
        if (slot != null) {
            course.put("lessonName", slot.getString("lessonName"));
            course.put("subjectName", lesson == null ? "" : lesson.getString("subjectName"));
            course.put("className", lesson == null ? "" : lesson.getString("className"));
        }
        return course;
    }

    private static JSONObject wallet(Store store, Request r) {
        JSONObject wallet = store.object("wallets").getJSONObject(r.userId());
        if (wallet == null) {
            wallet = new JSONObject(true);
            wallet.put("amount", 0);
            store.object("wallets").put(r.userId(), wallet);
        }
        return wallet;
    }

    private static void spend(Store store, Request r, JSONObject wallet, double amount, String title, int relateType, String relateId) {
        wallet.put("amount", Math.round((wallet.getDoubleValue("amount") - amount) * 100) / 100.0);
        walletRecord(store, r, -amount, title, relateType, relateId);
    }

    private static void walletRecord(Store store, Request r, double amount, String title, int relateType, String relateId) {
        JSONObject detail = new JSONObject(true);
        detail.put("userId", r.userId());
        detail.put("title", title);
        detail.put("amount", amount);
        detail.put("createTime", System.currentTimeMillis());
        detail.put("relateType", relateType);
        detail.put("relateId", relateId);
        store.list("walletDetails").add(detail);
    }

    /** Milliseconds left of a red envelope's 24 hours (createTime "yyyy-MM-dd HH:mm:ss"). */
    private static long remaining(JSONObject envelope) {
        try {
            long created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(envelope.getString("createTime")).getTime();
            return Math.max(0, created + 24L * 3600 * 1000 - System.currentTimeMillis());
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** M_RedEnvelope, whose createTime the screens read as the milliseconds left. */
    private static JSONObject envelopeView(JSONObject envelope, JSONObject user) {
        JSONObject view = new JSONObject(true);
        for (String key : new String[]{"redEnvelopeId", "redType", "actionType", "money"}) {
            view.put(key, envelope.getString(key));
        }
        view.put("createTime", String.valueOf(remaining(envelope)));
        view.put("userName", user.getString("username"));
        view.put("userHeader", user.getString("userhead"));
        return view;
    }

    private static JSONArray initPasswords(Store store, Request r, String kind) {
        JSONObject roles = store.object("initPasswords").getJSONObject(kind);
        JSONArray list = new JSONArray();
        if (roles != null) {
            for (String id : roles.keySet()) {
                JSONObject dto = new JSONObject(true);
                dto.put("identityId", id);
                dto.putAll(roles.getJSONObject(id));
                list.add(dto);
            }
        }
        return list;
    }

    /** A new random initial password of six digits for the role. */
    private static JSONObject newInitPassword(Store store, Request r, String kind) {
        JSONObject roles = store.object("initPasswords").getJSONObject(kind);
        JSONObject role = roles == null ? null : roles.getJSONObject(r.param("identityId"));
        if (role == null) {
            return Reply.fail("角色不存在");
        }
        role.put("pwd", String.format("%06d", new java.util.Random().nextInt(1000000)));
        role.put("updateTime", System.currentTimeMillis());
        JSONObject dto = new JSONObject(true);
        dto.put("identityId", r.param("identityId"));
        dto.putAll(role);
        return Reply.ok("dto", dto);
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

    private static JSONObject noticeView(Store store, JSONObject notice) {
        JSONObject view = new JSONObject(true);
        view.put("noticeId", notice.getString("noticeId"));
        view.put("noticeTitle", notice.getString("title"));
        view.put("noticeContent", notice.getString("content"));
        view.put("noticeCategory", notice.getString("classId") == null || notice.getString("classId").isEmpty() ? 1 : 2);
        view.put("noticeLevel", notice.getIntValue("noticeLevel"));
        view.put("startTime", notice.getLongValue("startTime"));
        view.put("endTime", notice.getLongValue("endTime"));
        JSONObject sender = store.user(notice.getString("senderId"));
        view.put("creator", sender == null ? "" : sender.getString("username"));
        JSONArray classNames = new JSONArray();
        if (notice.getString("classId") != null && !notice.getString("classId").isEmpty()) {
            classNames.add(store.clazz(notice.getString("classId")).getString("className"));
        }
        view.put("classNameList", classNames);
        return view;
    }

    /** The trace types (traceTypes: code and name) among the trace rows of the visited user (visitUserId, else the user's own). */
    private static JSONArray traceTypes(Store store, Request r) {
        JSONArray types = new JSONArray();
        for (Object o : store.list("traceTypes")) {
            for (JSONObject trace : store.findAll("userTraces", "userId", r.param("visitUserId", r.userId()))) {
                if (!trace.getBooleanValue("todo") && ((JSONObject) o).getString("code").equals(trace.getString("type")) && !types.contains(o)) {
                    types.add(o);
                }
            }
        }
        return types;
    }

    /**
     * The user's to-do rows (todo true; a parent's of the child chosen last, member/switchCurrentKid)
     * or trace rows (of the visited user, visitUserId, else the user's own; of the type typeCode, or
     * all), newest first, 20 before the actionTime cursor.
     */
    private static JSONObject traces(Store store, Request r, boolean todo) {
        long before = r.param("actionTime").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.param("actionTime"));
        JSONObject child = todo && "PARENT".equals(r.user().getString("dutyId")) ? store.currentChild(r.user()) : null;
        String userId = todo ? r.userId() : r.param("visitUserId", r.userId());
        List<JSONObject> rows = new java.util.ArrayList<>();
        for (JSONObject trace : store.findAll("userTraces", "userId", userId)) {
            String kid = trace.getString("kidUserId");
            if (trace.getBooleanValue("todo") == todo && trace.getLongValue("actionTime") < before
                    && (todo || r.param("typeCode").isEmpty() || r.param("typeCode").equals(trace.getString("type")))
                    && (child == null || kid == null || kid.isEmpty() || kid.equals(child.getString("userid")))) {
                rows.add("LESSON".equals(trace.getString("type")) ? GrowupEndpoints.lessonTodo(store, trace) : trace);
            }
        }
        // the birthday to-do: today, on the user's birthday, while the year's reward is not taken
        java.util.Calendar midnight = java.util.Calendar.getInstance();
        midnight.set(midnight.get(java.util.Calendar.YEAR), midnight.get(java.util.Calendar.MONTH), midnight.get(java.util.Calendar.DATE), 0, 0, 0);
        midnight.set(java.util.Calendar.MILLISECOND, 0);
        if (todo && midnight.getTimeInMillis() < before && birthdayToday(r) && !birthdayTaken(store, r)) {
            JSONObject birthday = new JSONObject(true);
            birthday.put("userId", r.userId());
            birthday.put("todo", true);
            birthday.put("bId", r.userId());
            birthday.put("type", "BIRTHDAY");
            birthday.put("actionTime", midnight.getTimeInMillis());
            JSONObject param = new JSONObject(true);
            param.put("can", "1");
            param.put("title", "今天是您的生日");
            param.put("detail", "领取生日奖励");
            param.put("integral", store.object("birthdayReward").getString("integral"));
            birthday.put("paramMap", param);
            rows.add(birthday);
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("actionTime"), a.getLongValue("actionTime")));
        JSONObject answer = Reply.ok("wrapper", rows.subList(0, Math.min(20, rows.size())));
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
            // the day's clouds (the seventh day's double) go to the user's clouds
            int integral = signInClouds(state.getIntValue("day"));
            store.object("cloudBalances").put(userId, store.object("cloudBalances").getIntValue(userId) + integral);
            cloudRecord(store, userId, "每日签到", integral);
        }
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("todaySigned", today.equals(state.getString("lastDay")) ? 1 : 0);
        wrapper.put("day", state.getIntValue("day"));
        JSONArray days = new JSONArray();
        for (int i = 1; i <= 7; i++) {
            JSONObject d = new JSONObject(true);
            d.put("signed", i <= state.getIntValue("day") ? 1 : 0);
            d.put("doubleDay", i == 7 ? 1 : 0);
            d.put("integral", signInClouds(i));
            days.add(d);
        }
        wrapper.put("detailList", days);
        return wrapper;
    }

    /**
     * The user's cloud tasks; the daily sign-in's (每日签到) follows today's sign-in: not done before it,
     * after it done with its clouds given (the sign-in gives them), so they are not received again.
     */
    static List<JSONObject> cloudTasks(Store store, String userId) {
        JSONObject state = store.object("userSignIn").getJSONObject(userId);
        boolean signed = state != null && today().equals(state.getString("lastDay"));
        List<JSONObject> tasks = store.findAll("cloudTasks", "userId", userId);
        for (JSONObject task : tasks) {
            if ("每日签到".equals(task.getString("taskName"))) {
                task.put("finishStatus", signed ? 2 : 0);
                task.put("progress", signed ? "1/1" : "0/1");
            }
        }
        return tasks;
    }

    /** The clouds of the week's day-th sign-in: the seventh's are double. */
    private static int signInClouds(int day) {
        return day == 7 ? 10 : 5;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A change of the user's clouds, kept for the cloud detail (integral below 0 for a use). */
    static void cloudRecord(Store store, String userId, String title, int integral) {
        JSONObject record = new JSONObject(true);
        record.put("userId", userId);
        record.put("title", title);
        record.put("integral", integral);
        record.put("createTime", System.currentTimeMillis());
        store.list("cloudRecords").add(record);
    }
}

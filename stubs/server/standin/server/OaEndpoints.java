// Part of the stand-in server (see StandInServer): the oa module's approvals (flow settings,
// applications, approving, rejecting, withdrawing), work logs, staff clock-in, out-of-school slips
// with the guard's confirmation, wall-monitor warnings and the school's live cameras.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OaEndpoints implements StandInServer.Endpoints {
    static final int STATE_APPROVING = 1;
    /** The marks of a student's attendance record, as the app names them. */
    static final java.util.Map<String, String> ABNORMAL_NAMES = new java.util.HashMap<>();

    static {
        ABNORMAL_NAMES.put("lateTime", "迟到");
        ABNORMAL_NAMES.put("retreatTime", "早退");
        ABNORMAL_NAMES.put("absenceTime", "缺卡");
        ABNORMAL_NAMES.put("absenteeismTime", "未考勤");
    }
    /** The app's attendance filter ids (attStatus) and the marks they stand for. */
    static final java.util.Map<String, String> ABNORMAL_STATUS = new java.util.HashMap<>();

    static {
        ABNORMAL_STATUS.put("2", "lateTime");
        ABNORMAL_STATUS.put("3", "retreatTime");
        ABNORMAL_STATUS.put("1", "absenceTime");
        ABNORMAL_STATUS.put("5", "absenteeismTime");
    }
    static final int STATE_REJECTED = 2;
    static final int STATE_APPROVED = 3;
    static final int STATE_WITHDRAWN = 5;

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        // Approval flow settings: applyType -> approver user ids, in order.
        server.register("oa/approval/group/list", r -> {
            JSONArray list = new JSONArray();
            for (Object o : store.list("oaApplyTypes")) {
                JSONObject type = (JSONObject) o;
                JSONObject item = new JSONObject(true);
                item.put("applyType", type.getIntValue("applyType"));
                item.put("applyName", type.getString("applyName"));
                item.put("applyIcon", "");
                item.put("users", users(store, approvers(store, type.getString("applyType"))));
                list.add(item);
            }
            return Reply.ok("wrapper", list);
        });
        server.register("oa/approval/group/get", r -> {
            JSONObject item = new JSONObject(true);
            item.put("applyType", r.intParam("applyType", 0));
            item.put("users", users(store, approvers(store, r.param("applyType"))));
            return Reply.ok("wrapper", item);
        });
        server.register("oa/approval/group/add", r -> {
            List<String> ids = idList(r, "userIds");
            if (ids.isEmpty()) {
                return Reply.fail("请选择审批人");
            }
            store.object("oaApproveGroups").put(r.param("applyType"), new JSONArray(new ArrayList<Object>(ids)));
            return Reply.ok();
        });
        server.register("oa/approval/group/remove", r -> {
            store.object("oaApproveGroups").remove(r.param("applyType"));
            return Reply.ok();
        });
        server.register("oa/approval/apply/chooseLeaveType", r -> Reply.ok("wrapper", store.list("oaLeaveTypes")));
        server.register("oa/approval/apply/add", r -> {
            List<String> process = idList(r, "process");
            if (process.isEmpty()) {
                return Reply.fail("请选择审批人");
            }
            JSONObject apply = new JSONObject(true);
            apply.put("applyId", store.newId("apply"));
            apply.put("applyType", Integer.parseInt(r.param("applyType")));
            apply.put("userId", r.userId());
            apply.put("state", STATE_APPROVING);
            apply.put("createTime", System.currentTimeMillis());
            apply.put("updateTime", System.currentTimeMillis());
            for (String bean : new String[]{"general", "leave", "meeting", "procurement", "travel"}) {
                apply.put(bean, json(r.param(bean)));
            }
            apply.put("reimbursement", json(r.param("reimbursement")));
            apply.put("files", json(r.param("files")));
            JSONArray steps = new JSONArray();
            for (String id : process) {
                JSONObject step = new JSONObject(true);
                step.put("userId", id);
                step.put("state", steps.isEmpty() ? STATE_APPROVING : 0);
                steps.add(step);
            }
            apply.put("process", steps);
            apply.put("sendUsers", new JSONArray(new ArrayList<Object>(idList(r, "sendUsers"))));
            apply.put("readBy", new JSONArray());
            store.list("oaApplies").add(apply);
            return Reply.ok();
        });
        // type 1: my applications, 2: the ones for me to approve (status 1 waiting, else handled),
        // 3: the ones copied to me.
        server.register("oa/approval/apply/list", r -> {
            int type = r.intParam("type", 1);
            int status = r.intParam("status", 0);
            int applyType = r.intParam("applyType", 0);
            String search = r.param("searchName", "");
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : store.list("oaApplies")) {
                JSONObject apply = (JSONObject) o;
                if (applyType != 0 && apply.getIntValue("applyType") != applyType) {
                    continue;
                }
                if (!search.isEmpty() && !name(store, apply.getString("userId")).contains(search)) {
                    continue;
                }
                if (!inList(store, apply, type, status, r.userId())) {
                    continue;
                }
                // readState 2: only those the user has not read yet (the cc list's switch)
                if (r.intParam("readState", 0) == 2 && apply.getJSONArray("readBy").contains(r.userId())) {
                    continue;
                }
                rows.add(view(store, apply, r.userId()));
            }
            rows.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("total", rows.size());
            wrapper.put("rows", Reply.page(rows, r));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("oa/approval/apply/detail", r -> {
            JSONObject apply = store.find("oaApplies", "applyId", r.param("applyId"));
            if (apply == null) {
                return Reply.fail("审批不存在");
            }
            JSONArray readBy = apply.getJSONArray("readBy");
            if (!readBy.contains(r.userId())) {
                readBy.add(r.userId());
            }
            return Reply.ok("wrapper", view(store, apply, r.userId()));
        });
        // status 3 agrees, 2 rejects; the last approver's agreement approves the application.
        server.register("oa/approval/apply/approval", r -> {
            JSONObject apply = store.find("oaApplies", "applyId", r.param("applyId"));
            JSONObject step = apply == null ? null : currentStep(apply);
            if (step == null || apply.getIntValue("state") != STATE_APPROVING) {
                return Reply.fail("该审批已处理");
            }
            if (!r.userId().equals(step.getString("userId"))) {
                return Reply.fail("您不是当前审批人");
            }
            int status = r.intParam("status", 0);
            if (status != STATE_APPROVED && status != STATE_REJECTED) {
                return Reply.fail("参数错误");
            }
            step.put("state", status);
            step.put("remark", r.param("remark", ""));
            step.put("updateTime", System.currentTimeMillis());
            apply.put("updateTime", System.currentTimeMillis());
            if (status == STATE_REJECTED) {
                apply.put("state", STATE_REJECTED);
            } else {
                JSONObject next = nextWaiting(apply);
                if (next == null) {
                    apply.put("state", STATE_APPROVED);
                } else {
                    next.put("state", STATE_APPROVING);
                }
            }
            return Reply.ok();
        });
        server.register("oa/approval/apply/revocation", r -> {
            JSONObject apply = store.find("oaApplies", "applyId", r.param("applyId"));
            if (apply == null || !r.userId().equals(apply.getString("userId"))) {
                return Reply.fail("只能撤回自己的申请");
            }
            if (apply.getIntValue("state") != STATE_APPROVING) {
                return Reply.fail("该审批已处理");
            }
            apply.put("state", STATE_WITHDRAWN);
            apply.put("updateTime", System.currentTimeMillis());
            return Reply.ok("wrapper", view(store, apply, r.userId()));
        });
        server.register("oa/approval/apply/redNode", r -> {
            int unApproval = 0;
            int unRead = 0;
            for (Object o : store.list("oaApplies")) {
                JSONObject apply = (JSONObject) o;
                if (inList(store, apply, 2, 1, r.userId())) {
                    unApproval++;
                }
                if (inList(store, apply, 3, 0, r.userId()) && !apply.getJSONArray("readBy").contains(r.userId())) {
                    unRead++;
                }
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("unApprovalNum", unApproval);
            wrapper.put("unReadNum", unRead);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("teacherManager/getTeachersBySchoolId", r -> {
            JSONArray list = new JSONArray();
            String search = r.param("realName", "");
            for (Object o : store.list("users")) {
                JSONObject user = (JSONObject) o;
                if (user.getString("schoolId") != null && user.getString("schoolId").equals(r.user().getString("schoolId"))
                        && user.getString("username").contains(search)) {
                    JSONObject item = new JSONObject(true);
                    item.put("userId", user.getString("userid"));
                    item.put("realName", user.getString("username"));
                    item.put("icon", user.getString("userhead"));
                    item.put("dutyName", user.getString("dutyname"));
                    list.add(item);
                }
            }
            return Reply.ok("wrapper", list);
        });
        // The education bureau's members (its managers and staff, orgId the bureau's) that an
        // education account picks as approvers (all) or log receivers (all2), realName narrowing them.
        for (String path : new String[]{"educationManager/all", "educationManager/all2"}) {
            server.register(path, r -> {
                JSONArray list = new JSONArray();
                for (Object o : store.list("users")) {
                    JSONObject user = (JSONObject) o;
                    if (String.valueOf(user.getString("dutyId")).startsWith("EDUCATION_")
                            && user.getString("orgId") != null && user.getString("orgId").equals(r.user().getString("orgId"))
                            && user.getString("username").contains(r.param("realName"))) {
                        JSONObject item = new JSONObject(true);
                        item.put("userId", user.getString("userid"));
                        item.put("realName", user.getString("username"));
                        item.put("icon", user.getString("userhead"));
                        item.put("dutyName", user.getString("dutyname"));
                        list.add(item);
                    }
                }
                return Reply.ok("wrapper", list);
            });
        }

        // Work logs: the sender writes one, its receivers read it.
        server.register("oa/log/createLog", r -> {
            List<String> receivers = idList(r, "receiverIds");
            if (receivers.isEmpty()) {
                return Reply.fail("请选择接收人");
            }
            JSONObject log = new JSONObject(true);
            log.put("id", store.newId("log"));
            log.put("userId", r.userId());
            log.put("logType", r.intParam("logType", 1));
            log.put("beginDate", Long.parseLong(r.param("beginDate", "0")));
            log.put("endDate", Long.parseLong(r.param("endDate", r.param("beginDate", "0"))));
            log.put("createTime", System.currentTimeMillis());
            log.put("receivers", new JSONArray(new ArrayList<Object>(receivers)));
            log.put("readBy", new JSONArray());
            fillLog(log, r);
            store.list("oaLogs").add(log);
            store.object("oaLastReceivers").put(r.userId() + "/" + log.getString("logType"), log.getJSONArray("receivers"));
            return Reply.ok("wrapper", log.getString("id"));
        });
        server.register("oa/log/updateLog", r -> {
            JSONObject log = store.find("oaLogs", "id", r.param("id"));
            if (log == null || !r.userId().equals(log.getString("userId"))) {
                return Reply.fail("日志不存在");
            }
            fillLog(log, r);
            return Reply.ok("wrapper", log.getString("id"));
        });
        server.register("oa/log/logDetail", r -> {
            JSONObject log = store.find("oaLogs", "id", r.param("id"));
            if (log == null) {
                return Reply.fail("日志不存在");
            }
            if (!log.getJSONArray("readBy").contains(r.userId())) {
                log.getJSONArray("readBy").add(r.userId());
            }
            return Reply.ok("wrapper", logView(store, log, r.userId()));
        });
        server.register("oa/log/mySend", r -> Reply.ok("wrapper", logPage(store, r, true)));
        server.register("oa/log/myReceive", r -> Reply.ok("wrapper", logPage(store, r, false)));
        server.register("oa/log/unReadNum", r -> {
            int unRead = 0;
            for (Object o : store.list("oaLogs")) {
                JSONObject log = (JSONObject) o;
                if (log.getJSONArray("receivers").contains(r.userId()) && !log.getJSONArray("readBy").contains(r.userId())) {
                    unRead++;
                }
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("unReadReceived", unRead);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("oa/log/lastReceivers", r -> {
            JSONArray ids = store.object("oaLastReceivers").getJSONArray(r.userId() + "/" + r.param("logType"));
            return Reply.ok("wrapper", users(store, ids == null ? new ArrayList<>() : ids.toJavaList(String.class)));
        });
        server.register("oa/log/retransmitLog", r -> {
            JSONObject log = store.find("oaLogs", "id", r.param("id"));
            if (log == null) {
                return Reply.fail("日志不存在");
            }
            for (String id : idList(r, "receiverIds")) {
                if (!log.getJSONArray("receivers").contains(id)) {
                    log.getJSONArray("receivers").add(id);
                }
            }
            return Reply.ok();
        });

        // Staff clock-in: one record a user and day.
        server.register("oa/timecard/getServerTime", r -> {
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("cunrrentTime", System.currentTimeMillis());
            wrapper.put("deviation", 5);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("oa/timecard/getMyCheckRecord", r -> checkRecord(store, r.userId()));
        server.register("oa/timecard/checkInOut", r -> {
            String place = r.param("locationGps", "");
            String wifi = r.param("wifiMacid", "");
            if (place.isEmpty() && wifi.isEmpty()) {
                return Reply.fail("不在考勤范围内");
            }
            JSONObject record = todayRecord(store, r.userId());
            String desc = place.isEmpty() ? "Wi-Fi " + wifi : place;
            if (r.intParam("checkInOut", 1) == 1) {
                record.put("checkInDatetime", System.currentTimeMillis());
                record.put("checkInDesc", desc);
            } else {
                record.put("checkOutDatetime", System.currentTimeMillis());
                record.put("checkOutDesc", desc);
            }
            return checkRecord(store, r.userId());
        });

        // A day's record of the user (checkDate yyyy-MM-dd) against the rule: status 0 none, 1 in time,
        // 2 late in or early out.
        server.register("oa/timecard/getDayRecord", r -> {
            String[] date = r.param("checkDate").split("-");
            if (date.length != 3) {
                return Reply.fail("日期格式不正确");
            }
            Calendar day = Calendar.getInstance();
            day.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
            JSONObject answer = Reply.ok("wrapper", dayRecord(store, r.userId(), day));
            answer.put("workingDay", workingDay(store, day) ? 1 : 0);
            return answer;
        });
        // The month's marks of the user: 1 late, 2 left early, 3 missed (a past work day without
        // both clocks); the days with any; and per staff member of the school the marks of one kind.
        server.register("oa/timecard/getMonthStat", r -> {
            JSONArray items = new JSONArray();
            List<JSONObject> marks = monthMarks(store, r.userId(), r.intParam("checkYear", 0), r.intParam("checkMonth", 0));
            for (int key = 1; key <= 3; key++) {
                final int kind = key;
                JSONObject item = new JSONObject(true);
                item.put("key", key);
                item.put("item", MARK_NAMES[key]);
                item.put("num", marks.stream().filter(m -> m.getIntValue("key") == kind).count());
                item.put("color", key == 3 ? "#F44336" : "#FF9800");
                items.add(item);
            }
            return Reply.ok("wrapper", items);
        });
        server.register("oa/timecard/getMonthExceptionDays", r -> {
            JSONArray days = new JSONArray();
            for (JSONObject mark : monthMarks(store, r.userId(), r.intParam("checkYear", 0), r.intParam("checkMonth", 0))) {
                if (!days.contains(mark.getIntValue("day"))) {
                    days.add(mark.getIntValue("day"));
                }
            }
            return Reply.ok("wrapper", days);
        });
        server.register("oa/timecard/getExceptionsByType", r -> {
            JSONArray users = new JSONArray();
            for (Object o : store.list("users")) {
                JSONObject user = (JSONObject) o;
                if (!"TEACHER".equals(user.getString("dutyId")) || !user.getString("schoolId").equals(r.user().getString("schoolId"))) {
                    continue;
                }
                JSONArray actions = new JSONArray();
                for (JSONObject mark : monthMarks(store, user.getString("userid"), r.intParam("checkYear", 0), r.intParam("checkMonth", 0))) {
                    if (mark.getIntValue("key") == r.intParam("key", 0)) {
                        mark.remove("key");
                        mark.remove("day");
                        actions.add(mark);
                    }
                }
                if (!actions.isEmpty()) {
                    JSONObject row = new JSONObject(true);
                    row.put("userId", user.getString("userid"));
                    row.put("userName", user.getString("username"));
                    row.put("userIcon", user.getString("userhead"));
                    row.put("number", actions.size());
                    row.put("dataList", actions);
                    users.add(row);
                }
            }
            return Reply.ok("wrapper", users);
        });
        // Attendance rules: work days and times, and the Wi-Fi networks and places to clock in at.
        server.register("oa/timecard/getFullCheckRule", r -> Reply.ok("wrapper", store.object("oaCheckRule")));
        server.register("oa/timecard/getCheckWifis", r -> {
            JSONArray list = new JSONArray();
            JSONArray wifis = store.object("oaCheckRule").getJSONArray("wifi");
            if (wifis != null) {
                list.addAll(wifis);
            }
            return Reply.ok("wrapper", list);
        });
        // Each call sets the fields it sends: work days (a 0/1 flag a weekday, Sunday first), clock-in
        // and clock-out times, and the Wi-Fi and place checks with the place's range in metres.
        server.register("oa/timecard/setCheckRule", r -> {
            JSONObject rule = store.object("oaCheckRule");
            if (!r.param("workingDays").matches("[01]{7}|")) {
                return Reply.fail("工作日格式不正确");
            }
            for (String key : new String[]{"workingDays", "checkInTime", "checkOutTime"}) {
                if (!r.param(key).isEmpty()) {
                    rule.put(key, r.param(key));
                }
            }
            for (String key : new String[]{"useWifiCheck", "useLocationCheck", "validRange"}) {
                if (!r.param(key).isEmpty()) {
                    rule.put(key, r.intParam(key, 0));
                }
            }
            return Reply.ok();
        });
        // type 1 binds, 0 unbinds; the answer is the bound item's id.
        server.register("oa/timecard/setCheckWifi", r -> bind(store, r, "wifi", "wifiMacid", "wifiName"));
        server.register("oa/timecard/setCheckLocation", r -> bind(store, r, "location", "locationGps", "locationName"));
        server.register("attendance/newBuiltBatch", r -> {
            JSONObject student = store.user(r.param("studentId"));
            if (student == null) {
                return Reply.fail("学生不存在");
            }
            JSONObject slip = new JSONObject(true);
            slip.put("bachId", System.currentTimeMillis());
            slip.put("sdudentId", r.param("studentId"));
            slip.put("studentName", student.getString("username"));
            slip.put("classId", student.getString("classId"));
            JSONObject clazz = store.clazz(student.getString("classId"));
            slip.put("className", clazz == null ? "" : clazz.getString("className"));
            slip.put("sponner", name(store, r.userId()));
            slip.put("sponnerId", r.userId());
            slip.put("bStatus", 0);
            slip.put("bRange", r.intParam("bRange", 0));
            slip.put("allowLeaveTime", Long.parseLong(r.param("allowLeaveTime", "0")));
            slip.put("cause", r.param("cause", ""));
            slip.put("createTime", System.currentTimeMillis());
            slip.put("rollBackStatus", 0);
            slip.put("isAllowLeave", 1);
            store.list("oaOutTickets").add(slip);
            return Reply.ok();
        });

        // Out-of-school slips: a teacher issues them, the guard confirms the student has left.
        server.register("attendance/batchList", r -> {
            List<JSONObject> slips = new ArrayList<>();
            // bStatus -1 (or none) lists every slip.
            String status = r.param("bStatus", "-1");
            for (Object o : store.list("oaOutTickets")) {
                JSONObject slip = (JSONObject) o;
                if ((status.equals("-1") || status.equals(slip.getString("bStatus")))
                        && slip.getString("studentName").contains(r.param("studentName"))) {
                    slips.add(slip);
                }
            }
            return Reply.ok("wrapper", Reply.page(slips, r));
        });
        // The slips the teacher issued, newest first; bStatus -1 (or none) lists them all.
        server.register("attendance/attendList", r -> {
            List<JSONObject> slips = new ArrayList<>();
            String status = r.param("bStatus", "-1");
            for (Object o : store.list("oaOutTickets")) {
                JSONObject slip = (JSONObject) o;
                if (r.userId().equals(slip.getString("sponnerId"))
                        && (status.equals("-1") || status.equals(slip.getString("bStatus")))
                        && slip.getString("studentName").contains(r.param("studentName"))) {
                    slips.add(slip);
                }
            }
            slips.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            return Reply.ok("wrapper", Reply.page(slips, r));
        });
        server.register("attendance/batchDetails", r -> {
            JSONObject slip = store.find("oaOutTickets", "bachId", r.param("bachId"));
            return slip == null ? Reply.fail("出校单不存在") : Reply.ok("wrapper", slip);
        });
        server.register("attendance/leaveSchool", r -> {
            JSONObject slip = store.find("oaOutTickets", "bachId", r.param("bachId"));
            if (slip == null) {
                return Reply.fail("出校单不存在");
            }
            if (slip.getIntValue("bStatus") == 1) {
                return Reply.fail("该学生已出校");
            }
            slip.put("bStatus", 1);
            slip.put("isAllowLeave", 0);
            slip.put("realLeaveTime", System.currentTimeMillis());
            slip.put("manager", name(store, r.userId()));
            slip.put("managerId", r.userId());
            return Reply.ok();
        });
        // rollBackStatus is the slip's state as the app last read it: 0 withdraws the slip, 1 issues
        // it again with the time, range and cause sent.
        server.register("attendance/editBatch", r -> {
            JSONObject slip = store.find("oaOutTickets", "bachId", r.param("bachId"));
            if (slip == null) {
                return Reply.fail("出校单不存在");
            }
            if (slip.getIntValue("rollBackStatus") != r.intParam("rollBackStatus", -1)) {
                return Reply.fail("出校单已变更，请刷新");
            }
            if (slip.getIntValue("rollBackStatus") == 0) {
                if (slip.getIntValue("bStatus") == 1) {
                    return Reply.fail("该学生已出校");
                }
                slip.put("rollBackStatus", 1);
                slip.put("bStatus", 2);
                slip.put("isAllowLeave", 0);
                return Reply.ok();
            }
            slip.put("allowLeaveTime", Long.parseLong(r.param("allowLeaveTime", slip.getString("allowLeaveTime"))));
            slip.put("bRange", r.intParam("bRange", slip.getIntValue("bRange")));
            slip.put("cause", r.param("cause", slip.getString("cause")));
            slip.put("rollBackStatus", 0);
            slip.put("bStatus", 0);
            slip.put("isAllowLeave", 1);
            return Reply.ok();
        });
        // Student attendance: how the school takes it (1 none, 2 face, 3 GPS; faceAttType 1 entry
        // only, 2 entry and exit).
        server.register("attendance/schoolCurrentAttendance", r -> Reply.ok("wrapper", store.object("oaAttendanceMode")));
        // A class's attendance in the month of "date": per student the late, early-leave and
        // absence marks of that month's records ("oaStudentAttendance": studentId, time, kind),
        // userName narrowing the students.
        server.register("attendance/attStatistics", r -> {
            JSONObject clazz = store.clazz(r.param("classId"));
            if (clazz == null) {
                return Reply.fail("班级不存在");
            }
            String month = month(Long.parseLong(r.param("date", String.valueOf(System.currentTimeMillis()))));
            JSONArray rows = new JSONArray();
            int count = 0;
            for (Object o : store.list("users")) {
                JSONObject user = (JSONObject) o;
                if (!"STUDENT".equals(user.getString("dutyId")) || !clazz.getString("classId").equals(user.getString("classId"))) {
                    continue;
                }
                count++;
                if (!user.getString("username").contains(r.param("userName", ""))) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.put("classId", clazz.getString("classId"));
                row.put("className", clazz.getString("className"));
                row.put("studentId", user.getString("userid"));
                row.put("studentName", user.getString("username"));
                row.put("icon", user.getString("userhead"));
                for (String kind : new String[]{"lateTime", "absenteeismTime", "absenceTime", "retreatTime"}) {
                    row.put(kind, 0);
                }
                for (JSONObject record : store.findAll("oaStudentAttendance", "studentId", user.getString("userid"))) {
                    if (month(record.getLongValue("time")).equals(month)) {
                        row.put(record.getString("kind"), row.getIntValue(record.getString("kind")) + 1);
                    }
                }
                rows.add(row);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("className", clazz.getString("className"));
            wrapper.put("count", count);
            wrapper.put("ytdDate", Long.parseLong(r.param("date", "0")));
            wrapper.put("classInfo", new JSONArray());
            wrapper.put("amStudentClassList", new JSONArray());
            wrapper.put("amStudentStatisticsList", rows);
            return Reply.ok("wrapper", wrapper);
        });
        // The classes whose attendance the user follows (a teacher's own, else the school's), grade
        // narrowing them; res 0 while the school takes no attendance (mode 1).
        server.register("attendance/getGradesAndClasses", r -> {
            JSONArray classes = new JSONArray();
            JSONArray grades = new JSONArray();
            for (Object o : store.list("classes")) {
                JSONObject clazz = (JSONObject) o;
                boolean mine = "TEACHER".equals(r.user().getString("dutyId"))
                        ? ImEndpoints.teacherClasses(r.user()).contains(clazz.getString("classId"))
                        : clazz.getString("schoolId").equals(r.user().getString("schoolId"));
                if (!mine || !r.param("grade").isEmpty() && !r.param("grade").equals(clazz.getString("gradeNum"))) {
                    continue;
                }
                JSONObject c = new JSONObject(true);
                c.put("classId", clazz.getString("classId"));
                c.put("className", clazz.getString("className"));
                classes.add(c);
                JSONObject grade = store.find("oaGrades", "grade", clazz.getString("gradeNum"));
                if (grade != null && !grades.contains(grade)) {
                    grades.add(grade);
                }
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("res", store.object("oaAttendanceMode").getIntValue("mode") == 1 ? 0 : 1);
            wrapper.put("classInfoList", classes);
            wrapper.put("grade2ClassList", grades);
            return Reply.ok("wrapper", wrapper);
        });
        // result 1 when a student of the class has a card (cardNo) to clock in with.
        server.register("attendance/whetherClassStudentCard", r -> {
            int result = 0;
            for (JSONObject student : ImEndpoints.students(store, r.param("classId"))) {
                result = student.getString("cardNo") == null || student.getString("cardNo").isEmpty() ? result : 1;
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("result", result);
            return Reply.ok("wrapper", wrapper);
        });
        // A class's day ("date"): its students' marks of that day; a day off the work days
        // (oaCheckRule) is a holiday; the class counts the students attendance takes (by face: those
        // with a photo).
        server.register("attendance/attStatisticsPage", r -> {
            if (r.param("classId").isEmpty() && r.user() != null && "STUDENT".equals(r.user().getString("dutyId"))) {
                return Reply.ok("wrapper", studentPage(store, r.user(), Long.parseLong(r.param("date", String.valueOf(System.currentTimeMillis())))));
            }
            JSONObject clazz = store.clazz(r.param("classId"));
            if (clazz == null) {
                return Reply.fail("班级不存在");
            }
            long date = Long.parseLong(r.param("date", String.valueOf(System.currentTimeMillis())));
            String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(date));
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(date);
            String workDays = store.object("oaCheckRule").getString("workingDays");
            boolean face = store.object("oaAttendanceMode").getIntValue("mode") == 2;
            JSONArray rows = new JSONArray();
            int count = 0;
            for (JSONObject student : ImEndpoints.students(store, clazz.getString("classId"))) {
                count += !face || store.object("oaFaces").containsKey(student.getString("userid")) ? 1 : 0;
                JSONArray marks = new JSONArray();
                for (JSONObject record : store.findAll("oaStudentAttendance", "studentId", student.getString("userid"))) {
                    if (day.equals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(record.getLongValue("time"))))) {
                        marks.add(ABNORMAL_NAMES.get(record.getString("kind")));
                    }
                }
                if (!marks.isEmpty()) {
                    JSONObject row = new JSONObject(true);
                    row.put("studentName", student.getString("username"));
                    row.put("icon", student.getString("userhead"));
                    row.put("totalTime", marks);
                    rows.add(row);
                }
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("className", clazz.getString("className"));
            wrapper.put("ytdDate", date);
            wrapper.put("weekDay", new java.text.SimpleDateFormat("EEEE", java.util.Locale.CHINA).format(new java.util.Date(date)));
            wrapper.put("time", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(date)));
            wrapper.put("holiday", workDays != null && workDays.length() == 7 && workDays.charAt(calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1) == '0');
            wrapper.put("classCount", count);
            wrapper.put("classAttList", rows);
            return Reply.ok("wrapper", wrapper);
        });
        // One student's marked days in the month of "date", newest first, each with the clock time
        // and what was wrong with it.
        // No studentId: the logged-in student's own; attStatus narrows to one mark (0 all).
        server.register("attendance/attAbnormalList", r -> {
            JSONObject student = store.user(r.param("studentId").isEmpty() ? r.userId() : r.param("studentId"));
            String only = ABNORMAL_STATUS.get(r.param("attStatus", "0"));
            if (student == null) {
                return Reply.fail("学生不存在");
            }
            String month = month(Long.parseLong(r.param("date", String.valueOf(System.currentTimeMillis()))));
            List<JSONObject> records = new ArrayList<>();
            for (JSONObject record : store.findAll("oaStudentAttendance", "studentId", student.getString("userid"))) {
                if (month(record.getLongValue("time")).equals(month) && (only == null || only.equals(record.getString("kind")))) {
                    records.add(record);
                }
            }
            records.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
            JSONArray days = new JSONArray();
            for (JSONObject record : records) {
                java.util.Date time = new java.util.Date(record.getLongValue("time"));
                JSONObject clock = new JSONObject(true);
                clock.put("defaultTime", "08:00:00");
                boolean leaving = "retreatTime".equals(record.getString("kind"));
                clock.put(leaving ? "departureTime" : "entryTime", new java.text.SimpleDateFormat("HH:mm:ss").format(time));
                JSONArray status = new JSONArray();
                status.add(ABNORMAL_NAMES.get(record.getString("kind")));
                clock.put("status", status);
                JSONObject day = new JSONObject(true);
                day.put("weekDay", new java.text.SimpleDateFormat("EEEE", java.util.Locale.CHINA).format(time));
                day.put("ytdDate", record.getLongValue("time"));
                day.put("singleTime", clock);
                days.add(day);
            }
            JSONObject clazz = store.clazz(student.getString("classId"));
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("count", days.size());
            wrapper.put("icon", student.getString("userhead"));
            wrapper.put("studentName", student.getString("username"));
            wrapper.put("className", clazz == null ? "" : clazz.getString("className"));
            wrapper.put("attAbnormalList", days);
            return Reply.ok("wrapper", wrapper);
        });
        // The face-attendance notice of one record: when, who came or left with what mark, the photo.
        server.register("attendance/faceAttNotifyDetailsPage", r -> {
            JSONObject record = store.find("oaStudentAttendance", "id", r.param("id"));
            if (record == null) {
                return Reply.fail("考勤记录不存在");
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("attTime", record.getLongValue("time"));
            wrapper.put("content", name(store, record.getString("studentId"))
                    + ("retreatTime".equals(record.getString("kind")) ? "离校，" : "到校，") + ABNORMAL_NAMES.get(record.getString("kind")));
            wrapper.put("facePath", store.object("oaFaces").getString(record.getString("studentId")));
            return Reply.ok("wrapper", wrapper);
        });
        // Students' face photos for face attendance, by class; queryType 0: only those without one.
        server.register("attendance/faceAttendanceList", r -> {
            JSONArray students = new JSONArray();
            int noFace = 0;
            for (Object o : store.list("users")) {
                JSONObject user = (JSONObject) o;
                if (!"STUDENT".equals(user.getString("dutyId")) || !r.param("classId", "").equals(user.getString("classId"))) {
                    continue;
                }
                String face = store.object("oaFaces").getString(user.getString("userid"));
                noFace += face == null ? 1 : 0;
                if (r.intParam("queryType", 1) == 0 && face != null) {
                    continue;
                }
                JSONObject student = new JSONObject(true);
                student.put("studentName", user.getString("username"));
                student.put("userId", user.getString("userid"));
                student.put("suffix", face == null ? "" : face);
                student.put("fileKey", face == null ? "" : face);
                students.add(student);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("noFaceAttCount", noFace);
            wrapper.put("amStudentList", students);
            wrapper.put("grade2ClassList", new JSONArray());
            return Reply.ok("wrapper", wrapper);
        });
        server.register("attendance/faceAttendanceEdit", r -> {
            if (store.user(r.param("studentId")) == null) {
                return Reply.fail("学生不存在");
            }
            if (r.param("fileKey", "").isEmpty()) {
                return Reply.fail("请上传照片");
            }
            store.object("oaFaces").put(r.param("studentId"), r.param("fileKey"));
            return Reply.ok();
        });
        server.register("attendance/monitorWarningList", r -> {
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("isAddDevice", store.list("oaWallDevices").isEmpty() ? 0 : 1);
            // startTime, endTime (ms): the warnings raised between them
            List<Object> warnings = new ArrayList<>(store.list("oaWallWarnings"));
            warnings.removeIf(w -> !r.param("startTime").isEmpty() && ((JSONObject) w).getLongValue("alarmTime") < Long.parseLong(r.param("startTime"))
                    || !r.param("endTime").isEmpty() && ((JSONObject) w).getLongValue("alarmTime") > Long.parseLong(r.param("endTime")));
            wrapper.put("warningList", Reply.page(warnings, r));
            return Reply.ok("wrapper", wrapper);
        });

        // The school's cameras: live streams and recordings are files this server serves.
        // A parent asks with the child's studentId: the cameras of the child's class. One item a
        // grade, its cameras' rows in classCameraDTOList; the item's class and camera are its first.
        server.register("attendance/classroomSituation", r -> {
            Map<String, JSONObject> grades = new LinkedHashMap<>();
            JSONObject student = store.user(r.param("studentId"));
            for (Object o : store.list("oaCameras")) {
                JSONObject camera = (JSONObject) o;
                String grade = r.param("grade", "");
                if (!grade.isEmpty() && !grade.equals(camera.getString("grade"))
                        || student != null && !camera.getString("classId").equals(student.getString("classId"))) {
                    continue;
                }
                JSONObject item = grades.get(camera.getString("grade"));
                if (item == null) {
                    item = new JSONObject(true);
                    item.putAll(camera);
                    item.put("classCameraDTOList", new JSONArray());
                    grades.put(camera.getString("grade"), item);
                }
                JSONObject row = new JSONObject(true);
                row.putAll(camera);
                row.put("itemType", 0);
                item.getJSONArray("classCameraDTOList").add(row);
            }
            return Reply.ok("wrapper", new ArrayList<>(grades.values()));
        });
        // The cameras of a school activity's place (the activity's deviceNum), else all of them.
        server.register("attendance/situationCameraList", r -> {
            JSONObject activity = store.find("oaActivities", "id", r.param("schoolActivitiesId"));
            return Reply.ok("wrapper", activity == null ? store.list("oaCameras") : store.findAll("oaCameras", "deviceNum", activity.getString("deviceNum")));
        });
        server.register("attendance/schoolActivities", r -> Reply.ok("wrapper", store.list("oaActivities")));
        server.register("attendance/gradeList", r -> Reply.ok("wrapper", store.list("oaGrades")));
        server.register("attendance/liveVideo", r -> {
            JSONArray lives = new JSONArray();
            JSONObject camera = store.find("oaCameras", "deviceNum", r.param("deviceNum", r.param("deviceCode", "")));
            if (camera != null) {
                JSONObject live = new JSONObject(true);
                live.put("hlsUrl", r.origin() + "/" + camera.getString("liveFile"));
                live.put("imgUrl", "");
                lives.add(live);
            }
            return Reply.ok("wrapper", lives);
        });
        // A camera's recordings ("oaReplays") of one day (date yyyy-MM-dd), in the order they began.
        server.register("attendance/replayList", r -> {
            List<JSONObject> replays = new ArrayList<>();
            for (JSONObject replay : store.findAll("oaReplays", "deviceNum", r.param("deviceCode"))) {
                String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(replay.getLongValue("beginTime")));
                if (day.equals(r.param("date")) && replay.getString("channelId").equals(r.param("channelId"))) {
                    replays.add(replay);
                }
            }
            replays.sort((a, b) -> Long.compare(a.getLongValue("beginTime"), b.getLongValue("beginTime")));
            JSONArray list = new JSONArray();
            for (JSONObject replay : replays) {
                JSONObject item = new JSONObject(true);
                item.put("hlsUrl", r.origin() + "/" + replay.getString("file"));
                item.put("imgUrl", "");
                item.put("beginTime", replay.getLongValue("beginTime"));
                item.put("endTime", replay.getLongValue("endTime"));
                list.add(item);
            }
            return Reply.ok("wrapper", list);
        });
    }

    /**
     * A student's own attendance page: the day of "date" with its entry and departure clocks, and the
     * marks of its month by kind; res 0 while the school takes no attendance (mode 1).
     */
    private static JSONObject studentPage(Store store, JSONObject student, long date) {
        java.text.SimpleDateFormat dayFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
        String day = dayFormat.format(new java.util.Date(date));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("res", store.object("oaAttendanceMode").getIntValue("mode") == 1 ? 0 : 1);
        wrapper.put("studentName", student.getString("username"));
        wrapper.put("icon", student.getString("userhead"));
        JSONObject clazz = store.clazz(student.getString("classId"));
        wrapper.put("className", clazz == null ? "" : clazz.getString("className"));
        wrapper.put("ytdDate", date);
        wrapper.put("weekDay", new java.text.SimpleDateFormat("EEEE", java.util.Locale.CHINA).format(new java.util.Date(date)));
        wrapper.put("holiday", !workingDay(store, calendar));
        JSONObject clock = new JSONObject(true);
        clock.put("defaultTime", "08:00:00");
        JSONArray status = new JSONArray();
        for (String kind : new String[]{"lateTime", "absenteeismTime", "absenceTime", "retreatTime"}) {
            wrapper.put(kind, 0);
        }
        for (JSONObject record : store.findAll("oaStudentAttendance", "studentId", student.getString("userid"))) {
            java.util.Date time = new java.util.Date(record.getLongValue("time"));
            String kind = record.getString("kind");
            if (month(time.getTime()).equals(month(date))) {
                wrapper.put(kind, wrapper.getIntValue(kind) + 1);
            }
            if (dayFormat.format(time).equals(day)) {
                clock.put("retreatTime".equals(kind) ? "departureTime" : "entryTime", new java.text.SimpleDateFormat("HH:mm:ss").format(time));
                status.add(ABNORMAL_NAMES.get(kind));
            }
        }
        clock.put("status", status);
        wrapper.put("singleTime", clock);
        return wrapper;
    }

    private static JSONObject bind(Store store, Request r, String list, String key, String name) {
        JSONObject rule = store.object("oaCheckRule");
        JSONArray items = rule.getJSONArray(list);
        if (items == null) {
            items = new JSONArray();
            rule.put(list, items);
        }
        String value = r.param(key, "");
        for (int i = 0; i < items.size(); i++) {
            if (value.equals(items.getJSONObject(i).getString(key))) {
                if (r.intParam("type", 1) == 0) {
                    items.remove(i);
                    return Reply.ok("wrapper", 0);
                }
                return Reply.fail("已添加");
            }
        }
        if (r.intParam("type", 1) == 0) {
            return Reply.fail("未添加");
        }
        JSONObject item = new JSONObject(true);
        item.put("id", items.size() + 1);
        item.put(key, value);
        item.put(name, r.param(name, ""));
        items.add(item);
        return Reply.ok("wrapper", item.getIntValue("id"));
    }

    private static List<String> approvers(Store store, String applyType) {
        JSONArray ids = store.object("oaApproveGroups").getJSONArray(applyType);
        return ids == null ? new ArrayList<>() : ids.toJavaList(String.class);
    }

    /** The ids of a list field, sent as a JSON array or as text joined by commas. */
    private static List<String> idList(Request r, String name) {
        List<String> ids = new ArrayList<>();
        String text = r.param(name, "").trim();
        if (text.startsWith("[")) {
            for (Object o : JSON.parseArray(text)) {
                ids.add(String.valueOf(o));
            }
        } else if (!text.isEmpty()) {
            for (String id : text.split(",")) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static Object json(String text) {
        return text == null || text.isEmpty() ? null : JSON.parse(text);
    }

    private static String month(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(time));
    }

    private static String name(Store store, String userId) {
        JSONObject user = store.user(userId);
        return user == null ? "" : user.getString("username");
    }

    private static JSONArray users(Store store, List<String> ids) {
        JSONArray list = new JSONArray();
        for (String id : ids) {
            JSONObject user = store.user(id);
            JSONObject item = new JSONObject(true);
            item.put("userId", id);
            item.put("realName", user == null ? id : user.getString("username"));
            item.put("icon", user == null ? "" : user.getString("userhead"));
            list.add(item);
        }
        return list;
    }

    private static JSONObject currentStep(JSONObject apply) {
        for (Object o : apply.getJSONArray("process")) {
            if (((JSONObject) o).getIntValue("state") == STATE_APPROVING) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject nextWaiting(JSONObject apply) {
        for (Object o : apply.getJSONArray("process")) {
            if (((JSONObject) o).getIntValue("state") == 0) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static boolean inList(Store store, JSONObject apply, int type, int status, String userId) {
        if (type == 1) {
            return userId.equals(apply.getString("userId")) && (status == 0 || apply.getIntValue("state") == status);
        }
        if (type == 3) {
            return apply.getJSONArray("sendUsers").contains(userId) && (status == 0 || apply.getIntValue("state") == status);
        }
        for (Object o : apply.getJSONArray("process")) {
            JSONObject step = (JSONObject) o;
            if (userId.equals(step.getString("userId"))) {
                boolean waiting = step.getIntValue("state") == STATE_APPROVING && apply.getIntValue("state") == STATE_APPROVING;
                return status == 1 ? waiting : !waiting && step.getIntValue("state") != 0;
            }
        }
        return false;
    }

    /** An application as the app reads it, with the approvers' and CCs' names and avatars. */
    private static JSONObject view(Store store, JSONObject apply, String userId) {
        JSONObject view = new JSONObject(true);
        view.putAll(apply);
        view.remove("readBy");
        JSONObject user = store.user(apply.getString("userId"));
        view.put("realName", name(store, apply.getString("userId")));
        view.put("icon", user == null ? "" : user.getString("userhead"));
        JSONArray process = new JSONArray();
        for (Object o : apply.getJSONArray("process")) {
            JSONObject step = new JSONObject(true);
            step.putAll((JSONObject) o);
            step.put("realName", name(store, step.getString("userId")));
            step.put("icon", "");
            process.add(step);
        }
        view.put("process", process);
        view.put("sendUsers", users(store, apply.getJSONArray("sendUsers").toJavaList(String.class)));
        JSONObject step = currentStep(apply);
        view.put("operate", step != null && userId.equals(step.getString("userId")) ? 1 : 0);
        view.put("readState", apply.getJSONArray("readBy").contains(userId) ? "1" : "0");
        JSONObject leave = apply.getJSONObject("leave");
        if (leave != null) {
            JSONObject type = store.find("oaLeaveTypes", "type", leave.getString("leaveType"));
            JSONObject named = new JSONObject(true);
            named.putAll(leave);
            named.put("leaveName", type == null ? "" : type.getString("name"));
            view.put("leave", named);
        }
        return view;
    }

    private static void fillLog(JSONObject log, Request r) {
        for (String field : new String[]{"workDone", "workPlan", "workRisk", "workSumary", "travelPerson", "travelRoute"}) {
            log.put(field, r.param(field, ""));
        }
        log.put("attachments", json(r.param("attachments")));
        log.put("updateTime", System.currentTimeMillis());
    }

    private static JSONObject logView(Store store, JSONObject log, String userId) {
        JSONObject view = new JSONObject(true);
        view.putAll(log);
        view.remove("readBy");
        JSONObject user = store.user(log.getString("userId"));
        view.put("userName", name(store, log.getString("userId")));
        view.put("userIcon", user == null ? "" : user.getString("userhead"));
        view.put("receivers", users(store, log.getJSONArray("receivers").toJavaList(String.class)));
        view.put("state", log.getJSONArray("readBy").contains(userId) ? 1 : 0);
        return view;
    }

    private static JSONObject logPage(Store store, Request r, boolean sent) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : store.list("oaLogs")) {
            JSONObject log = (JSONObject) o;
            boolean mine = sent ? r.userId().equals(log.getString("userId")) : log.getJSONArray("receivers").contains(r.userId());
            if (!mine || (!r.param("logType", "").isEmpty() && !r.param("logType").equals(log.getString("logType")))) {
                continue;
            }
            // unRead: the read state asked for (0 the unread ones, as the "only unread" switch sends).
            if (!sent && !r.param("unRead").isEmpty() && !r.param("unRead").equals(log.getJSONArray("readBy").contains(r.userId()) ? "1" : "0")) {
                continue;
            }
            if (!sent && !name(store, log.getString("userId")).contains(r.param("senderName"))) {
                continue;
            }
            // beginDate, endDate: the logs whose period falls within the days asked
            if (!r.param("beginDate").isEmpty() && log.getLongValue("endDate") < Long.parseLong(r.param("beginDate"))
                    || !r.param("endDate").isEmpty() && log.getLongValue("beginDate") > Long.parseLong(r.param("endDate"))) {
                continue;
            }
            rows.add(logView(store, log, r.userId()));
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("updateTime"), a.getLongValue("updateTime")));
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("total", rows.size());
        wrapper.put("rows", Reply.page(rows, r));
        return wrapper;
    }

    static final String[] MARK_NAMES = {"", "迟到", "早退", "缺卡"};

    /** The user's record of a day, with the status of each clock against the rule's times. */
    private static JSONObject dayRecord(Store store, String userId, Calendar day) {
        String key = userId + "/" + day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
        JSONObject record = store.object("oaCheckRecords").getJSONObject(key);
        JSONObject answer = record == null ? new JSONObject(true) : (JSONObject) record.clone();
        JSONObject rule = store.object("oaCheckRule");
        answer.put("checkInStatus", status(answer.getLongValue("checkInDatetime"), rule.getString("checkInTime"), true));
        answer.put("checkOutStatus", status(answer.getLongValue("checkOutDatetime"), rule.getString("checkOutTime"), false));
        return answer;
    }

    private static int status(long time, String ruleTime, boolean in) {
        if (time == 0) {
            return 0;
        }
        String clock = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(time));
        int late = clock.compareTo(ruleTime);
        return (in ? late > 0 : late < 0) ? 2 : 1;
    }

    private static boolean workingDay(Store store, Calendar day) {
        String days = store.object("oaCheckRule").getString("workingDays");
        return days != null && days.length() == 7 && days.charAt(day.get(Calendar.DAY_OF_WEEK) - 1) == '1';
    }

    /** The user's marks of a month, up to today: key (1 late, 2 early, 3 missed), day and the clock. */
    private static List<JSONObject> monthMarks(Store store, String userId, int year, int month) {
        List<JSONObject> marks = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        Calendar now = Calendar.getInstance();
        while (day.get(Calendar.MONTH) == month - 1 && !day.after(now)) {
            if (workingDay(store, day)) {
                JSONObject record = dayRecord(store, userId, day);
                boolean past = day.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) || day.get(Calendar.YEAR) != now.get(Calendar.YEAR);
                for (int inOut = 1; inOut <= 2; inOut++) {
                    int status = record.getIntValue(inOut == 1 ? "checkInStatus" : "checkOutStatus");
                    int key = status == 2 ? inOut : status == 0 && past ? 3 : 0;
                    if (key != 0) {
                        long time = record.getLongValue(inOut == 1 ? "checkInDatetime" : "checkOutDatetime");
                        JSONObject mark = new JSONObject(true);
                        mark.put("key", key);
                        mark.put("day", day.get(Calendar.DAY_OF_MONTH));
                        mark.put("checkDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
                        mark.put("checkInOut", inOut);
                        mark.put("checkTime", time == 0 ? "" : new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(time)));
                        mark.put("checkWeekDay", new java.text.SimpleDateFormat("EEEE", java.util.Locale.CHINA).format(day.getTime()));
                        marks.add(mark);
                    }
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return marks;
    }

    private static JSONObject todayRecord(Store store, String userId) {
        Calendar c = Calendar.getInstance();
        String key = userId + "/" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        JSONObject records = store.object("oaCheckRecords");
        JSONObject record = records.getJSONObject(key);
        if (record == null) {
            record = new JSONObject(true);
            records.put(key, record);
        }
        return record;
    }

    private static JSONObject checkRecord(Store store, String userId) {
        JSONObject record = (JSONObject) todayRecord(store, userId).clone();
        // the day's hours once clocked in and out, in seconds (今日工时)
        long in = record.getLongValue("checkInDatetime"), out = record.getLongValue("checkOutDatetime");
        record.put("workTime", in > 0 && out > in ? (int) ((out - in) / 1000) : 0);
        JSONObject answer = Reply.ok("wrapper", record);
        answer.put("workingDay", workingDay(store, Calendar.getInstance()) ? 1 : 0);
        return answer;
    }
}

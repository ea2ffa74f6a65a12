// Part of the stand-in server (see StandInServer): the growth record (grow/*): the timeline of a
// child's logs with likes and comments, posting a log, behaviour tags, health records and their
// charts, a lesson's class performance and a finished challenge's questions.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps a child's growth logs, likes, comments, behaviour tags and health records in the shared
 * Store's lists. Before serving them, student() checks that the caller is that student or one of
 * their parents. Posted text, each health value and each finished practice (magicLog) appends a
 * log. view turns a stored log into the reply, counting likes and comments and marking what the
 * caller may delete. The timeline returns at most ten logs, newest first, older than timeLine.
 * Health values are rounded to one decimal, and latest, chart and compare use each day's, month's
 * or classmate's newest record.
 */
class GrowupEndpoints implements StandInServer.Endpoints {

    /** Logs a timeline page holds. */
    static final int PAGE_SIZE = 10;

    /** Units and names of the health kinds (1 height, 2 weight, 3 sleep, 4 vital capacity). */
    private static final String[] UNITS = {"", "cm", "kg", "小时", "ml"};
    private static final String[] HEALTH_NAMES = {"", "身高", "体重", "睡眠", "肺活量"};

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        server.register("grow/getGrowingTypes", r -> Reply.ok("list", store.list("growTypes")));
        server.register("grow/getUserGrowingList", r -> {
            JSONObject student = student(store, r, r.param("studentId"));
            if (student == null) {
                return Reply.fail("没有这个孩子");
            }
            long before = r.param("timeLine").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.param("timeLine"));
            List<JSONObject> logs = new ArrayList<>();
            for (JSONObject log : logsOf(store, student.getString("userid"))) {
                if (log.getLongValue("createTime") < before && ofType(store, log, r.param("type"))) {
                    logs.add(log);
                }
            }
            JSONArray page = new JSONArray();
            for (int i = 0; i < logs.size() && i < PAGE_SIZE; i++) {
                page.add(view(store, r, logs.get(i), false));
            }
            return Reply.ok("logs", page);
        });
        server.register("grow/getMonthData", r -> {
            JSONObject student = student(store, r, r.param("studentId"));
            if (student == null) {
                return Reply.fail("没有这个孩子");
            }
            // The months from startMonth (yyyyMM..., yyyy-MM..., or a time in milliseconds) on.
            Calendar from = month(r.param("startMonth"));
            Calendar to = (Calendar) from.clone();
            to.add(Calendar.MONTH, Math.max(1, r.intParam("monthCount", 1)));
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            JSONArray days = new JSONArray();
            for (JSONObject log : logsOf(store, student.getString("userid"))) {
                long time = log.getLongValue("createTime");
                String d = day.format(new Date(time));
                if (time >= from.getTimeInMillis() && time < to.getTimeInMillis() && !days.contains(d)) {
                    days.add(d);
                }
            }
            return Reply.ok("data", days);
        });
        server.register("grow/addUserGrowingLog", r -> {
            JSONObject content = r.param("content").isEmpty() ? new JSONObject() : JSON.parseObject(r.param("content"));
            JSONArray resources = content.getJSONArray("resources");
            if (content.getString("content") == null || content.getString("content").trim().isEmpty()) {
                if (resources == null || resources.isEmpty()) {
                    return Reply.fail("请输入内容或添加图片");
                }
            }
            List<JSONObject> students = new ArrayList<>();
            for (String id : r.param("studentIds").split(",")) {
                JSONObject student = student(store, r, id.trim());
                if (student == null) {
                    return Reply.fail("没有这个孩子");
                }
                students.add(student);
            }
            for (JSONObject student : students) {
                JSONObject log = newLog(store, r, student, r.intParam("type", 101));
                JSONObject c = log.getJSONObject("content");
                c.put("content", content.getString("content"));
                c.put("mood", content.getString("mood"));
                c.put("location", content.getString("location"));
                JSONObject action = store.find("growActions", "id", content.getString("action"));
                if (action != null) {
                    c.put("actionObj", action);
                }
                JSONArray files = new JSONArray();
                if (resources != null) {
                    for (Object item : resources) {
                        JSONObject file = new JSONObject(true);
                        file.putAll((JSONObject) item);
                        file.put("url", UploadEndpoints.url(r, file.getString("fileKey") != null ? file.getString("fileKey") : file.getString("url")));
                        files.add(file);
                    }
                }
                c.put("resources", files);
            }
            return Reply.ok();
        });
        server.register("grow/getUserGrowingDteail", r -> {
            JSONObject log = store.find("growLogs", "id", r.param("id"));
            if (log == null || student(store, r, log.getString("studentId")) == null) {
                return Reply.fail("这条记录已被删除");
            }
            JSONObject answer = Reply.ok();
            answer.putAll(view(store, r, log, true));
            return answer;
        });
        server.register("grow/praise", r -> {
            JSONObject log = store.find("growLogs", "id", r.param("id"));
            if (log == null) {
                return Reply.fail("这条记录已被删除");
            }
            JSONArray praises = array(log, "praises");
            praises.remove(r.userId());
            if (r.intParam("type", 1) == 1) {
                praises.add(r.userId());
            }
            return Reply.ok("pointNum", praises.size());
        });
        server.register("grow/addComment", r -> {
            JSONObject log = store.find("growLogs", "id", r.param("id"));
            if (log == null) {
                return Reply.fail("这条记录已被删除");
            }
            if (r.param("comment").trim().isEmpty()) {
                return Reply.fail("请输入评论内容");
            }
            JSONObject comment = new JSONObject(true);
            comment.put("id", store.newId("gc"));
            comment.put("userId", r.userId());
            comment.put("icon", r.user().getString("userhead"));
            comment.put("relation", relation(store, r.user(), log.getString("studentId")));
            comment.put("realName", r.user().getString("username"));
            comment.put("comment", r.param("comment"));
            comment.put("commentTime", System.currentTimeMillis());
            array(log, "comments").add(comment);
            return Reply.ok("commentId", comment.getString("id"));
        });
        server.register("grow/delComment", r -> {
            JSONObject log = store.find("growLogs", "id", r.param("id"));
            JSONObject comment = log == null ? null : Store.find(array(log, "comments"), "id", r.param("commentId"));
            if (comment == null) {
                return Reply.fail("这条评论已被删除");
            }
            if (!r.userId().equals(comment.getString("userId"))) {
                return Reply.fail("只能删除自己的评论");
            }
            array(log, "comments").remove(comment);
            return Reply.ok();
        });
        server.register("grow/delLog", r -> {
            JSONObject log = store.find("growLogs", "id", r.param("id"));
            if (log == null) {
                return Reply.fail("这条记录已被删除");
            }
            if (!r.userId().equals(log.getString("posterId"))) {
                return Reply.fail("只能删除自己发布的记录");
            }
            store.list("growLogs").remove(log);
            return Reply.ok();
        });
        server.register("grow/getGrowDetail", r -> {
            // A pushed message names its log (growMessages), or is the log's own id.
            JSONObject message = store.find("growMessages", "messageId", r.param("messageId"));
            String logId = message != null ? message.getString("logId") : r.param("messageId");
            JSONObject log = store.find("growLogs", "id", logId);
            if (log == null || student(store, r, log.getString("studentId")) == null) {
                return Reply.fail("这条记录已被删除");
            }
            return Reply.ok("log", view(store, r, log, false));
        });
        server.register("grow/getClassPerformanceList", r -> {
            JSONObject student = student(store, r, "");
            for (JSONObject lesson : store.findAll("classPerformance", "cclId", r.param("cclId"))) {
                if (student != null && student.getString("userid").equals(lesson.getString("studentId"))) {
                    JSONObject wrapper = new JSONObject(true);
                    wrapper.put("cclBeginTime", lesson.getLongValue("cclBeginTime"));
                    wrapper.put("cclEndTime", lesson.getLongValue("cclEndTime"));
                    JSONArray details = new JSONArray();
                    for (Object item : array(lesson, "logDetails")) {
                        JSONObject detail = new JSONObject(true);
                        detail.putAll((JSONObject) item);
                        detail.put("fileKey", UploadEndpoints.url(r, detail.getString("fileKey")));
                        details.add(detail);
                    }
                    wrapper.put("logDetails", details);
                    return Reply.ok("wrapper", wrapper);
                }
            }
            return Reply.fail("没有这节课的课堂表现");
        });
        server.register("grow/viewDetail", r -> {
            // The parent app asks for a magic-work result (type 107) by jumpId: the child's practice
            // in magicResults, or one the child did (magicChallenges).
            if (!r.param("jumpId").isEmpty()) {
                JSONObject result = store.find("magicResults", "challengeId", r.param("jumpId"));
                result = result != null ? result : store.find("magicChallenges", "challengeId", r.param("jumpId"));
                if (result == null || !result.getString("studentId").equals(r.param("studentId"))) {
                    return Reply.fail("没有找到这次练习");
                }
                JSONObject answer = Reply.ok();
                answer.putAll(result);
                return answer;
            }
            JSONObject student = student(store, r, r.param("studentId"));
            for (JSONObject review : store.findAll("challengeReviews", "id", r.param("id"))) {
                if (student != null && student.getString("userid").equals(review.getString("studentId"))) {
                    return Reply.ok("questInfoDTOs", array(review, "questInfoDTOs"));
                }
            }
            return Reply.fail("超过1年的挑战详情，暂时无法查看");
        });
        registerBehaviour(server, store);
        registerHealth(server, store);
    }

    // region behaviour tags

    private void registerBehaviour(StandInServer server, final Store store) {
        server.register("grow/getActionList", r -> {
            JSONObject student = student(store, r, r.param("userId"));
            if (student == null) {
                return Reply.fail("没有这个孩子");
            }
            JSONArray sports = new JSONArray();
            JSONArray interests = new JSONArray();
            for (Object item : store.list("growActions")) {
                JSONObject action = (JSONObject) item;
                String owner = action.getString("userId");
                if (owner == null || owner.equals(student.getString("userid"))) {
                    JSONObject bean = new JSONObject(true);
                    bean.putAll(action);
                    bean.put("isDel", owner == null ? "0" : "1");
                    ("1".equals(action.getString("actionType")) ? sports : interests).add(bean);
                }
            }
            JSONObject answer = Reply.ok("sports", sports);
            answer.put("interests", interests);
            return answer;
        });
        server.register("grow/addAction", r -> {
            JSONObject student = student(store, r, r.param("userId"));
            String name = r.param("actionName").trim();
            String type = r.param("actionType");
            if (student == null) {
                return Reply.fail("没有这个孩子");
            }
            if (name.isEmpty() || !("1".equals(type) || "2".equals(type))) {
                return Reply.fail("请输入行为名称");
            }
            for (Object item : store.list("growActions")) {
                JSONObject action = (JSONObject) item;
                String owner = action.getString("userId");
                if (name.equals(action.getString("actionName")) && (owner == null || owner.equals(student.getString("userid")))) {
                    return Reply.fail("已经有这个行为了");
                }
            }
            JSONObject action = new JSONObject(true);
            action.put("id", store.newId("act"));
            action.put("actionName", name);
            action.put("actionType", type);
            action.put("actIcon", "");
            action.put("userId", student.getString("userid"));
            store.list("growActions").add(action);
            JSONObject bean = new JSONObject(true);
            bean.putAll(action);
            bean.put("isDel", "1");
            return Reply.ok("action", bean);
        });
        server.register("grow/onBehaviorDelClick", r -> {
            JSONObject action = store.find("growActions", "id", r.param("id"));
            if (action == null) {
                return Reply.fail("这个行为已被删除");
            }
            if (action.getString("userId") == null || student(store, r, action.getString("userId")) == null) {
                return Reply.fail("不能删除这个行为");
            }
            store.list("growActions").remove(action);
            return Reply.ok();
        });
    }

    // endregion

    // region health

    private void registerHealth(StandInServer server, final Store store) {
        server.register("grow/addHealth", r -> {
            JSONObject student = student(store, r, r.param("studentId"));
            int type = r.intParam("healthType", 0);
            if (student == null) {
                return Reply.fail("没有这个孩子");
            }
            if (type < 1 || type > 4) {
                return Reply.fail("没有这种健康记录");
            }
            double value;
            if (type == 3) {
                int night = minutes(r.param("startTime"));
                int morning = minutes(r.param("endTime"));
                if (night < 0 || morning < 0) {
                    return Reply.fail("请选择入睡和起床时间");
                }
                // Asleep before midnight and up the next morning, or both after midnight.
                value = ((morning - night + 24 * 60) % (24 * 60)) / 60.0;
            } else {
                try {
                    value = Double.parseDouble(r.param("value"));
                } catch (NumberFormatException e) {
                    value = -1;
                }
                if (value <= 0) {
                    return Reply.fail("请输入" + HEALTH_NAMES[type]);
                }
                // The app sends the height in millimetres and the weight in grams.
                value = type == 1 ? value / 10 : type == 2 ? value / 1000 : value;
            }
            JSONObject record = new JSONObject(true);
            record.put("id", store.newId("gh"));
            record.put("studentId", student.getString("userid"));
            record.put("healthType", type);
            record.put("value", round(value));
            record.put("startTime", r.param("startTime"));
            record.put("endTime", r.param("endTime"));
            record.put("createTime", System.currentTimeMillis());
            store.list("growHealth").add(record);

            JSONObject log = newLog(store, r, student, 102);
            JSONObject c = log.getJSONObject("content");
            c.put("healthType", type);
            c.put("value", round(value));
            c.put("unit", UNITS[type]);
            c.put("title", HEALTH_NAMES[type]);
            if (type == 3) {
                c.put("sleepRange", r.param("startTime") + "-" + r.param("endTime") + " 共" + round(value) + "小时");
            }
            if (type == 2) {
                JSONObject height = latest(store, student.getString("userid"), 1);
                if (height != null) {
                    double metres = height.getDoubleValue("value") / 100;
                    c.put("exponent", String.valueOf(round(value / (metres * metres))));
                }
            }
            if (type == 4) {
                c.put("compare", compare(store, student, value));
            }
            c.put("describe", "标准值 " + standard(store, type) + UNITS[type]);
            return Reply.ok("id", log.getString("id"));
        });
        server.register("grow/getLastHealth", r -> {
            JSONObject student = student(store, r, r.param("studentId"));
            if (student == null) {
                return Reply.fail("没有这个孩子");
            }
            String id = student.getString("userid");
            JSONObject height = latest(store, id, 1);
            JSONObject weight = latest(store, id, 2);
            JSONObject sleep = latest(store, id, 3);
            JSONObject answer = Reply.ok();
            answer.put("height", height == null ? "" : height.getString("value"));
            answer.put("weight", weight == null ? "" : weight.getString("value"));
            answer.put("night", sleep == null ? "" : sleep.getString("startTime"));
            answer.put("morming", sleep == null ? "" : sleep.getString("endTime"));
            // The height was measured, not guessed from the grade.
            answer.put("real", height != null);
            return answer;
        });
        server.register("grow/getUserHealthDteail", r -> {
            JSONObject student = student(store, r, r.param("studentId"));
            int type = r.intParam("healthType", 0);
            if (student == null) {
                return Reply.fail("没有这个孩子");
            }
            JSONObject answer = Reply.ok("standard", standard(store, type));
            if (type == 4) {
                // Vital capacity: the classmates' latest values beside the child's.
                JSONArray others = new JSONArray();
                for (Object item : store.list("users")) {
                    JSONObject mate = (JSONObject) item;
                    JSONObject last = latest(store, mate.getString("userid"), 4);
                    if ("STUDENT".equals(mate.getString("dutyId")) && last != null
                            && student.getString("classId").equals(mate.getString("classId"))
                            && !mate.getString("userid").equals(student.getString("userid"))) {
                        JSONObject other = new JSONObject(true);
                        other.put("icon", mate.getString("userhead"));
                        other.put("name", mate.getString("username"));
                        other.put("capacity", last.getString("value"));
                        others.add(other);
                    }
                }
                answer.put("otherUser", others);
                return answer;
            }
            answer.put("data", chart(store, student.getString("userid"), type, r.intParam("hisDataType", 1), r.param("date")));
            return answer;
        });
    }

    /**
     * The chart's points: 1 the 7 days, 2 the 30 days up to date (yyyyMMdd), 3 the 12 months up to
     * it; each the latest value of its day or month, where there is one.
     */
    private static JSONArray chart(Store store, String studentId, int type, int range, String date) throws Exception {
        Calendar end = Calendar.getInstance();
        String digits = date.replaceAll("[^0-9]", "");
        if (digits.length() >= 8) {
            end.setTime(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(digits.substring(0, 8)));
        } else if (digits.length() >= 6) {
            end.setTime(new SimpleDateFormat("yyyyMM", Locale.CHINA).parse(digits.substring(0, 6)));
            end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        boolean byMonth = range == 3;
        int count = range == 1 ? 7 : range == 2 ? 30 : 12;
        SimpleDateFormat key = new SimpleDateFormat(byMonth ? "yyyyMM" : "yyyyMMdd", Locale.CHINA);
        SimpleDateFormat label = new SimpleDateFormat(byMonth ? "M月" : "MM-dd", Locale.CHINA);
        JSONArray points = new JSONArray();
        for (int i = count - 1; i >= 0; i--) {
            Calendar at = (Calendar) end.clone();
            at.add(byMonth ? Calendar.MONTH : Calendar.DAY_OF_MONTH, -i);
            JSONObject found = null;
            for (JSONObject record : store.findAll("growHealth", "studentId", studentId)) {
                if (record.getIntValue("healthType") == type
                        && key.format(new Date(record.getLongValue("createTime"))).equals(key.format(at.getTime()))
                        && (found == null || record.getLongValue("createTime") >= found.getLongValue("createTime"))) {
                    found = record;
                }
            }
            if (found != null) {
                JSONObject point = new JSONObject(true);
                point.put("xAxis", label.format(at.getTime()));
                point.put("yAxis", found.getDoubleValue("value"));
                points.add(point);
            }
        }
        return points;
    }

    private static String compare(Store store, JSONObject student, double value) {
        int below = 0;
        int total = 0;
        for (JSONObject mate : store.findAll("users", "classId", student.getString("classId"))) {
            JSONObject last = latest(store, mate.getString("userid"), 4);
            if (last != null && !mate.getString("userid").equals(student.getString("userid"))) {
                total++;
                below += last.getDoubleValue("value") < value ? 1 : 0;
            }
        }
        return total == 0 ? "" : String.format(Locale.CHINA, "超过了班级%d%%的同学", below * 100 / total);
    }

    private static JSONObject latest(Store store, String studentId, int type) {
        JSONObject found = null;
        for (JSONObject record : store.findAll("growHealth", "studentId", studentId)) {
            if (record.getIntValue("healthType") == type
                    && (found == null || record.getLongValue("createTime") >= found.getLongValue("createTime"))) {
                found = record;
            }
        }
        return found;
    }

    private static double standard(Store store, int type) {
        return store.object("growHealthStandards").getDoubleValue(String.valueOf(type));
    }

    /** Minutes after midnight of "HH:mm", or -1. */
    private static int minutes(String time) {
        String[] parts = time.split(":");
        try {
            return parts.length == 2 ? Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim()) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    // endregion

    // region logs

    /**
     * The student a request names, when the user is that student or one of their parents; an
     * empty id names a parent's current child.
     */
    static JSONObject student(Store store, Request r, String studentId) {
        JSONObject user = r.user();
        if ("PARENT".equals(user.getString("dutyId"))) {
            if (studentId == null || studentId.isEmpty()) {
                return store.currentChild(user);
            }
            return MemberEndpoints.findChild(store, user, studentId) != null ? store.user(studentId) : null;
        }
        return studentId == null || studentId.isEmpty() || studentId.equals(r.userId()) ? user : null;
    }

    /** A child's logs, newest first. */
    private static List<JSONObject> logsOf(Store store, String studentId) {
        List<JSONObject> logs = store.findAll("growLogs", "studentId", studentId);
        logs.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return logs;
    }

    /** A log is of a filter type when the type lists its kind (growTypes[].postTypes), or lists none. */
    private static boolean ofType(Store store, JSONObject log, String type) {
        JSONObject filter = store.find("growTypes", "key", type);
        JSONArray kinds = filter == null ? null : filter.getJSONArray("postTypes");
        return kinds == null || kinds.isEmpty() || kinds.contains(log.getIntValue("type"));
    }

    private static JSONObject newLog(Store store, Request r, JSONObject student, int type) {
        JSONObject log = new JSONObject(true);
        log.put("id", store.newId("gl"));
        log.put("studentId", student.getString("userid"));
        log.put("posterId", r.userId());
        log.put("type", type);
        log.put("createTime", System.currentTimeMillis());
        JSONObject content = new JSONObject(true);
        content.put("name", r.user().getString("username"));
        content.put("icon", r.user().getString("userhead"));
        content.put("position", relation(store, r.user(), student.getString("userid")));
        log.put("content", content);
        store.list("growLogs").add(log);
        return log;
    }

    /**
     * The child's timeline entry of a finished magic practice (type 107, jumpId the practice): the
     * result page reads its 得分 (point), 用时 (trainTime), counts and level from it.
     */
    static void magicLog(Store store, JSONObject challenge, String title, String point, String level) {
        JSONObject student = store.user(challenge.getString("studentId"));
        JSONObject log = new JSONObject(true);
        log.put("id", store.newId("gl"));
        log.put("studentId", student.getString("userid"));
        log.put("posterId", student.getString("userid"));
        log.put("type", 107);
        log.put("jumpId", challenge.getString("challengeId"));
        log.put("createTime", System.currentTimeMillis());
        JSONObject content = new JSONObject(true);
        content.put("name", student.getString("username"));
        content.put("kidName", student.getString("username"));
        content.put("icon", student.getString("userhead"));
        content.put("title", title);
        int seconds = challenge.getIntValue("cTime");
        content.put("trainTime", seconds >= 3600 ? String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
                : String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
        content.put("accuracy", challenge.getString("rate"));
        content.put("challengeScore", challenge.getIntValue("score"));
        content.put("level", level);
        content.put("point", point);
        content.put("correctCount", challenge.getString("rQNum"));
        content.put("wrongCount", challenge.getString("wQNum"));
        content.put("scoreContext", challenge.getString("scoreContext"));
        log.put("content", content);
        store.list("growLogs").add(log);
    }

    /**
     * A class-lesson to-do (LESSON, bId the lesson's cclId) with what its row and the class
     * performance it opens read: the child's class, the teacher who logged the lesson and her subject.
     */
    static JSONObject lessonTodo(Store store, JSONObject trace) {
        JSONObject lesson = store.find("classPerformance", "cclId", trace.getString("bId"));
        JSONObject student = lesson == null ? null : store.user(lesson.getString("studentId"));
        if (student == null) {
            return trace;
        }
        JSONArray logs = array(lesson, "logDetails");
        String teacherName = logs.isEmpty() ? "" : logs.getJSONObject(0).getString("userName");
        String subjectName = "";
        for (JSONObject user : store.findAll("users", "username", teacherName)) {
            JSONArray classIds = user.getJSONArray("classIds");
            if ("TEACHER".equals(user.getString("dutyId")) && classIds != null && classIds.contains(student.getString("classId"))) {
                subjectName = user.getString("subjectName");
            }
        }
        String className = store.clazz(student.getString("classId")).getString("className");
        JSONObject param = new JSONObject(true);
        param.put("cclId", lesson.getString("cclId"));
        param.put("cclClassName", className);
        param.put("subjectName", subjectName);
        param.put("teacherName", teacherName);
        param.put("title", className + subjectName + "课");
        param.put("studentTitle", subjectName + "课堂表现");
        JSONObject row = (JSONObject) trace.clone();
        row.put("paramMap", param);
        return row;
    }

    /** A parent's relation to the child ("妈妈"), or the user's own duty name. */
    private static String relation(Store store, JSONObject user, String studentId) {
        JSONObject entry = "PARENT".equals(user.getString("dutyId")) ? MemberEndpoints.findChild(store, user, studentId) : null;
        return entry != null ? entry.getString("relation") : user.getString("dutyname");
    }

    /** The GrowRecordDTO the app parses: likes and comments counted for the user asking. */
    private static JSONObject view(Store store, Request r, JSONObject log, boolean withComments) {
        JSONObject view = new JSONObject(true);
        view.put("id", log.getString("id"));
        view.put("userId", log.getString("studentId"));
        view.put("type", log.getIntValue("type"));
        view.put("createTime", log.getLongValue("createTime"));
        view.put("jumpId", log.getString("jumpId"));
        JSONObject content = new JSONObject(true);
        content.putAll(log.getJSONObject("content") == null ? new JSONObject() : log.getJSONObject("content"));
        JSONArray praises = array(log, "praises");
        JSONArray comments = array(log, "comments");
        content.put("pointNum", praises.size() + content.getIntValue("pointNum"));
        content.put("isPraise", praises.contains(r.userId()) ? "1" : "0");
        content.put("commentNum", comments.size());
        content.put("isDelete", r.userId().equals(log.getString("posterId")) ? "1" : "0");
        // who logged it (a classroom record's teacher) and when, unless the log names them itself
        JSONObject poster = store.user(log.getString("posterId"));
        content.putIfAbsent("teacherName", poster == null ? "" : poster.getString("username"));
        content.putIfAbsent("time", log.getLongValue("createTime"));
        JSONArray files = new JSONArray();
        for (Object item : array(content, "resources")) {
            JSONObject file = new JSONObject(true);
            file.putAll((JSONObject) item);
            // the app tells a picture by its address's extension (the file's, else the upload's), after a "?"
            String url = SpaceEndpoints.fileUrl(store, r, file);
            file.put("url", url);
            file.put("smallUrl", url);
            files.add(file);
        }
        content.put("resources", files);
        if (withComments) {
            JSONArray list = new JSONArray();
            for (Object item : comments) {
                JSONObject comment = new JSONObject(true);
                comment.putAll((JSONObject) item);
                comment.put("isDelete", r.userId().equals(comment.getString("userId")) ? "1" : "0");
                list.add(comment);
            }
            content.put("comments", list);
        }
        view.put("contentDTO", content);
        return view;
    }

    private static JSONArray array(JSONObject object, String name) {
        JSONArray value = object.getJSONArray(name);
        if (value == null) {
            value = new JSONArray();
            object.put(name, value);
        }
        return value;
    }

    /** The first day of the month a text names (yyyyMM..., yyyy-MM..., or milliseconds); else this month. */
    private static Calendar month(String text) {
        Calendar calendar = Calendar.getInstance();
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.length() >= 6 && digits.length() <= 8) {
            calendar.clear();
            calendar.set(Integer.parseInt(digits.substring(0, 4)), Integer.parseInt(digits.substring(4, 6)) - 1, 1);
            return calendar;
        }
        if (digits.length() > 8) {
            calendar.setTimeInMillis(Long.parseLong(digits));
        }
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    // endregion
}

// Part of the stand-in server (see StandInServer): the parent app's own paths: joining a class with
// the child's data (areas, schools, class check, application), account safety (bind a mobile
// number or e-mail), and what the main screen asks beside login: the current child's course now and
// next, the points waiting to be collected, and the reasons to report a post.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.Random;

class AppEndpoints implements StandInServer.Endpoints {

    private final Random random = new Random();

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        // Areas form a tree by parentId; the top level has an empty parentId.
        server.register("studentManagement/getArea", r -> {
            JSONArray areas = new JSONArray();
            for (JSONObject area : store.findAll("areas", "parentId", r.param("areaId"))) {
                areas.add(area);
            }
            return Reply.ok("areaList", areas);
        });
        server.register("studentManagement/getSchool", r -> {
            JSONArray schools = new JSONArray();
            for (JSONObject school : store.findAll("schools", "areaCode", r.param("areaId"))) {
                JSONObject item = new JSONObject(true);
                item.put("schoolId", school.getString("schoolId"));
                item.put("schoolName", school.getString("schoolName"));
                schools.add(item);
            }
            return Reply.ok("schoolList", schools);
        });
        server.register("studentManagement/validateClass", r -> {
            JSONObject clazz = store.find("classes", "classId", r.param("classId"));
            if (clazz == null || !clazz.getString("schoolId").equals(r.param("schoolId"))) {
                return Reply.fail("班级不存在");
            }
            if (!r.param("classCode").isEmpty() && !clazz.getString("classCode").equalsIgnoreCase(r.param("classCode"))) {
                return Reply.fail("班级码与班级不符");
            }
            return Reply.ok();
        });
        // An application with the child's data waits for the class teacher: result 1.
        server.register("studentManagement/joinByData", r -> {
            JSONObject clazz = store.find("classes", "classId", r.param("classId"));
            if (clazz == null) {
                return Reply.fail("班级不存在");
            }
            if (r.param("realName").trim().isEmpty()) {
                return Reply.fail("请填写孩子姓名");
            }
            JSONObject apply = new JSONObject(true);
            apply.put("applyId", store.newId("apply"));
            apply.put("classId", clazz.getString("classId"));
            apply.put("applyUserId", r.userId());
            for (String field : new String[]{"realName", "sex", "birthday", "mobile", "applyReason"}) {
                apply.put(field, r.param(field));
            }
            apply.put("applyTime", System.currentTimeMillis());
            apply.put("status", "0");
            store.list("classApplications").add(apply);
            return Reply.ok("result", "1");
        });
        // The current child's class timetable (lessons by time of day, every school day): the lesson
        // going on now (type 1; 2 between two lessons, 3 none) and the next one today (type 1, else 3);
        // no cpId when the class has no timetable.
        server.register("course/getCourseSchedule", r -> {
            JSONObject child = "PARENT".equals(r.user().getString("dutyId")) ? store.currentChild(r.user()) : r.user();
            JSONObject schedule = child == null ? null : store.find("courseSchedules", "classId", child.getString("classId"));
            JSONObject wrapper = new JSONObject(true);
            if (schedule == null) {
                return Reply.ok("wrapper", wrapper);
            }
            JSONObject clazz = store.clazz(schedule.getString("classId"));
            long now = System.currentTimeMillis();
            boolean begun = false;
            wrapper.put("cpId", schedule.getString("cpId"));
            wrapper.put("classChange", false);
            for (Object item : schedule.getJSONArray("lessons")) {
                JSONObject lesson = (JSONObject) item;
                long begin = todayAt(lesson.getString("begin")), end = todayAt(lesson.getString("end"));
                JSONObject course = new JSONObject(true);
                course.put("type", 1);
                course.put("className", clazz == null ? "" : clazz.getString("className"));
                course.put("subjectName", lesson.getString("subjectName"));
                course.put("lessonName", lesson.getString("lessonName"));
                course.put("beginTime", begin);
                course.put("endTime", end);
                if (begin <= now && now < end) {
                    wrapper.put("currentCourse", course);
                } else if (begin > now && !wrapper.containsKey("nextCourse")) {
                    wrapper.put("nextCourse", course);
                }
                begun |= begin <= now;
            }
            if (!wrapper.containsKey("currentCourse")) {
                wrapper.put("currentCourse", noCourse(begun && wrapper.containsKey("nextCourse") ? 2 : 3));
            }
            if (!wrapper.containsKey("nextCourse")) {
                wrapper.put("nextCourse", noCourse(3));
            }
            return Reply.ok("wrapper", wrapper);
        });
        // Points to collect: the user's points tasks done and not collected yet (finishStatus 1, as
        // integration/receiveIntegral takes them); hasFinish counts them, hasIntegral is the user's clouds (我的's 云朵).
        server.register("integration/getHasIntegralReceive", r -> {
            int waiting = 0;
            for (JSONObject task : UserEndpoints.cloudTasks(store, r.userId())) {
                waiting += task.getIntValue("finishStatus") == 1 ? 1 : 0;
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("hasIntegral", store.object("cloudBalances").getIntValue(r.userId()));
            wrapper.put("hasFinish", waiting);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("circle/report/getArgument", r -> Reply.ok("wrapper", store.list("reportArguments")));
        server.register("system/bindEmail", r -> {
            String email = r.param("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Reply.fail("邮箱格式不正确");
            }
            JSONObject owner = store.find("users", "email", email);
            if (owner != null && owner != r.user()) {
                return Reply.fail("该邮箱已绑定其他账号");
            }
            // Bound once the user opens the activation mail; the mail goes to the server's console.
            r.user().put("email", email);
            r.user().put("emailStatus", "0");
            System.out.println("stand-in mail to " + email + ": activate the binding of " + r.user().getString("loginId"));
            return Reply.ok();
        });
        server.register("system/sendBindMobileCode", r -> {
            String mobile = r.param("mobile").trim();
            if (!mobile.matches("1\\d{10}")) {
                return Reply.fail("手机号格式不正确");
            }
            // The account's own number gets a code too: the wallet checks it to reset the pay password.
            JSONObject owner = store.find("users", "mobile", mobile);
            if (owner != null && owner != r.user()) {
                return Reply.fail("该手机号已绑定账号");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            store.object("mobileCodes").put(mobile, code);
            System.out.println("stand-in SMS to " + mobile + ": " + code);
            return Reply.ok();
        });
        server.register("system/bindMobile", r -> {
            String code = store.object("mobileCodes").getString(r.param("mobile"));
            if (code == null || !code.equals(r.param("mobileCode"))) {
                return Reply.fail("验证码错误");
            }
            store.object("mobileCodes").remove(r.param("mobile"));
            r.user().put("mobile", r.param("mobile"));
            return Reply.ok();
        });
    }

    private static JSONObject noCourse(int type) {
        JSONObject course = new JSONObject(true);
        course.put("type", type);
        return course;
    }

    /** Today's time of day "HH:mm" in milliseconds. */
    private static long todayAt(String time) {
        String[] parts = time.split(":");
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        day.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}

// Part of the stand-in server (see StandInServer): user info, children, adding a child, joining a class.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MemberEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        server.register("member/getUserInfo", r -> Reply.ok("user", store.userView(r.user())));
        server.register("member/getChildByParentId", r -> {
            String parentId = r.param("parentId", r.userId());
            if (!parentId.equals(r.userId())) {
                return Reply.fail("只能查看自己的孩子");
            }
            JSONArray childs = new JSONArray();
            for (Object entry : store.children(r.user())) {
                childs.add(store.childView((JSONObject) entry));
            }
            return Reply.ok("childs", childs);
        });
        server.register("member/switchCurrentKid", r -> {
            if (findChild(store, r.user(), r.param("studentId")) == null) {
                return Reply.fail("切换孩子出错，请重试");
            }
            r.user().put("currentChild", r.param("studentId"));
            return Reply.ok();
        });
        server.register("registerInitialize/roleList", r -> Reply.ok("memberNames", store.list("relationNames")));
        server.register("registerInitialize/addChild", r -> {
            JSONObject child = store.account(r.param("targetUserId").trim());
            if (child == null || !"STUDENT".equals(child.getString("dutyId"))
                    || !child.getString("password").equals(r.param("password"))) {
                return Reply.fail("孩子账号或密码错误");
            }
            if (findChild(store, r.user(), child.getString("userid")) != null) {
                return Reply.fail("已经绑定了这个孩子");
            }
            JSONObject entry = new JSONObject(true);
            entry.put("studentId", child.getString("userid"));
            entry.put("relation", r.param("memberName", "家长"));
            entry.put("eventId", store.newId("ev"));
            store.children(r.user()).add(entry);
            return Reply.ok();
        });
        server.register("studentManagement/validateCode", r -> {
            JSONObject clazz = classByCode(store, r.param("classCode"));
            if (clazz == null) {
                return Reply.fail("班级码不存在");
            }
            JSONObject answer = Reply.ok("classId", clazz.getString("classId"));
            answer.put("className", clazz.getString("className"));
            answer.put("schoolName", store.school(clazz.getString("schoolId")).getString("schoolName"));
            return answer;
        });
        server.register("studentManagement/joinByCode", r -> {
            JSONObject clazz = classByCode(store, r.param("classCode"));
            if (clazz == null) {
                return Reply.fail("班级码不存在");
            }
            // The student: an account named with its password, else the user or a parent's current child.
            JSONObject student = r.user();
            if (!r.param("userId").isEmpty()) {
                student = store.account(r.param("userId"));
                if (student == null || !student.getString("password").equals(r.param("password"))) {
                    return Reply.fail("账号或密码错误");
                }
            } else if ("PARENT".equals(student.getString("dutyId"))) {
                student = store.currentChild(student);
            }
            if (student == null || !"STUDENT".equals(student.getString("dutyId"))) {
                return Reply.fail("没有可加入班级的学生");
            }
            if (clazz.getString("classId").equals(student.getString("classId"))) {
                return Reply.fail("已经在这个班级了");
            }
            if (clazz.getBooleanValue("needApproval")) {
                JSONObject apply = new JSONObject(true);
                apply.put("applyId", store.newId("apply"));
                apply.put("classId", clazz.getString("classId"));
                apply.put("studentId", student.getString("userid"));
                apply.put("applyUserId", r.userId());
                apply.put("applyReason", r.param("applyReason"));
                apply.put("applyTime", System.currentTimeMillis());
                apply.put("status", "0");
                store.list("classApplications").add(apply);
                return Reply.ok("result", 1);
            }
            student.put("classId", clazz.getString("classId"));
            return Reply.ok("result", 2);
        });
    }

    static JSONObject findChild(Store store, JSONObject parent, String studentId) {
        for (Object entry : store.children(parent)) {
            if (((JSONObject) entry).getString("studentId").equals(studentId)) {
                return (JSONObject) entry;
            }
        }
        return null;
    }

    private static JSONObject classByCode(Store store, String code) {
        for (Object item : store.list("classes")) {
            if (code.trim().equalsIgnoreCase(((JSONObject) item).getString("classCode"))) {
                return (JSONObject) item;
            }
        }
        return null;
    }
}

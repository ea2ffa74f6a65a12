// Part of the stand-in server (see StandInServer): the learning-record module's child info and
// wrong-question book: the wrong questions by subject, the coaching tasks a parent gives from them
// (cortTask/saveTask writes a task, cortTask/taskCount and cortTask/parSubject read it back).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LearnRecordEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        server.register("member/getStudentInfo", r -> {
            JSONObject student = store.user(r.param("studentId"));
            if (student == null) {
                return Reply.fail("学生不存在");
            }
            JSONObject view = store.userView(student);
            JSONObject answer = Reply.ok();
            answer.put("userName", view.getString("username"));
            answer.put("userIcon", view.getString("userhead"));
            answer.put("sex", view.getString("sex"));
            answer.put("status", view.getString("status"));
            answer.put("schoolName", view.getString("schoolName"));
            answer.put("className", view.getString("className"));
            JSONObject extra = store.object("studentInfo").getJSONObject(r.param("studentId"));
            if (extra != null) {
                answer.putAll(extra);
            }
            return answer;
        });
        server.register("cortTask/allSubject", r -> Reply.ok("wrapper", subjects(store, r.param("studentId"))));
        server.register("cortTask/oneSubject", r -> {
            for (Object o : subjects(store, r.param("studentId"))) {
                JSONObject subject = (JSONObject) o;
                if (subject.getString("subjectId").equals(r.param("subjectId"))) {
                    return Reply.ok("wrapper", subject);
                }
            }
            return Reply.fail("该学科没有错题");
        });
        server.register("cortTask/questions", r -> {
            JSONArray list = new JSONArray();
            list.addAll(questions(store, r.param("studentId"), r.param("subjectId")));
            return Reply.ok("wrapper", Reply.page(list, r));
        });
        server.register("cortTask/parSubject", r -> {
            JSONArray list = new JSONArray();
            for (Object o : subjects(store, r.param("studentId"))) {
                JSONObject subject = (JSONObject) o;
                JSONObject item = new JSONObject();
                item.put("subjectId", subject.getString("subjectId"));
                item.put("subjectName", subject.getString("subjectName"));
                item.put("uncorrectedCount", subject.getIntValue("uncorrectedCount"));
                item.put("correctedCount", String.valueOf(subject.getIntValue("correctedCount")));
                item.put("coachType", r.intParam("coachType", 1));
                item.put("minNum", Math.min(1, subject.getIntValue("uncorrectedCount")));
                item.put("maxNum", subject.getIntValue("uncorrectedCount"));
                // "1": a coaching task of this subject is already given and not done yet
                item.put("status", openTask(store, r.param("studentId"), subject.getString("subjectId")) == null ? "0" : "1");
                list.add(item);
            }
            return Reply.ok("wrapper", list);
        });
        server.register("cortTask/saveTask", r -> {
            String studentId = r.param("studentId");
            String subjectId = r.param("subjectId");
            int uncorrected = 0;
            for (JSONObject q : questions(store, studentId, subjectId)) {
                uncorrected += q.getIntValue("correctedState") == 0 ? 1 : 0;
            }
            int questNum = r.intParam("questNum", 0);
            if (questNum <= 0 || questNum > uncorrected) {
                return Reply.fail("题目数量不正确");
            }
            if (openTask(store, studentId, subjectId) != null) {
                return Reply.fail("该学科已有未完成的辅导");
            }
            JSONObject task = new JSONObject();
            task.put("taskId", store.newId("wct"));
            task.put("studentId", studentId);
            task.put("subjectId", subjectId);
            task.put("coachType", r.intParam("coachType", 1));
            task.put("questNum", questNum);
            task.put("status", 0);
            task.put("creatorId", r.userId());
            store.list("wrongCoachTasks").add(task);
            return Reply.ok();
        });
        server.register("cortTask/taskCount", r -> {
            int count = 0;
            for (Object o : store.list("wrongCoachTasks")) {
                JSONObject task = (JSONObject) o;
                if (task.getString("studentId").equals(r.param("studentId")) && task.getIntValue("status") == 0) {
                    count++;
                }
            }
            return Reply.ok("wrapper", count);
        });
    }

    private static List<JSONObject> questions(Store store, String studentId, String subjectId) {
        List<JSONObject> all = store.findAll("wrongQuestions", "studentId", studentId);
        if (subjectId != null && !subjectId.isEmpty()) {
            all.removeIf(q -> !subjectId.equals(q.getString("subjectId")));
        }
        return all;
    }

    private static JSONObject openTask(Store store, String studentId, String subjectId) {
        for (Object o : store.list("wrongCoachTasks")) {
            JSONObject task = (JSONObject) o;
            if (task.getString("studentId").equals(studentId) && task.getString("subjectId").equals(subjectId)
                    && task.getIntValue("status") == 0) {
                return task;
            }
        }
        return null;
    }

    /** The wrong questions of a student counted by subject, in the SubjectWrongWorkDetailDTO shape. */
    private static JSONArray subjects(Store store, String studentId) {
        Map<String, JSONObject> bySubject = new LinkedHashMap<>();
        for (JSONObject q : questions(store, studentId, null)) {
            JSONObject subject = bySubject.get(q.getString("subjectId"));
            if (subject == null) {
                subject = new JSONObject();
                subject.put("subjectId", q.getString("subjectId"));
                subject.put("subjectName", q.getString("subjectName"));
                bySubject.put(q.getString("subjectId"), subject);
            }
            String key = q.getIntValue("correctedState") == 0 ? "uncorrectedCount" : "correctedCount";
            subject.put(key, subject.getIntValue(key) + 1);
            subject.put("totalCount", subject.getIntValue("totalCount") + 1);
        }
        JSONArray list = new JSONArray();
        list.addAll(bySubject.values());
        return list;
    }
}

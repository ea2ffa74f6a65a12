// Part of the stand-in server (see StandInServer): homework lists, a homework's detail, answers and
// submissions, the teacher's marking and the talk about a question. Answers live in the list
// "homeworkAnswers" (one per student and question), so what a student submits shows in the
// parent's and the teacher's views.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

class HomeworkEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        server.register("coachTask/workInfos", r -> workInfos(store, student(store, r)));
        server.register("studentHomework/v3/workInfos", r -> workInfos(store, student(store, r)));
        server.register("studentHomework/v3/getWorkDetail", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            JSONObject student = student(store, r);
            if (work == null || student == null) {
                return Reply.fail("作业不存在");
            }
            return Reply.ok("wrapper", detail(store, work, student.getString("userid")));
        });
        server.register("studentHomework/v3/subAnswer", r -> {
            JSONObject answer = store.find("homeworkAnswers", "answerId", r.param("answerId"));
            if (answer == null) {
                return Reply.fail("题目不存在");
            }
            if (!answer.getString("studentId").equals(r.userId())) {
                return Reply.fail("只能提交自己的答案");
            }
            answer.put("answerJson", r.param("answerJson"));
            answer.put("answerFilejson", r.param("answerFilejson"));
            answer.put("useTime", r.param("useTime", "0"));
            answer.put("finishStatus", 1);
            return Reply.ok();
        });
        server.register("studentHomework/v3/subHomework", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            JSONObject state = submission(store, work.getString("workId"), r.userId());
            state.put("submitStatus", 1);
            state.put("toSubmitType", r.intParam("toSubmitType", 1));
            return Reply.ok();
        });
        server.register("teacherWork/v3/correctAnswer", r -> {
            JSONObject answer = store.find("homeworkAnswers", "answerId", r.param("answerId"));
            if (answer == null) {
                return Reply.fail("答案不存在");
            }
            answer.put("scoreLevel", r.intParam("score", 0));
            answer.put("teachComment", r.param("comment", ""));
            return Reply.ok();
        });
        server.register("cloudworkComm/v3/addItemComment", r -> {
            if (r.param("context").trim().isEmpty()) {
                return Reply.fail("内容不能为空");
            }
            JSONObject comment = new JSONObject(true);
            comment.put("commentId", store.newId("cm"));
            comment.put("workId", r.param("workId"));
            comment.put("workItemId", r.param("workItemId"));
            comment.put("userId", r.userId());
            comment.put("userName", r.user().getString("username"));
            comment.put("userIcon", r.user().getString("userhead"));
            comment.put("context", r.param("context"));
            comment.put("commentTime", System.currentTimeMillis());
            store.list("homeworkComments").add(comment);
            return Reply.ok("wrapper", comment);
        });
        server.register("cloudworkComm/v3/commentPageList", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject comment : store.findAll("homeworkComments", "workId", r.param("workId"))) {
                if (comment.getString("workItemId").equals(r.param("itemId"))) {
                    list.add(comment);
                }
            }
            return Reply.ok("itemCommentList", list);
        });
    }

    /** The student the request is about: the caller, or the parent's child named by studentId. */
    private static JSONObject student(Store store, Request r) {
        if ("STUDENT".equals(r.user().getString("dutyId"))) {
            return r.user();
        }
        String studentId = r.param("studentId", "");
        if (!studentId.isEmpty()) {
            for (Object entry : store.children(r.user())) {
                if (studentId.equals(((JSONObject) entry).getString("studentId"))) {
                    return store.user(studentId);
                }
            }
            return null;
        }
        JSONObject child = store.currentChild(r.user());
        return child == null ? null : store.user(child.getString("studentId"));
    }

    private static JSONObject workInfos(Store store, JSONObject student) {
        if (student == null) {
            return Reply.fail("学生不存在");
        }
        JSONArray infos = new JSONArray();
        int unchecked = 0;
        for (JSONObject work : store.findAll("homework", "classId", student.getString("classId"))) {
            JSONObject state = submission(store, work.getString("workId"), student.getString("userid"));
            JSONObject info = new JSONObject(true);
            info.put("workId", work.getString("workId"));
            info.put("subjectId", work.getString("subjectId"));
            info.put("subjectName", work.getString("subjectName"));
            info.put("unitName", work.getString("workName"));
            info.put("workContent", work.getString("content"));
            info.put("pubTime", work.getString("publishTime"));
            info.put("workType", "2");
            info.put("questionAmount", String.valueOf(work.getJSONArray("questions").size()));
            info.put("subStatus", state.getString("submitStatus"));
            info.put("workStatus", state.getString("submitStatus"));
            JSONObject teacher = store.user(work.getString("teacherId"));
            JSONObject publisher = new JSONObject(true);
            publisher.put("userId", work.getString("teacherId"));
            publisher.put("userName", teacher == null ? "" : teacher.getString("username"));
            info.put("publisher", publisher);
            if (state.getIntValue("submitStatus") == 0) {
                unchecked++;
            }
            infos.add(info);
        }
        JSONObject reply = Reply.ok("workInfos", infos);
        reply.put("noCheckCount", String.valueOf(unchecked));
        return reply;
    }

    /** The student's submission state of a homework, made on first use. */
    private static JSONObject submission(Store store, String workId, String studentId) {
        for (JSONObject state : store.findAll("homeworkSubmissions", "workId", workId)) {
            if (state.getString("studentId").equals(studentId)) {
                return state;
            }
        }
        JSONObject state = new JSONObject(true);
        state.put("workId", workId);
        state.put("studentId", studentId);
        state.put("submitStatus", 0);
        state.put("toSubmitType", 0);
        store.list("homeworkSubmissions").add(state);
        return state;
    }

    /** The student's answer of a question, made on first use; its answerId names both. */
    private static JSONObject answer(Store store, String workId, String itemId, String studentId) {
        String answerId = workId + "-" + itemId + "-" + studentId;
        JSONObject answer = store.find("homeworkAnswers", "answerId", answerId);
        if (answer == null) {
            answer = new JSONObject(true);
            answer.put("answerId", answerId);
            answer.put("workId", workId);
            answer.put("itemId", itemId);
            answer.put("studentId", studentId);
            answer.put("finishStatus", 0);
            answer.put("scoreLevel", 0);
            store.list("homeworkAnswers").add(answer);
        }
        return answer;
    }

    private static JSONObject detail(Store store, JSONObject work, String studentId) {
        JSONObject base = new JSONObject(true);
        base.put("workId", work.getString("workId"));
        base.put("workType", 2);
        base.put("finishStatus", "0");
        base.put("workCLaim", work.getString("content"));
        base.put("fileList", new JSONArray());
        JSONArray items = new JSONArray();
        int done = 0;
        long useTime = 0;
        JSONArray questions = work.getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.getJSONObject(i);
            JSONObject answer = answer(store, work.getString("workId"), q.getString("questionId"), studentId);
            JSONObject item = new JSONObject(true);
            item.put("itemId", q.getString("questionId"));
            item.put("itemType", String.valueOf(q.getIntValue("qType")));
            item.put("itemClass", "2");
            item.put("itemSort", i + 1);
            item.put("itemContent", q.getString("content"));
            item.put("answerId", answer.getString("answerId"));
            item.put("finishStatus", answer.getIntValue("finishStatus"));
            item.put("scoreLevel", answer.getIntValue("scoreLevel"));
            item.put("teachComment", answer.getString("teachComment"));
            JSONArray options = new JSONArray();
            List<Object> texts = q.getJSONArray("options");
            for (int k = 0; k < texts.size(); k++) {
                String sort = String.valueOf((char) ('A' + k));
                JSONObject option = new JSONObject(true);
                option.put("optionId", q.getString("questionId") + "-" + sort);
                option.put("sortId", sort);
                option.put("content", texts.get(k));
                option.put("isCorrect", sort.equals(q.getString("answer")) ? "1" : "0");
                options.add(option);
            }
            item.put("optionList", options);
            if (answer.getIntValue("finishStatus") == 1) {
                done++;
                useTime += answer.getLongValue("useTime");
            }
            items.add(item);
        }
        JSONObject state = submission(store, work.getString("workId"), studentId);
        JSONObject overView = new JSONObject(true);
        overView.put("submitStatus", state.getIntValue("submitStatus"));
        overView.put("toSubmitType", state.getIntValue("toSubmitType"));
        overView.put("itemNum", questions.size());
        overView.put("submitItemNum", done);
        overView.put("useTime", useTime);
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("workBase", base);
        wrapper.put("overView", overView);
        wrapper.put("itemList", items);
        return wrapper;
    }
}

// Part of the stand-in server (see StandInServer): homework lists, a homework's detail, answers and
// submissions, each question's answers marked against the right one, the teacher's marking, the
// talk about a question, the question library, the wrong questions of a homework, reminding and commenting, and smart
// homework (assigning it, challenges, their summaries and the latest ones). Answers live in the list "homeworkAnswers" (one per student and
// question), so what a student submits shows in the parent's and the teacher's views.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

class HomeworkEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        teacherJobs(server, store);
        smartWrongQuestions(server, store);
        // The parent's lists: correctStatus "0" the homework not handed in yet, "1" the handed-in.
        server.register("coachTask/workInfos", r -> handedIn(workInfos(store, student(store, r), r), r.param("correctStatus")));
        server.register("studentHomework/v3/workInfos", r -> workInfos(store, student(store, r), r));
        server.register("teacherWork/v3/workInfos", r -> teacherWorkInfos(store, r));
        // the filter choices of the homework lists: the subjects and the kinds (named in
        // "workTypeNames") of the works listed (a teacher's own, else the student's class's), and
        // a teacher's classes
        server.register("cloudworkComm/v3/workPageFilter", r -> {
            boolean teacher = "TEACHER".equals(r.user().getString("dutyId"));
            JSONObject student = teacher ? null : student(store, r);
            if (!teacher && student == null) {
                return Reply.fail("学生不存在");
            }
            JSONArray subjects = new JSONArray();
            JSONArray types = new JSONArray();
            for (String list : new String[]{"homework", "smartWorks"}) {
                for (JSONObject work : teacher ? store.findAll(list, "teacherId", r.userId()) : store.findAll(list, "classId", student.getString("classId"))) {
                    String type = "smartWorks".equals(list) ? "11" : homeworkInfo(work).getString("workType");
                    choice(subjects, work.getString("subjectId"), work.getString("subjectName"));
                    choice(types, type, store.object("workTypeNames").getString(type));
                }
            }
            JSONArray classes = new JSONArray();
            for (Object id : teacher && r.user().getJSONArray("classIds") != null ? r.user().getJSONArray("classIds") : new JSONArray()) {
                choice(classes, (String) id, store.clazz((String) id).getString("className"));
            }
            JSONObject reply = Reply.ok("subjectList", subjects);
            reply.put("workTypeList", types);
            reply.put("classList", classes);
            reply.put("dbVersionList", new JSONArray());
            return reply;
        });
        server.register("studentHomework/v3/getWorkDetail", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            JSONObject student = student(store, r);
            if (work == null || student == null) {
                return Reply.fail("作业不存在");
            }
            return Reply.ok("wrapper", detail(store, work, student.getString("userid"), r.userId()));
        });
        // the classmates' situation of a homework: the student's counts beside the class's
        server.register("studentHomework/v3/getWorkStat", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            JSONObject student = student(store, r);
            if (work == null || student == null) {
                return Reply.fail("作业不存在");
            }
            return Reply.ok("wrapper", detail(store, work, student.getString("userid"), r.userId()).getJSONObject("overView"));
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
        // A game homework's page (domainUrls.H5Game): a plain form of its questions, each option a
        // choice; sending it stores the pupil's answers, the time since the page opened
        // ("timeline", ms) shared among them, and hands the homework in.
        server.register("h5/game", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            if (work == null) {
                return page("作业不存在", "");
            }
            StringBuilder form = new StringBuilder("<form method=\"post\" action=\"/h5/game/submit\">");
            for (String field : new String[]{"token", "workId", "timeline"}) {
                form.append("<input type=\"hidden\" name=\"").append(field).append("\" value=\"").append(html(r.param(field))).append("\">");
            }
            for (Object o : work.getJSONArray("questions")) {
                JSONObject q = (JSONObject) o;
                form.append("<p>").append(html(q.getString("content"))).append("</p>");
                List<Object> options = q.getJSONArray("options") == null ? new JSONArray() : q.getJSONArray("options");
                for (int k = 0; k < options.size(); k++) {
                    form.append("<label><input type=\"radio\" name=\"q_").append(html(q.getString("questionId"))).append("\" value=\"")
                            .append((char) ('A' + k)).append("\">").append(html(String.valueOf(options.get(k)))).append("</label>");
                }
            }
            return page(work.getString("workName"), form.append("<button type=\"submit\">提交</button></form>").toString());
        });
        server.register("h5/game/submit", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            if (work == null) {
                return page("作业不存在", "");
            }
            List<JSONObject> given = new ArrayList<>();
            for (Object o : work.getJSONArray("questions")) {
                String choice = r.param("q_" + ((JSONObject) o).getString("questionId"));
                if (!choice.isEmpty()) {
                    JSONObject answer = answer(store, work.getString("workId"), ((JSONObject) o).getString("questionId"), r.userId());
                    answer.put("answerJson", JSONArray.toJSONString(java.util.Collections.singletonList(choice)));
                    answer.put("finishStatus", 1);
                    given.add(answer);
                }
            }
            long opened = millis(r.param("timeline"));
            for (JSONObject answer : given) {
                answer.put("useTime", String.valueOf(opened > 0 ? (System.currentTimeMillis() - opened) / given.size() : 0));
            }
            JSONObject state = submission(store, work.getString("workId"), r.userId());
            state.put("submitStatus", 1);
            state.put("toSubmitType", 1);
            return page(work.getString("workName"), "<p>已提交，答了" + given.size() + "题。</p>");
        });
        // the homework's share page (分享, 表扬; a web page, so no log-in): its students who handed it
        // in, most answers right first, with their counts and time, and those who have not
        server.registerOpen("cloudwork/share/sharePage", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            if (work == null) {
                return page("作业不存在", "");
            }
            List<JSONObject> handedIn = students(store, work, r.param("classId", ""));
            List<JSONObject> notDone = notDone(store, work, r.param("classId", ""));
            handedIn.removeAll(notDone);
            JSONArray rows = marks(store, work, studentRows(store, handedIn));
            rows.sort((a, b) -> ((JSONObject) b).getIntValue("objRNum") - ((JSONObject) a).getIntValue("objRNum"));
            StringBuilder body = new StringBuilder("<p>").append(html(work.getString("subjectName"))).append(" · 已交 ")
                    .append(handedIn.size()).append("/").append(handedIn.size() + notDone.size()).append("人</p>");
            body.append("<table><tr><th>学生</th><th>答对</th><th>答错</th><th>未做</th><th>用时</th></tr>");
            for (Object o : rows) {
                JSONObject row = (JSONObject) o;
                long seconds = row.getLongValue("useTime") / 1000;
                body.append("<tr><td>").append(html(row.getString("stuName"))).append("</td><td>").append(row.getIntValue("objRNum"))
                        .append("</td><td>").append(row.getIntValue("objWNum")).append("</td><td>")
                        .append(row.getIntValue("objUndoNum"))
                        .append("</td><td>").append(String.format("%02d:%02d", seconds / 60, seconds % 60)).append("</td></tr>");
            }
            body.append("</table>");
            if (!notDone.isEmpty()) {
                List<String> names = new ArrayList<>();
                for (JSONObject student : notDone) {
                    names.add(html(student.getString("username")));
                }
                body.append("<p>未交：").append(String.join("、", names)).append("</p>");
            }
            return page(work.getString("workName"), body.toString());
        });
        // a smart homework's share page (表扬; a web page, so no log-in): its class's students who
        // challenged it, best level first, with their best level, right answers and challenges,
        // and those who have not
        server.registerOpen("cloudwork/intelligent/share/sharePage", r -> {
            JSONObject work = store.find("smartWorks", "workId", r.param("workId"));
            if (work == null) {
                return page("作业不存在", "");
            }
            List<JSONObject> rows = new ArrayList<>();
            List<String> notDone = new ArrayList<>();
            for (JSONObject student : store.findAll("users", "classId", work.getString("classId"))) {
                if (!"STUDENT".equals(student.getString("dutyId"))) {
                    continue;
                }
                List<JSONObject> mine = challenges(store, work, student.getString("userid"));
                if (mine.isEmpty()) {
                    notDone.add(html(student.getString("username")));
                    continue;
                }
                JSONObject best = bestChallenge(mine);
                JSONObject row = new JSONObject(true);
                row.put("name", student.getString("username"));
                row.put("score", best.getIntValue("score"));
                row.put("scoreContext", best.getString("scoreContext"));
                row.put("right", best.getIntValue("rightNum") + "/" + best.getIntValue("queNum"));
                row.put("times", mine.size());
                rows.add(row);
            }
            rows.sort((a, b) -> b.getIntValue("score") - a.getIntValue("score"));
            StringBuilder body = new StringBuilder("<p>").append(html(work.getString("unitName"))).append(" · 目标 ")
                    .append(work.getIntValue("aimScore")).append("级 · 已挑战 ").append(rows.size()).append("/")
                    .append(rows.size() + notDone.size()).append("人</p>");
            body.append("<table><tr><th>学生</th><th>最高等级</th><th>答对</th><th>挑战次数</th></tr>");
            for (JSONObject row : rows) {
                body.append("<tr><td>").append(html(row.getString("name"))).append("</td><td>").append(html(row.getString("scoreContext")))
                        .append("</td><td>").append(row.getString("right")).append("</td><td>").append(row.getIntValue("times")).append("</td></tr>");
            }
            body.append("</table>");
            if (!notDone.isEmpty()) {
                body.append("<p>未挑战：").append(String.join("、", notDone)).append("</p>");
            }
            return page(work.getString("unitName"), body.toString());
        });
        server.register("teacherWork/v3/correctAnswer", r -> {
            JSONObject answer = store.find("homeworkAnswers", "answerId", r.param("answerId"));
            if (answer == null) {
                return Reply.fail("答案不存在");
            }
            answer.put("scoreLevel", r.intParam("score", 0));
            answer.put("teachComment", r.param("commentContent", ""));
            return Reply.ok();
        });
        // praising an answer ("type" "1": it was not praised yet) or taking the praise back ("0"):
        // who praised it is kept in its "praises"
        server.register("teacherWork/v3/praiseOrUnpraise", r -> {
            JSONObject answer = store.find("homeworkAnswers", "answerId", r.param("answerId"));
            if (answer == null || !answer.getString("workId").equals(r.param("workId")) || answer.getIntValue("finishStatus") != 1) {
                return Reply.fail("答案不存在");
            }
            return togglePraise(answer, "1".equals(r.param("type")), r.userId());
        });
        // the comments offered when taking a homework in: the platform's usual ones
        // ("teacherRegularComments"), then the overall comments the teacher gave her homework before
        server.register("teacherWork/v3/getDefaultWorkComments", r -> {
            List<String> texts = new ArrayList<>();
            for (Object text : store.list("teacherRegularComments")) {
                texts.add((String) text);
            }
            List<JSONObject> works = store.findAll("homework", "teacherId", r.userId());
            works.sort((a, b) -> Long.compare(millis(b.getString("publishTime")), millis(a.getString("publishTime"))));
            for (JSONObject work : works) {
                String text = work.getString("commentContent");
                if (text != null && !text.trim().isEmpty() && !texts.contains(text)) {
                    texts.add(text);
                }
            }
            JSONArray comments = new JSONArray();
            for (String text : texts) {
                JSONObject comment = new JSONObject(true);
                comment.put("name", text);
                comments.add(comment);
            }
            return Reply.ok("wrapper", comments);
        });
        // the teacher's view of a homework: the class it went to; deleting is for its teacher alone
        server.register("teacherWork/v3/getWorkClass", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            work = work != null ? work : store.find("smartWorks", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            JSONObject clazz = store.clazz(work.getString("classId"));
            JSONObject row = new JSONObject();
            row.put("classId", clazz.getString("classId"));
            row.put("className", clazz.getString("className"));
            row.put("grade", clazz.getIntValue("gradeNum"));
            JSONArray list = new JSONArray();
            list.add(row);
            return Reply.ok("wrapper", list);
        });
        server.register("teacherWork/v3/deleteWork", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            if (work == null || !work.getString("teacherId").equals(r.userId())) {
                return Reply.fail("只能删除自己布置的作业");
            }
            store.list("homework").remove(work);
            return Reply.ok();
        });
        // the teacher's overview of a homework in a class: its base and comment, its counts (hand-ins,
        // average time, talk), and its questions; the class's students who handed it in
        server.register("teacherWork/v3/getWorkQueSummary", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            JSONObject base = new JSONObject(true);
            base.put("workId", work.getString("workId"));
            base.put("workType", work.getIntValue("workType") == 0 ? 2 : work.getIntValue("workType"));
            // taken in (1) once 收作业 stored its comment (the app offers the comment editor only after)
            base.put("finishStatus", String.valueOf(work.getIntValue("finishStatus")));
            base.put("workCLaim", work.getString("content"));
            base.put("workComments", work.getString("commentContent"));
            base.put("fileList", new JSONArray());
            JSONObject overview = summary(store, work, students(store, work, r.param("classId", "")));
            JSONArray items = new JSONArray();
            JSONArray questions = work.getJSONArray("questions");
            for (int i = 0; i < questions.size(); i++) {
                JSONObject q = questions.getJSONObject(i);
                JSONObject item = new JSONObject(true);
                item.put("itemId", q.getString("questionId"));
                item.put("itemType", String.valueOf(q.getIntValue("qType")));
                item.put("itemClass", Arrays.asList(2, 3, 11, 12).contains(q.getIntValue("qType")) ? "2" : "1");
                item.put("itemSort", i + 1);
                item.put("itemContent", q.getString("content"));
                items.add(item);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("workBaseDTO", base);
            wrapper.put("workOverviewDTO", overview);
            wrapper.put("itemOverviewDTOs", items);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("teacherWork/v3/getWorkStudentSummary", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            List<JSONObject> handedIn = students(store, work, r.param("classId", ""));
            handedIn.removeAll(notDone(store, work, r.param("classId", "")));
            JSONObject overview = new JSONObject(true);
            overview.put("subNum", handedIn.size());
            overview.put("stuSummaryList", marks(store, work, studentRows(store, handedIn)));
            return Reply.ok("workStuListOverview", overview);
        });
        // the students of the class (or the chosen ones) who have not handed a homework in, and
        // the reminders its teacher sends them (kept in "homeworkReminders")
        server.register("teacherWork/v3/getNotDoneStudents", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            JSONObject reply = Reply.ok();
            reply.put("notDoneStudents", studentRows(store, notDone(store, work, r.param("classId", ""))));
            return reply;
        });
        server.register("teacherWork/v3/remindWork", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            if (work == null || !work.getString("teacherId").equals(r.userId())) {
                return Reply.fail("只能提醒自己布置的作业");
            }
            JSONArray studentIds = new JSONArray();
            for (JSONObject student : notDone(store, work, r.param("classId", ""))) {
                studentIds.add(student.getString("userid"));
            }
            JSONObject reminder = new JSONObject(true);
            reminder.put("workId", work.getString("workId"));
            reminder.put("teacherId", r.userId());
            reminder.put("studentIds", studentIds);
            reminder.put("remindTime", System.currentTimeMillis());
            store.list("homeworkReminders").add(reminder);
            return Reply.ok();
        });
        // the teacher's overall comment on a homework (text and a recorded file's key)
        server.register("teacherWork/v3/commentWork", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            if (work == null || !work.getString("teacherId").equals(r.userId())) {
                return Reply.fail("只能点评自己布置的作业");
            }
            work.put("commentContent", r.param("commentContent", ""));
            work.put("finishStatus", 1);
            work.put("tapeFile", r.param("tapeFile", ""));
            work.put("tapeFileTime", r.param("tapeFileTime", "0"));
            return Reply.ok();
        });
        // the platform's usual comments offered to a marking teacher ("teacherRegularComments")
        server.register("teacherWork/v3/getTchRegularComment", r -> Reply.ok("tchCommentList", store.list("teacherRegularComments")));
        // the banner activity over the teacher's work list ("workActivity"), on ("1") until its end
        server.register("actives/arrangeWorkActive", r -> {
            JSONObject activity = (JSONObject) store.object("workActivity").clone();
            activity.put("activeStatus", millis(activity.getString("endTime")) > System.currentTimeMillis() ? "1" : "0");
            return Reply.ok("activity", activity);
        });
        // marking one student: the class's students, and the student's answers to each question
        server.register("teacherWork/v3/getStudentList", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            return Reply.ok("wrapper", studentRows(store, students(store, work, r.param("classId", ""))));
        });
        server.register("teacherWork/v3/getStudentDetail", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            JSONObject student = store.user(r.param("studentId", ""));
            if (work == null || student == null) {
                return Reply.fail("作业不存在");
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("stuWorkDetailDTOs", detail(store, work, student.getString("userid"), r.userId()).getJSONArray("itemList"));
            wrapper.put("workScoreSummaryDTOs", new JSONArray());
            wrapper.put("itemFiles", new JSONArray());
            return Reply.ok("wrapper", wrapper);
        });
        // a teacher's own question (sent as JSON): a new one gets its id, one with a known id is replaced
        server.register("teacherWork/v3/addOrModifyQuestion", r -> {
            JSONObject question;
            try {
                question = JSONObject.parseObject(r.param("question"));
            } catch (RuntimeException e) {
                question = null;
            }
            if (question == null || question.getString("queContent") == null || question.getString("queContent").isEmpty()) {
                return Reply.fail("题目内容不能为空");
            }
            JSONObject old = question.getString("queId") == null ? null : store.find("teacherQuestions", "queId", question.getString("queId"));
            if (old != null && !r.userId().equals(old.getString("creatorId"))) {
                return Reply.fail("只能修改自己的题目");
            }
            if (old == null) {
                question.put("queId", store.newId("tq"));
            } else {
                store.list("teacherQuestions").remove(old);
            }
            question.put("creatorId", r.userId());
            store.list("teacherQuestions").add(question);
            return Reply.ok();
        });
        // the question library of a lesson: the system (symbol 1) and school (3) banks from
        // "libraryQuestions", the teacher's own (2) from "teacherQuestions"; copying puts a bank's
        // question among the teacher's own, deleting takes one of them out
        server.register("teacherWork/v3/getQuestions", r -> {
            String symbol = r.param("symbol", "1");
            String type = r.param("queType", "0");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject q : "2".equals(symbol) ? store.findAll("teacherQuestions", "creatorId", r.userId())
                    : store.findAll("libraryQuestions", "bankType", symbol)) {
                String school = q.getString("schoolId");
                if (r.param("lessonId", "").equals(q.getString("lessonId")) && ("0".equals(type) || type.isEmpty() || type.equals(q.getString("queType")))
                        && (school == null || school.equals(r.user().getString("schoolId")))) {
                    found.add(q);
                }
            }
            JSONObject reply = Reply.ok("questions", Reply.page(found, r));
            reply.put("workType", r.param("workType", "2"));
            return reply;
        });
        server.register("teacherWork/v3/copyQuestion", r -> {
            JSONObject source = store.find("libraryQuestions", "wrappedQueId", r.param("wrappedQueId", ""));
            if (source == null) {
                return Reply.fail("题目不存在");
            }
            JSONObject copy = JSONObject.parseObject(source.toJSONString());
            copy.remove("bankType");
            copy.remove("schoolId");
            String id = store.newId("tq");
            copy.put("queId", id);
            copy.put("wrappedQueId", id);
            copy.put("bookId", r.param("bookId"));
            copy.put("lessonId", r.param("lessonId"));
            copy.put("creatorId", r.userId());
            store.list("teacherQuestions").add(copy);
            return Reply.ok();
        });
        server.register("teacherWork/v3/delMyQuestion", r -> {
            JSONObject question = store.find("teacherQuestions", "queId", r.param("queId", ""));
            if (question == null || !r.userId().equals(question.getString("creatorId"))) {
                return Reply.fail("只能删除自己的题目");
            }
            store.list("teacherQuestions").remove(question);
            return Reply.ok();
        });
        // learning score rankings: the teacher's first class, the subject of the teacher's homework,
        // the class's study groupings ("studyGroups", teams of students), and the class's students
        // ranked by their scores ("studyScores")
        server.register("studygroup/teacher/groupParams", r -> {
            JSONArray classIds = r.user().getJSONArray("classIds");
            if (classIds == null || classIds.isEmpty()) {
                return Reply.fail("没有任教的班级");
            }
            JSONObject clazz = store.clazz(classIds.getString(0));
            JSONObject params = new JSONObject(true);
            params.put("classId", clazz.getString("classId"));
            params.put("className", clazz.getString("className"));
            JSONObject work = store.find("homework", "teacherId", r.userId());
            params.put("subjectId", work == null ? "" : work.getString("subjectId"));
            params.put("subjectName", r.user().getString("subjectName"));
            params.put("periodType", "1");
            params.put("groups", groupings(store, clazz.getString("classId")));
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("groupParams", params);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("studygroup/teacher/studentRank", r -> {
            List<JSONObject> scores = new ArrayList<>();
            for (JSONObject score : store.findAll("studyScores", "classId", r.param("classId", ""))) {
                if (score.getString("subjectId").equals(r.param("subjectId", ""))) {
                    scores.add(score);
                }
            }
            scores.sort((a, b) -> b.getIntValue("score") - a.getIntValue("score"));
            JSONArray rows = new JSONArray();
            for (JSONObject score : scores) {
                JSONObject student = store.user(score.getString("studentId"));
                JSONObject row = new JSONObject(true);
                row.put("studentId", student.getString("userid"));
                row.put("studentName", student.getString("username"));
                row.put("studentIcon", student.getString("userhead"));
                row.put("score", score.getString("score"));
                row.put("rank", rows.size() + 1);
                rows.add(row);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("studentRankDetail", rows);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("studygroup/teacher/recentlyGroupList", r -> Reply.ok("wrapper", groupings(store, r.param("classId", ""))));
        // a grouping's teams ranked by the sum of their students' scores
        server.register("studygroup/teacher/groupRank", r -> {
            JSONObject grouping = store.find("studyGroups", "groupId", r.param("groupId", ""));
            if (grouping == null) {
                return Reply.fail("小组不存在");
            }
            List<JSONObject> teams = new ArrayList<>();
            for (Object o : grouping.getJSONArray("teams")) {
                JSONObject team = (JSONObject) o;
                int sum = 0;
                for (JSONObject score : store.findAll("studyScores", "classId", grouping.getString("classId"))) {
                    if (score.getString("subjectId").equals(r.param("subjectId", "")) && team.getJSONArray("studentIds").contains(score.getString("studentId"))) {
                        sum += score.getIntValue("score");
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("groupId", team.getString("groupId"));
                row.put("groupName", team.getString("groupName"));
                row.put("score", sum);
                teams.add(row);
            }
            teams.sort((a, b) -> b.getIntValue("score") - a.getIntValue("score"));
            for (int i = 0; i < teams.size(); i++) {
                teams.get(i).put("rank", i + 1);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("rows", teams);
            return Reply.ok("wrapper", wrapper);
        });
        // assigning: the teacher's classes with their students; a submitted homework goes to each
        // chosen class (or to the chosen students of a class)
        server.register("teacherWork/v3/getClassAndStudent", r -> {
            JSONObject teacher = r.user();
            JSONArray classes = new JSONArray();
            List<Object> classIds = teacher == null || teacher.getJSONArray("classIds") == null ? new ArrayList<>() : teacher.getJSONArray("classIds");
            for (Object id : classIds) {
                JSONObject clazz = store.clazz((String) id);
                JSONArray students = new JSONArray();
                for (JSONObject user : store.findAll("users", "classId", (String) id)) {
                    if ("STUDENT".equals(user.getString("dutyId"))) {
                        JSONObject student = new JSONObject();
                        student.put("studentId", user.getString("userid"));
                        student.put("studentName", user.getString("username"));
                        student.put("studentIcon", user.getString("userhead"));
                        students.add(student);
                    }
                }
                JSONObject row = new JSONObject();
                row.put("classId", id);
                row.put("className", clazz.getString("className"));
                row.put("grade", clazz.getString("gradeNum"));
                row.put("classType", 1);
                row.put("classNum", students.size());
                row.put("studentList", students);
                classes.add(row);
            }
            JSONObject wrapper = new JSONObject();
            wrapper.put("classList", classes);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("teacherWork/v3/submitHomework", r -> {
            JSONArray questions = new JSONArray();
            JSONArray cardIds = new JSONArray();
            for (Object o : ExamEndpoints.jsonList(r.param("questions"))) {
                JSONObject sent = (JSONObject) o;
                JSONObject question = new JSONObject();
                question.put("questionId", sent.getString(sent.containsKey("queId") ? "queId" : "wrappedQueId"));
                question.put("qType", sent.getIntValue("queType"));
                question.put("content", sent.getString("queContent"));
                // the question as stored (an answer card's, whose ids the work keeps for
                // scantron/getQuestions, a teacher's own or a bank's): its text when none was sent,
                // its choices and the right ones (their letters)
                String id = question.getString("questionId");
                JSONObject source = store.find("scantronQuestions", "wrappedQueId", id);
                if (source != null) {
                    cardIds.add(id);
                    // the card's right answers in the form its answer pages send: a choice's right
                    // sorts as one ("3", "13"), a true/false's "1"/"0", each blank's words
                    boolean choice = Arrays.asList("11", "12").contains(source.getString("queType"));
                    List<String> right = new ArrayList<>();
                    for (Object a : source.getJSONArray("answers") == null ? new JSONArray() : source.getJSONArray("answers")) {
                        if ("1".equals(((JSONObject) a).getString("isCorrect"))) {
                            right.add(((JSONObject) a).getString(choice ? "sort" : "answerContent"));
                        }
                    }
                    question.put("rightAnswers", choice ? Arrays.asList(String.join("", right)) : right);
                } else {
                    source = store.find("teacherQuestions", "queId", id);
                    source = source != null ? source : store.find("libraryQuestions", "wrappedQueId", id);
                }
                JSONArray options = new JSONArray();
                for (Object a : source == null || source.getJSONArray("answers") == null ? new JSONArray() : source.getJSONArray("answers")) {
                    if ("1".equals(((JSONObject) a).getString("isCorrect"))) {
                        question.put("answer", (question.containsKey("answer") ? question.getString("answer") : "") + (char) ('A' + options.size()));
                    }
                    options.add(((JSONObject) a).getString("answerContent"));
                }
                question.put("options", options);
                if (question.getString("content") == null && source != null) {
                    question.put("content", source.getString("queContent"));
                }
                questions.add(question);
            }
            List<JSONObject> targets = new ArrayList<>();
            for (Object o : ExamEndpoints.jsonList(r.param("classess"))) {
                targets.add((JSONObject) o);
            }
            for (Object o : ExamEndpoints.jsonList(r.param("students"))) {
                targets.add((JSONObject) o);
            }
            if (targets.isEmpty()) {
                return Reply.fail("请选择班级");
            }
            for (JSONObject target : targets) {
                JSONObject work = new JSONObject(true);
                work.put("workId", store.newId("hw"));
                work.put("classId", target.getString("classId"));
                work.put("teacherId", r.userId());
                // without a lesson (so no book's subject): the subject she teaches in the class
                JSONObject taught = store.object("teacherClassSubjects").getJSONObject(r.userId());
                JSONArray classSubjects = taught == null ? null : taught.getJSONArray(target.getString("classId"));
                JSONObject subject = store.find("initSubjects", "subjectId", r.param("subjectId",
                        classSubjects == null || classSubjects.isEmpty() ? "" : classSubjects.getString(0)));
                work.put("subjectId", r.param("subjectId", subject == null ? "" : subject.getString("subjectId")));
                work.put("subjectName", r.param("subjectName", subject == null ? "" : subject.getString("subjectName")));
                work.put("workName", r.param("lessonName", work.getString("subjectName")));
                work.put("workType", r.intParam("workType", 2));
                work.put("content", r.param("workContent"));
                // a time to publish it at, or ("0") now
                long publish = millis(r.param("pubTime", "0"));
                work.put("publishTime", String.valueOf(publish > 0 ? publish : System.currentTimeMillis()));
                work.put("questions", questions);
                if (!cardIds.isEmpty()) {
                    work.put("scantronQuestions", cardIds);
                }
                if (target.containsKey("studentList")) {
                    JSONArray chosen = new JSONArray();
                    for (Object s : target.getJSONArray("studentList")) {
                        if (((JSONObject) s).getBooleanValue("isSelect")) {
                            chosen.add(((JSONObject) s).getString("studentId"));
                        }
                    }
                    work.put("studentIds", chosen);
                }
                store.list("homework").add(work);
            }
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
        // assigning smart homework: schools that have it (smartWorkSchools), the target levels
        // (smartWorkLevels), a book's units and lessons (smartWorkBooks), and the new work of
        // each chosen class, open for a week
        server.register("cloudwork/intelligent/tch/hasSmartWorkRights", r -> Reply.ok("wrapper",
                store.list("smartWorkSchools").contains(r.user().getString("schoolId"))));
        server.register("cloudwork/intelligent/tch/evaluation", r -> Reply.ok("wrapper", store.list("smartWorkLevels")));
        server.register("cloudwork/intelligent/tch/unitDetails", r -> {
            JSONObject book = store.find("smartWorkBooks", "bookId", r.param("bookId", ""));
            if (book == null && !store.list("smartWorkBooks").isEmpty()) {
                book = store.list("smartWorkBooks").getJSONObject(0);
            }
            if (book == null) {
                return Reply.fail("没有教材");
            }
            // each lesson's challenges in the teacher's classes: their right rate (%) and best level
            book = JSONObject.parseObject(book.toJSONString());
            JSONArray classIds = r.user().getJSONArray("classIds") == null ? new JSONArray() : r.user().getJSONArray("classIds");
            for (Object unit : book.getJSONArray("units")) {
                // a unit with no lessons yet comes without its list
                JSONArray lessons = ((JSONObject) unit).getJSONArray("unitRateDTOs");
                for (Object o : lessons == null ? new JSONArray() : lessons) {
                    JSONObject lesson = (JSONObject) o;
                    int right = 0;
                    int asked = 0;
                    int best = 0;
                    for (JSONObject work : store.findAll("smartWorks", "unitId", lesson.getString("unitId"))) {
                        for (JSONObject challenge : classIds.contains(work.getString("classId")) ? challenges(store, work, null) : new ArrayList<JSONObject>()) {
                            right += challenge.getIntValue("rightNum");
                            asked += challenge.getIntValue("queNum");
                            best = Math.max(best, challenge.getIntValue("score"));
                        }
                    }
                    lesson.put("rate", String.valueOf(asked == 0 ? 0 : right * 100 / asked));
                    lesson.put("scoreContext", best + "级");
                }
            }
            return Reply.ok("wrapper", book);
        });
        server.register("cloudwork/intelligent/tch/arrangementWork", r -> {
            List<JSONObject> targets = new ArrayList<>();
            for (Object o : ExamEndpoints.jsonList(r.param("classList"))) {
                targets.add((JSONObject) o);
            }
            for (Object o : ExamEndpoints.jsonList(r.param("studentList"))) {
                targets.add((JSONObject) o);
            }
            if (targets.isEmpty() || r.param("unitId", "").isEmpty()) {
                return Reply.fail("请选择题目和班级");
            }
            JSONObject book = store.find("smartWorkBooks", "bookId", r.param("bookId", ""));
            long publish = Long.parseLong(r.param("publishTime", "0"));
            publish = publish > 0 ? publish : System.currentTimeMillis();
            for (JSONObject target : targets) {
                JSONObject work = new JSONObject(true);
                work.put("workId", store.newId("sw"));
                work.put("classId", target.getString("classId"));
                work.put("teacherId", r.userId());
                work.put("subjectId", book == null ? "" : book.getString("subjectId"));
                work.put("subjectName", book == null ? "" : book.getString("subjectName"));
                work.put("unitId", r.param("unitId"));
                work.put("unitName", r.param("unitName"));
                work.put("punitName", r.param("punitName"));
                work.put("workClaim", r.param("workClaim"));
                work.put("aimScore", r.intParam("aimScore", 10));
                work.put("publishTime", String.valueOf(publish));
                work.put("endTime", String.valueOf(publish + 7 * 24 * 3600 * 1000L));
                store.list("smartWorks").add(work);
            }
            return Reply.ok();
        });
        // the teacher's view of a smart homework: its class's best levels and who reached the aim
        server.register("cloudwork/intelligent/tch/workDetail", r -> {
            JSONObject work = store.find("smartWorks", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            JSONObject clazz = store.clazz(work.getString("classId"));
            List<JSONObject> students = store.findAll("users", "classId", work.getString("classId"));
            students.removeIf(u -> !"STUDENT".equals(u.getString("dutyId")));
            java.util.Map<Integer, Integer> byLevel = new java.util.TreeMap<>();
            int achieved = 0;
            int unDone = 0;
            for (JSONObject student : students) {
                List<JSONObject> mine = challenges(store, work, student.getString("userid"));
                int best = statistics(mine).getIntValue("bestScore");
                if (mine.isEmpty()) {
                    unDone++;
                    continue;
                }
                byLevel.merge(best, 1, Integer::sum);
                if (best >= work.getIntValue("aimScore")) {
                    achieved++;
                }
            }
            JSONArray scores = new JSONArray();
            for (java.util.Map.Entry<Integer, Integer> level : byLevel.entrySet()) {
                JSONObject score = new JSONObject(true);
                score.put("score", String.valueOf(level.getKey()));
                score.put("scoreContext", level.getKey() + "级");
                score.put("studentNum", String.valueOf(level.getValue()));
                scores.add(score);
            }
            JSONObject publishClass = new JSONObject(true);
            publishClass.put("classId", clazz.getString("classId"));
            publishClass.put("className", clazz.getString("className"));
            List<JSONObject> all = challenges(store, work, null);
            boolean over = System.currentTimeMillis() > work.getLongValue("endTime");
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("unitId", work.getString("unitId"));
            wrapper.put("unitName", work.getString("unitName"));
            wrapper.put("punitName", work.getString("punitName"));
            wrapper.put("workClaim", work.getString("workClaim"));
            wrapper.put("aimScore", work.getString("aimScore"));
            wrapper.put("publishTime", work.getString("publishTime"));
            wrapper.put("workStatus", "1");
            wrapper.put("finishStatus", over ? "1" : "0");
            wrapper.put("avgTime", all.isEmpty() ? 0 : statistics(all).getLongValue("myUseTimes") / all.size());
            wrapper.put("studentNum", students.size());
            wrapper.put("achieveNum", achieved);
            wrapper.put("achieveRate", students.isEmpty() ? 0f : achieved * 100f / students.size());
            wrapper.put("unSubNum", String.valueOf(unDone));
            wrapper.put("publishClasses", java.util.Collections.singletonList(publishClass));
            wrapper.put("scores", scores);
            return Reply.ok("wrapper", wrapper);
        });
        // a smart homework's class tab: the class's students who challenged it (in time or after
        // its end) with their best challenge, those who have not, and how many reached each level
        server.register("cloudwork/intelligent/tch/classSummary", r -> {
            JSONObject work = store.find("smartWorks", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            JSONArray submitted = new JSONArray();
            JSONArray overdue = new JSONArray();
            JSONArray unpaid = new JSONArray();
            for (JSONObject student : store.findAll("users", "classId", work.getString("classId"))) {
                if (!"STUDENT".equals(student.getString("dutyId"))) {
                    continue;
                }
                List<JSONObject> mine = challenges(store, work, student.getString("userid"));
                JSONObject row = new JSONObject(true);
                row.put("studentId", student.getString("userid"));
                row.put("studentName", student.getString("username"));
                row.put("studentIcon", student.getString("userhead"));
                row.put("className", store.clazz(student.getString("classId")).getString("className"));
                row.put("times", mine.size());
                // the row's state, as the class tab's groups: 1 in time, 2 after the end, 0 not tried
                row.put("status", 0);
                if (mine.isEmpty()) {
                    unpaid.add(row);
                    continue;
                }
                JSONObject best = bestChallenge(mine);
                long first = Long.MAX_VALUE;
                for (JSONObject challenge : mine) {
                    first = Math.min(first, challenge.getLongValue("challengeTime"));
                }
                JSONObject statistics = statistics(mine);
                row.put("totalTime", statistics.getLongValue("myUseTimes"));
                row.put("bestChallengeId", best.getString("challengeId"));
                row.put("bestScore", best.getIntValue("score"));
                row.put("bestScoreContext", best.getString("scoreContext"));
                row.put("bestRate", statistics.getIntValue("bestRate"));
                row.put("bestTime", best.getLongValue("useTime"));
                row.put("totalNum", best.getIntValue("queNum"));
                row.put("status", first > work.getLongValue("endTime") ? 2 : 1);
                JSONArray praises = praisesOf(best);
                row.put("praiseNum", praises.size());
                row.put("praiseStatus", praises.contains(r.userId()) ? "1" : "0");
                (first > work.getLongValue("endTime") ? overdue : submitted).add(row);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("aimScore", work.getIntValue("aimScore"));
            wrapper.put("aimScoreContext", work.getIntValue("aimScore") + "级");
            wrapper.put("unitId", work.getString("unitId"));
            wrapper.put("unitName", work.getString("unitName"));
            wrapper.put("punitName", work.getString("punitName"));
            wrapper.put("submitStuList", submitted);
            wrapper.put("overdueStuList", overdue);
            wrapper.put("unpaidStuList", unpaid);
            return Reply.ok("wrapper", wrapper);
        });
        // praising a student's best challenge on the class tab, or taking it back: who praised it
        // is kept in the challenge's "praises"
        for (String path : new String[]{"cloudwork/intelligent/praise", "cloudwork/intelligent/unPraise"}) {
            server.register(path, r -> {
                JSONObject challenge = store.find("smartChallenges", "challengeId", r.param("challengeId"));
                if (challenge == null || !challenge.getString("workId").equals(r.param("workId"))) {
                    return Reply.fail("没有这次挑战");
                }
                return togglePraise(challenge, path.endsWith("/praise"), r.userId());
            });
        }
        server.register("cloudwork/intelligent/getScoreRadarData", r -> {
            JSONObject work = store.find("smartWorks", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            java.util.Map<String, Integer> bests = new java.util.HashMap<>();
            for (JSONObject challenge : challenges(store, work, null)) {
                bests.merge(challenge.getString("studentId"), challenge.getIntValue("score"), Math::max);
            }
            java.util.Map<Integer, Integer> byLevel = new java.util.TreeMap<>();
            for (int best : bests.values()) {
                byLevel.merge(best, 1, Integer::sum);
            }
            JSONArray levels = new JSONArray();
            for (java.util.Map.Entry<Integer, Integer> level : byLevel.entrySet()) {
                JSONObject row = new JSONObject(true);
                row.put("scoreContext", level.getKey() + "级");
                row.put("studentNum", level.getValue());
                levels.add(row);
            }
            return Reply.ok("wrapper", levels);
        });
        server.register("cloudwork/intelligent/tch/overview", r -> {
            JSONObject work = store.find("smartWorks", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            List<JSONObject> all = challenges(store, work, null);
            JSONObject statistics = statistics(all);
            java.util.Map<String, Integer> bests = new java.util.HashMap<>();
            long bestTime = 0;
            for (JSONObject challenge : all) {
                bests.merge(challenge.getString("studentId"), challenge.getIntValue("score"), Math::max);
                if (challenge.getIntValue("score") == statistics.getIntValue("bestScore")) {
                    bestTime = bestTime == 0 ? challenge.getLongValue("challengeTime") : Math.min(bestTime, challenge.getLongValue("challengeTime"));
                }
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("classBestScore", statistics.getString("bestScore"));
            wrapper.put("classLowestScore", String.valueOf(bests.isEmpty() ? 0 : (int) java.util.Collections.min(bests.values())));
            wrapper.put("classMostChallengeTimes", statistics.getString("maxTimes"));
            wrapper.put("classAverageChallengeTimes", String.valueOf(bests.isEmpty() ? 0 : all.size() / bests.size()));
            wrapper.put("classMostAnswerTimes", statistics.getString("maxQueNum"));
            int questions = 0;
            for (JSONObject challenge : all) {
                questions += challenge.getIntValue("queNum");
            }
            wrapper.put("classAverageAnswerTimes", String.valueOf(all.isEmpty() ? 0 : questions / all.size()));
            wrapper.put("classBestRate", statistics.getString("bestRate"));
            wrapper.put("classBestScoreFinishTime", String.valueOf(bestTime));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("cloudwork/intelligent/stu/workSummary", r -> {
            JSONObject work = store.find("smartWorks", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            String studentId = r.param("studentId", r.userId());
            List<JSONObject> mine = challenges(store, work, studentId);
            JSONObject reply = Reply.ok();
            reply.put("subStatus", mine.isEmpty() ? "0" : "1");
            reply.put("stuStatistics", statistics(mine));
            reply.put("classStatistics", statistics(challenges(store, work, null)));
            return reply;
        });
        server.register("cloudwork/intelligent/stu/workDetail", r -> {
            JSONObject work = store.find("smartWorks", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            List<JSONObject> mine = challenges(store, work, r.param("studentId", r.userId()));
            boolean over = System.currentTimeMillis() > work.getLongValue("endTime");
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("unitId", work.getString("unitId"));
            wrapper.put("unitName", work.getString("unitName"));
            wrapper.put("punitName", work.getString("punitName"));
            wrapper.put("workClaim", work.getString("workClaim"));
            wrapper.put("aimScore", work.getString("aimScore"));
            wrapper.put("publishTime", work.getString("publishTime"));
            wrapper.put("studentScore", String.valueOf(statistics(mine).getIntValue("bestScore")));
            wrapper.put("hadDoWork", !mine.isEmpty());
            wrapper.put("workStatus", "1");
            wrapper.put("answerStatus", over ? "0" : "1");
            wrapper.put("finishStatus", over ? "1" : "0");
            wrapper.put("realFinishStatus", over ? 1 : 0);
            return Reply.ok("wrapper", wrapper);
        });
        // one challenge of a smart homework: its head (the student, right and wrong, time, level)
        // and its questions as answered, each right or not
        server.register("cloudwork/intelligent/stu/thisSummary", r -> {
            JSONObject challenge = store.find("smartChallenges", "challengeId", r.param("challengeId"));
            JSONObject student = challenge == null ? null : store.user(challenge.getString("studentId"));
            if (student == null) {
                return Reply.fail("没有这次挑战");
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("studentName", student.getString("username"));
            wrapper.put("studentIcon", student.getString("userhead"));
            wrapper.put("className", store.clazz(student.getString("classId")).getString("className"));
            wrapper.put("wrongNum", String.valueOf(challenge.getIntValue("queNum") - challenge.getIntValue("rightNum")));
            wrapper.put("rightNum", challenge.getString("rightNum"));
            wrapper.put("useTime", challenge.getString("useTime"));
            wrapper.put("scoreContext", challenge.getString("scoreContext"));
            wrapper.put("challengeTime", challenge.getLongValue("challengeTime"));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("cloudwork/intelligent/stu/thisHistory", r -> {
            JSONObject challenge = store.find("smartChallenges", "challengeId", r.param("challengeId"));
            if (challenge == null) {
                return Reply.fail("没有这次挑战");
            }
            JSONArray questions = new JSONArray();
            for (Object o : challenge.getJSONArray("answers") == null ? new JSONArray() : challenge.getJSONArray("answers")) {
                JSONObject q = store.find("smartWorkQuestions", "questionId", ((JSONObject) o).getString("queId"));
                if (q != null) {
                    JSONObject item = new JSONObject(true);
                    item.put("itemId", q.getString("questionId"));
                    item.put("itemType", q.getString("qType"));
                    item.put("qType", q.getString("qType"));
                    item.put("itemContent", q.getString("content"));
                    item.put("contentAbstract", q.getString("content"));
                    item.put("rw", smartRight(q, (JSONObject) o) ? "1" : "0");
                    questions.add(item);
                }
            }
            return Reply.ok("wrapper", questions);
        });
        server.register("cloudwork/intelligent/nearest", r -> {
            JSONObject work = store.find("smartWorks", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            List<JSONObject> list = challenges(store, work, null);
            list.sort((a, b) -> Long.compare(b.getLongValue("challengeTime"), a.getLongValue("challengeTime")));
            JSONArray rows = new JSONArray();
            for (JSONObject challenge : list) {
                JSONObject student = store.user(challenge.getString("studentId"));
                JSONObject row = new JSONObject(true);
                row.put("challengeId", challenge.getString("challengeId"));
                row.put("studentName", student == null ? "" : student.getString("username"));
                row.put("studentIcon", student == null ? "" : student.getString("userhead"));
                row.put("className", store.clazz(work.getString("classId")) == null ? "" : store.clazz(work.getString("classId")).getString("className"));
                row.put("challengeTime", challenge.getLongValue("challengeTime"));
                row.put("useTime", String.valueOf(challenge.getLongValue("useTime")));
                row.put("scoreContext", challenge.getString("scoreContext"));
                rows.add(row);
            }
            return Reply.ok("challengeList", rows);
        });
        server.register("cloudwork/intelligent/getVitalityNum", r -> {
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("communicateNum", store.findAll("homeworkComments", "workId", r.param("workId")).size());
            wrapper.put("commentsNum", 0);
            int praises = 0;
            for (JSONObject challenge : store.findAll("smartChallenges", "workId", r.param("workId"))) {
                praises += praisesOf(challenge).size();
            }
            wrapper.put("praiseNum", praises);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("cloudworkComm/v3/wrongQuestionStat", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            int answered = 0;
            int wrong = 0;
            for (JSONObject answer : store.findAll("homeworkAnswers", "workId", work.getString("workId"))) {
                if (answer.getIntValue("finishStatus") == 1) {
                    answered++;
                    if (isWrong(work, answer)) {
                        wrong++;
                    }
                }
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("wrongRate", answered == 0 ? 0f : (float) wrong / answered);
            wrapper.put("unitName", work.getString("workName"));
            wrapper.put("qTags", new JSONArray());
            return Reply.ok("wrapper", wrapper);
        });
        server.register("cloudworkComm/v3/wrongQuestionList", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            String studentId = r.param("studentId", "");
            JSONArray rows = new JSONArray();
            for (Object entry : work.getJSONArray("questions")) {
                JSONObject q = (JSONObject) entry;
                int times = 0;
                for (JSONObject answer : store.findAll("homeworkAnswers", "workId", work.getString("workId"))) {
                    if (answer.getString("itemId").equals(q.getString("questionId")) && answer.getIntValue("finishStatus") == 1
                            && (studentId.isEmpty() || studentId.equals(answer.getString("studentId"))) && isWrong(work, answer)) {
                        times++;
                    }
                }
                if (times == 0) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.put("questionId", q.getString("questionId"));
                row.put("qType", String.valueOf(q.getIntValue("qType")));
                row.put("content", q.getString("content"));
                row.put("answers", rightAnswers(q));
                row.put("wrongTimes", String.valueOf(times));
                rows.add(row);
            }
            return wrongQuestionPage(r, rows);
        });
        server.register("cloudworkComm/v3/showWrongQueTab", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("show", work.getJSONArray("questions").isEmpty() ? "0" : "1");
            return Reply.ok("wrapper", wrapper);
        });
        server.register("teacherWork/v3/getItemDetail", r -> {
            JSONObject work = store.find("homework", "workId", r.param("workId"));
            JSONObject question = null;
            if (work != null) {
                for (Object entry : work.getJSONArray("questions")) {
                    if (((JSONObject) entry).getString("questionId").equals(r.param("itemId"))) {
                        question = (JSONObject) entry;
                    }
                }
            }
            if (question == null) {
                return Reply.fail("题目不存在");
            }
            List<JSONObject> students = new ArrayList<>();
            if (!"TEACHER".equals(r.user().getString("dutyId")) || !r.param("studentId", "").isEmpty()) {
                JSONObject one = student(store, r);
                if (one == null) {
                    return Reply.fail("学生不存在");
                }
                students.add(one);
            } else {
                for (Object entry : store.list("users")) {
                    JSONObject user = (JSONObject) entry;
                    if ("STUDENT".equals(user.getString("dutyId")) && work.getString("classId").equals(user.getString("classId"))) {
                        students.add(user);
                    }
                }
            }
            return Reply.ok("wrapper", itemDetail(store, work, question, students, r.userId()));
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
        // student jobs (round 6)
        // one question of a homework as its detail lists it, with the answer the student (or the
        // parent's child) stored for it so far
        server.register("studentHomework/v3/getQuestionDetail", r -> {
            JSONObject answer = store.find("homeworkAnswers", "answerId", r.param("answerId", ""));
            JSONObject student = student(store, r);
            JSONObject work = answer == null ? null : store.find("homework", "workId", answer.getString("workId"));
            if (work == null || student == null || !student.getString("userid").equals(answer.getString("studentId"))) {
                return Reply.fail("题目不存在");
            }
            for (Object entry : detail(store, work, answer.getString("studentId"), r.userId()).getJSONArray("itemList")) {
                JSONObject item = (JSONObject) entry;
                if (answer.getString("answerId").equals(item.getString("answerId"))) {
                    return Reply.ok("wrapper", item);
                }
            }
            return Reply.fail("题目不存在");
        });
        // a smart homework's challenge: the stored questions of its unit ("smartWorkQuestions",
        // options without their marks), kept as an open round ("smartRounds") until it is submitted;
        // a closed work refuses with code 1
        server.register("cloudwork/intelligent/challenge", r -> {
            JSONObject work = store.find("smartWorks", "workId", r.param("workId", ""));
            if (work != null && System.currentTimeMillis() > work.getLongValue("endTime")) {
                return Reply.fail("已收作业", "1");
            }
            String unitId = work != null ? work.getString("unitId") : r.param("unitId", "");
            JSONArray questions = new JSONArray();
            for (JSONObject q : store.findAll("smartWorkQuestions", "unitId", unitId)) {
                JSONObject question = JSONObject.parseObject(q.toJSONString());
                question.put("sort", questions.size() + 1);
                for (Object option : question.getJSONArray("answers")) {
                    ((JSONObject) option).remove("isCorrect");
                }
                questions.add(question);
            }
            if (questions.isEmpty()) {
                return Reply.fail("没有题目");
            }
            JSONObject round = new JSONObject(true);
            round.put("challengeId", store.newId("ch"));
            round.put("workId", work == null ? "" : work.getString("workId"));
            round.put("unitId", unitId);
            round.put("studentId", r.userId());
            round.put("startTime", System.currentTimeMillis());
            store.list("smartRounds").add(round);
            JSONObject reply = Reply.ok("wrapper", questions);
            reply.put("challengeId", round.getString("challengeId"));
            return reply;
        });
        // marks the round's answers against the right options; the level is one per tenth of the
        // questions right, from 1 up to 10 (90% right, as in smartWorkLevels); a work's round joins
        // its challenges
        server.register("cloudwork/intelligent/submit", r -> {
            JSONObject round = store.find("smartRounds", "challengeId", r.param("challengeId", ""));
            if (round == null || !r.userId().equals(round.getString("studentId"))) {
                return Reply.fail("挑战不存在");
            }
            int right = 0;
            List<Object> answers = ExamEndpoints.jsonList(r.param("ansQueJSON"));
            for (Object o : answers) {
                JSONObject answer = (JSONObject) o;
                JSONObject q = store.find("smartWorkQuestions", "questionId", answer.getString("queId"));
                right += q != null && smartRight(q, answer) ? 1 : 0;
            }
            int total = store.findAll("smartWorkQuestions", "unitId", round.getString("unitId")).size();
            int score = Math.min(10, right * 100 / Math.max(1, total) / 10 + 1);
            JSONObject work = store.find("smartWorks", "workId", round.getString("workId"));
            JSONObject result = new JSONObject(true);
            result.put("challengeId", round.getString("challengeId"));
            result.put("score", score);
            result.put("scoreContext", score + "级");
            result.put("level", score + "级");
            result.put("totalNum", total);
            result.put("rightNum", right);
            result.put("aimScore", work == null ? 0 : work.getIntValue("aimScore"));
            result.put("useTime", System.currentTimeMillis() - round.getLongValue("startTime"));
            result.put("tip", work != null && score >= work.getIntValue("aimScore") ? "达到目标，真棒！" : "再接再厉，继续挑战！");
            store.list("smartRounds").remove(round);
            if (work != null) {
                JSONObject challenge = new JSONObject(true);
                challenge.put("challengeId", round.getString("challengeId"));
                challenge.put("workId", work.getString("workId"));
                challenge.put("studentId", r.userId());
                challenge.put("score", score);
                challenge.put("scoreContext", score + "级");
                challenge.put("queNum", total);
                challenge.put("rightNum", right);
                challenge.put("useTime", result.getLongValue("useTime"));
                challenge.put("challengeTime", System.currentTimeMillis());
                challenge.put("answers", answers);
                store.list("smartChallenges").add(challenge);
            }
            return Reply.ok("wrapper", result);
        });
    }

    /**
     * A smart homework's wrong questions: its unit's questions ("smartWorkQuestions", with their options) each with the
     * times its challenges' answers (of one student, or of all) missed it, and the share missed.
     */
    private static void smartWrongQuestions(StandInServer server, Store store) {
        server.register("cloudwork/intelligent/wrongQuestionStat", r -> {
            JSONObject work = store.find("smartWorks", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            int[] counts = smartWrongTimes(store, work, "", null);
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("wrongRate", counts[0] == 0 ? 0f : (float) counts[1] / counts[0]);
            wrapper.put("unitName", work.getString("unitName"));
            wrapper.put("qTags", new JSONArray());
            return Reply.ok("wrapper", wrapper);
        });
        server.register("cloudwork/intelligent/wrongQuestionList", r -> {
            JSONObject work = store.find("smartWorks", "workId", r.param("workId"));
            if (work == null) {
                return Reply.fail("作业不存在");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject q : store.findAll("smartWorkQuestions", "unitId", work.getString("unitId"))) {
                int times = smartWrongTimes(store, work, r.param("studentId", ""), q.getString("questionId"))[1];
                if (times > 0) {
                    JSONObject row = new JSONObject(true);
                    row.put("questionId", q.getString("questionId"));
                    row.put("qType", q.getString("qType"));
                    row.put("content", q.getString("content"));
                    row.put("answers", q.getJSONArray("answers"));
                    row.put("wrongTimes", String.valueOf(times));
                    rows.add(row);
                }
            }
            return wrongQuestionPage(r, rows);
        });
    }

    /** A student's best challenge: the highest level, the first stored of those on a tie. */
    private static JSONObject bestChallenge(List<JSONObject> mine) {
        JSONObject best = mine.get(0);
        for (JSONObject challenge : mine) {
            best = challenge.getIntValue("score") > best.getIntValue("score") ? challenge : best;
        }
        return best;
    }

    /** Who praised a row (an answer or a challenge): its "praises", none when it has none yet. */
    private static JSONArray praisesOf(JSONObject row) {
        return row.getJSONArray("praises") == null ? new JSONArray() : row.getJSONArray("praises");
    }

    /** Praises a row (an answer or a challenge) as the user, or takes the praise back: who praised it is kept in its "praises". */
    private static JSONObject togglePraise(JSONObject row, boolean praise, String userId) {
        JSONArray praises = praisesOf(row);
        if (praise == praises.contains(userId)) {
            return Reply.fail(praise ? "已经点过赞了" : "还没有点赞");
        }
        if (praise) {
            praises.add(userId);
        } else {
            praises.remove(userId);
        }
        row.put("praises", praises);
        return Reply.ok();
    }

    /** A wrong-question list's answer: all its rows on the first page. */
    private static JSONObject wrongQuestionPage(Request r, JSONArray rows) {
        int page = Math.max(1, r.intParam("page", 1));
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("page", page);
        wrapper.put("pageSize", 20);
        wrapper.put("records", rows.size());
        wrapper.put("rows", page == 1 ? rows : new JSONArray());
        return Reply.ok("wrapper", wrapper);
    }

    /** The answers given in a smart homework's challenges (of the student, or all; to the question, or any) and how many were wrong. */
    private static int[] smartWrongTimes(Store store, JSONObject work, String studentId, String questionId) {
        int[] counts = new int[2];
        for (JSONObject challenge : store.findAll("smartChallenges", "workId", work.getString("workId"))) {
            JSONArray answers = challenge.getJSONArray("answers");
            boolean counted = answers != null && (studentId.isEmpty() || studentId.equals(challenge.getString("studentId")));
            for (Object o : counted ? answers : new JSONArray()) {
                JSONObject answer = (JSONObject) o;
                JSONObject q = store.find("smartWorkQuestions", "questionId", answer.getString("queId"));
                if (q != null && (questionId == null || questionId.equals(answer.getString("queId")))) {
                    counts[0]++;
                    counts[1] += smartRight(q, answer) ? 0 : 1;
                }
            }
        }
        return counts;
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

    /** A class's study groupings (id and name; each holds teams of students). */
    private static JSONArray groupings(Store store, String classId) {
        JSONArray list = new JSONArray();
        for (JSONObject grouping : store.findAll("studyGroups", "classId", classId)) {
            JSONObject row = new JSONObject(true);
            row.put("groupId", grouping.getString("groupId"));
            row.put("groupName", grouping.getString("groupName"));
            list.add(row);
        }
        return list;
    }

    /** The students a homework went to: its chosen ones, else its class's (or the named class's). */
    private static List<JSONObject> students(Store store, JSONObject work, String classId) {
        String clazz = classId.isEmpty() ? work.getString("classId") : classId;
        JSONArray chosen = work.getJSONArray("studentIds");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject user : store.findAll("users", "classId", clazz)) {
            if ("STUDENT".equals(user.getString("dutyId")) && (chosen == null || chosen.contains(user.getString("userid")))) {
                list.add(user);
            }
        }
        return list;
    }

    private static List<JSONObject> notDone(Store store, JSONObject work, String classId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject student : students(store, work, classId)) {
            if (submission(store, work.getString("workId"), student.getString("userid")).getIntValue("submitStatus") != 1) {
                list.add(student);
            }
        }
        return list;
    }

    /** The M_Student rows the teacher's screens read. */
    private static JSONArray studentRows(Store store, List<JSONObject> students) {
        JSONArray rows = new JSONArray();
        for (JSONObject student : students) {
            JSONObject row = new JSONObject(true);
            row.put("studentId", student.getString("userid"));
            row.put("stuName", student.getString("username"));
            row.put("stuIcon", student.getString("userhead"));
            row.put("className", store.clazz(student.getString("classId")).getString("className"));
            rows.add(row);
        }
        return rows;
    }

    /**
     * A student's homework, newest first, with pubTime in epoch ms. "history" "1" asks the ended
     * ones (past their endTime), else the open ones; "timeline" (a pubTime of that list, "0" none)
     * the ones published before it; "correctStatus" "0" the ones not handed in, the coach list's "1" the
     * handed-in ones.
     */
    private static JSONObject workInfos(Store store, JSONObject student, Request r) {
        if (student == null) {
            return Reply.fail("学生不存在");
        }
        List<JSONObject> infos = new ArrayList<>();
        int unchecked = 0;
        for (JSONObject work : store.findAll("homework", "classId", student.getString("classId"))) {
            JSONObject state = submission(store, work.getString("workId"), student.getString("userid"));
            JSONObject info = homeworkInfo(work);
            info.put("subStatus", state.getString("submitStatus"));
            info.put("workStatus", state.getString("submitStatus"));
            info.put("publisher", publisher(store, work));
            if (state.getIntValue("submitStatus") == 0) {
                unchecked++;
            }
            info.put("endTime", String.valueOf(millis(work.getString("endTime"))));
            infos.add(info);
        }
        for (JSONObject work : store.findAll("smartWorks", "classId", student.getString("classId"))) {
            JSONObject info = smartWorkInfo(work);
            boolean done = !challenges(store, work, student.getString("userid")).isEmpty();
            info.put("subStatus", done ? "1" : "0");
            info.put("workStatus", done ? "1" : "0");
            info.put("endTime", String.valueOf(millis(work.getString("endTime"))));
            infos.add(info);
        }
        return listed(infos, unchecked, r);
    }

    /**
     * A teacher's homework list (teacherWork/v3/workInfos): the homework and smart homework she
     * assigned, each with its students, how many handed it in (late ones apart) or challenged it;
     * "correctStatus" "0" asks the ones not all handed in yet.
     */
    private static JSONObject teacherWorkInfos(Store store, Request r) {
        List<JSONObject> infos = new ArrayList<>();
        int unchecked = 0;
        for (JSONObject work : store.findAll("homework", "teacherId", r.userId())) {
            JSONObject summary = summary(store, work, students(store, work, ""));
            JSONObject info = homeworkInfo(work);
            info.put("studentAmount", summary.getString("totalStuNum"));
            info.put("submitAmout", summary.getString("submitStuNum"));
            info.put("repairSubStuNum", summary.getString("repairSubStuNum"));
            boolean open = summary.getIntValue("submitStuNum") < summary.getIntValue("totalStuNum");
            unchecked += open ? 1 : 0;
            info.put("subStatus", open ? "0" : "1");
            info.put("publisher", publisher(store, work));
            info.put("endTime", String.valueOf(millis(work.getString("endTime"))));
            infos.add(info);
        }
        for (JSONObject work : store.findAll("smartWorks", "teacherId", r.userId())) {
            int students = students(store, work, "").size();
            java.util.Set<String> done = new java.util.HashSet<>();
            for (JSONObject challenge : challenges(store, work, null)) {
                done.add(challenge.getString("studentId"));
            }
            JSONObject info = smartWorkInfo(work);
            info.put("studentAmount", String.valueOf(students));
            info.put("submitAmout", String.valueOf(done.size()));
            info.put("subStatus", done.size() < students ? "0" : "1");
            unchecked += done.size() < students ? 1 : 0;
            info.put("publisher", publisher(store, work));
            info.put("endTime", String.valueOf(millis(work.getString("endTime"))));
            infos.add(info);
        }
        return listed(infos, unchecked, r);
    }

    /** A homework's row of a workInfos list: the fields the student's and the teacher's lists share. */
    private static JSONObject homeworkInfo(JSONObject work) {
        JSONObject info = new JSONObject(true);
        info.put("workId", work.getString("workId"));
        info.put("classId", work.getString("classId"));
        info.put("subjectId", work.getString("subjectId"));
        info.put("subjectName", work.getString("subjectName"));
        info.put("unitName", work.getString("workName"));
        info.put("workContent", work.getString("content"));
        info.put("pubTime", String.valueOf(millis(work.getString("publishTime"))));
        info.put("workType", String.valueOf(work.getIntValue("workType") == 0 ? 2 : work.getIntValue("workType")));
        info.put("questionAmount", String.valueOf(work.getJSONArray("questions").size()));
        return info;
    }

    /** A smart homework's row of a workInfos list (work type 11). */
    private static JSONObject smartWorkInfo(JSONObject work) {
        JSONObject info = new JSONObject(true);
        info.put("workId", work.getString("workId"));
        info.put("classId", work.getString("classId"));
        info.put("subjectId", work.getString("subjectId"));
        info.put("subjectName", work.getString("subjectName"));
        info.put("unitName", work.getString("unitName"));
        info.put("workContent", work.getString("workClaim"));
        info.put("pubTime", String.valueOf(millis(work.getString("publishTime"))));
        info.put("workType", "11");
        return info;
    }

    private static JSONObject publisher(Store store, JSONObject work) {
        JSONObject teacher = store.user(work.getString("teacherId"));
        JSONObject publisher = new JSONObject(true);
        publisher.put("userId", work.getString("teacherId"));
        publisher.put("userName", teacher == null ? "" : teacher.getString("username"));
        return publisher;
    }

    /** The rows a workInfos request asks for (see workInfos), newest first. */
    private static JSONObject listed(List<JSONObject> infos, int unchecked, Request r) {
        boolean history = "1".equals(r.param("history"));
        long timeline = millis(r.param("timeline", "0"));
        String correctStatus = r.param("correctStatus", "");
        JSONArray rows = new JSONArray();
        boolean ownCursor = false;
        for (JSONObject info : infos) {
            long end = info.getLongValue("endTime");
            boolean ended = end > 0 && end < System.currentTimeMillis();
            info.remove("endTime");
            String classId = (String) info.remove("classId");
            if ((r.path().endsWith("coachTask/workInfos") || ended == history)
                    && (correctStatus.isEmpty() || correctStatus.equals(info.getString("subStatus")))
                    && chosen(r, "workTypes", info.getString("workType")) && chosen(r, "subjects", info.getString("subjectId"))
                    && chosen(r, "classes", classId)) {
                rows.add(info);
                ownCursor |= timeline > 0 && info.getLongValue("pubTime") == timeline;
            }
        }
        // the timeline pages on from a row of the same list; the first history page comes after
        // the open ones (its timeline is theirs), so it starts from the newest ended one
        final boolean paged = ownCursor;
        rows.removeIf(info -> paged && ((JSONObject) info).getLongValue("pubTime") >= timeline);
        rows.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("pubTime"), ((JSONObject) a).getLongValue("pubTime")));
        JSONObject reply = Reply.ok("workInfos", rows);
        reply.put("noCheckCount", String.valueOf(unchecked));
        return reply;
    }

    /** Adds an id and name choice (IdNameModel) to a filter's list once. */
    private static void choice(JSONArray choices, String id, String name) {
        for (Object o : choices) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return;
            }
        }
        JSONObject choice = new JSONObject(true);
        choice.put("id", id);
        choice.put("name", name);
        choices.add(choice);
    }

    /** Whether a list filter of the request (JSON text of values; none or empty: all) takes the value. */
    private static boolean chosen(Request r, String filter, String value) {
        String list = r.param(filter);
        return !list.startsWith("[") || JSONArray.parseArray(list).isEmpty() || JSONArray.parseArray(list).contains(value);
    }

    /** A plain web page of the stand-in (its scripts-free game pages, the share page). */
    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h3>"
                + html(title) + "</h3>" + body + "</body></html>";
    }

    static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A stored time as epoch ms: ms as they are, "yyyy-MM-dd HH:mm:ss" (or its date) parsed; 0 when none. */
    static long millis(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        if (time.matches("\\d+")) {
            return Long.parseLong(time);
        }
        try {
            return new java.text.SimpleDateFormat(time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(time).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** Keeps the rows whose hand-in state (subStatus) is the one asked for; all without one. */
    private static JSONObject handedIn(JSONObject reply, String subStatus) {
        JSONArray infos = reply.getJSONArray("workInfos");
        if (infos != null && !subStatus.isEmpty()) {
            infos.removeIf(info -> !subStatus.equals(((JSONObject) info).getString("subStatus")));
        }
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

    private static JSONObject detail(Store store, JSONObject work, String studentId, String viewerId) {
        JSONObject base = new JSONObject(true);
        base.put("workId", work.getString("workId"));
        base.put("workType", work.getIntValue("workType") == 0 ? 2 : work.getIntValue("workType"));
        base.put("finishStatus", "0");
        base.put("subjectName", work.getString("subjectName"));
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
            answered(item, q, answer, viewerId);
            JSONArray options = new JSONArray();
            List<Object> texts = q.getJSONArray("options");
            for (int k = 0; k < texts.size(); k++) {
                String sort = String.valueOf((char) ('A' + k));
                JSONObject option = new JSONObject(true);
                option.put("optionId", q.getString("questionId") + "-" + sort);
                option.put("sortId", sort);
                option.put("content", texts.get(k));
                option.put("isCorrect", q.getString("answer") != null && q.getString("answer").contains(sort) ? "1" : "0");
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
        // not handed in yet: 1 in time, 2 late (its end passed); handed in: the way it was
        long end = millis(work.getString("endTime"));
        overView.put("toSubmitType", state.getIntValue("submitStatus") == 1 ? state.getIntValue("toSubmitType")
                : end > 0 && end < System.currentTimeMillis() ? 2 : 1);
        overView.put("itemNum", questions.size());
        overView.put("submitItemNum", done);
        overView.put("useTime", useTime);
        // the talk about it (its comments, "homeworkComments"), the class's counts and the student's
        List<JSONObject> comments = store.findAll("homeworkComments", "workId", work.getString("workId"));
        overView.put("communicateNum", comments.size());
        overView.put("myCommentNum", (int) comments.stream().filter(c -> studentId.equals(c.getString("userId"))).count());
        // the praises the student gave the work's answers, and those given the student's own
        int myPraises = 0;
        int praisesOfMine = 0;
        for (JSONObject answer : store.findAll("homeworkAnswers", "workId", work.getString("workId"))) {
            JSONArray praises = praisesOf(answer);
            myPraises += praises.contains(studentId) ? 1 : 0;
            praisesOfMine += studentId.equals(answer.getString("studentId")) ? praises.size() : 0;
        }
        overView.put("myPraiseNum", myPraises);
        overView.put("praiseMeNum", praisesOfMine);
        overView.put("workOverview", summary(store, work, students(store, work, "")));
        overView.put("stuWorkOverview", summary(store, work, java.util.Collections.singletonList(store.user(studentId))));
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("workBase", base);
        wrapper.put("overView", overView);
        wrapper.put("itemList", items);
        return wrapper;
    }
    /**
     * A homework's WorkScoreSummaryDTO over some students: hand-ins (late ones: toSubmitType 2), the
     * average time of a hand-in (ms), the talk, and the objective answers right, wrong and undone and
     * the subjective ones by mark (1-4: A-D, 0: not marked) and undone, from "homeworkAnswers".
     */
    private static JSONObject summary(Store store, JSONObject work, List<JSONObject> students) {
        int[] n = new int[11];
        int submitted = 0;
        int late = 0;
        long useTime = 0;
        int praises = 0;
        for (JSONObject student : students) {
            JSONObject state = submission(store, work.getString("workId"), student.getString("userid"));
            boolean handedIn = state.getIntValue("submitStatus") == 1;
            submitted += handedIn ? 1 : 0;
            late += handedIn && state.getIntValue("toSubmitType") == 2 ? 1 : 0;
            for (Object o : work.getJSONArray("questions")) {
                JSONObject q = (JSONObject) o;
                JSONObject answer = answer(store, work.getString("workId"), q.getString("questionId"), student.getString("userid"));
                boolean done = answer.getIntValue("finishStatus") == 1;
                useTime += handedIn && done ? answer.getLongValue("useTime") : 0;
                praises += praisesOf(answer).size();
                if (Arrays.asList(2, 3, 11, 12).contains(q.getIntValue("qType"))) {
                    n[0]++;
                    n[!done ? 3 : answer.getIntValue("scoreLevel") == 1 || !isWrong(work, answer) ? 1 : 2]++;
                } else {
                    n[4]++;
                    int level = answer.getIntValue("scoreLevel");
                    n[!done ? 10 : level >= 1 && level <= 4 ? 4 + level : 9]++;
                }
            }
        }
        JSONObject summary = new JSONObject(true);
        summary.put("totalStuNum", students.size());
        summary.put("submitStuNum", submitted);
        summary.put("repairSubStuNum", late);
        summary.put("avgUseTime", submitted == 0 ? 0 : useTime / submitted);
        int talk = store.findAll("homeworkComments", "workId", work.getString("workId")).size();
        summary.put("communicateNum", talk);
        summary.put("commentsNum", talk);
        summary.put("praiseNum", praises);
        String[] names = {"objTotalNum", "objRNum", "objWNum", "objUndoNum", "sbjTotalNum", "sbjANum", "sbjBNum", "sbjCNum", "sbjDNum", "sbjUncorrNum", "sbjUndoNum"};
        for (int i = 0; i < names.length; i++) {
            summary.put(names[i], n[i]);
        }
        return summary;
    }

    /** A question with its options and each student's answer, marked against the right one. */
    private static JSONObject itemDetail(Store store, JSONObject work, JSONObject q, List<JSONObject> students, String viewerId) {
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("itemId", q.getString("questionId"));
        wrapper.put("itemType", q.getIntValue("qType"));
        wrapper.put("itemContent", q.getString("content"));
        JSONArray options = new JSONArray();
        List<Object> texts = q.getJSONArray("options");
        for (int k = 0; k < texts.size(); k++) {
            String sort = String.valueOf((char) ('A' + k));
            JSONObject option = new JSONObject(true);
            option.put("optionId", q.getString("questionId") + "-" + sort);
            option.put("sortId", sort);
            option.put("content", texts.get(k));
            option.put("isCorrect", q.getString("answer").contains(sort) ? "1" : "0");
            options.add(option);
        }
        wrapper.put("optionList", options);
        JSONArray details = new JSONArray();
        for (JSONObject student : students) {
            JSONObject answer = answer(store, work.getString("workId"), q.getString("questionId"), student.getString("userid"));
            JSONObject detail = new JSONObject(true);
            detail.put("studentId", student.getString("userid"));
            detail.put("stuName", student.getString("username"));
            detail.put("stuIcon", student.getString("userhead"));
            detail.put("answerId", answer.getString("answerId"));
            detail.put("finishStatus", String.valueOf(answer.getIntValue("finishStatus")));
            detail.put("useTime", answer.getString("useTime"));
            detail.put("scoreLevel", answer.getIntValue("scoreLevel"));
            detail.put("teachComment", answer.getString("teachComment"));
            praises(detail, answer, viewerId);
            JSONArray given = answerOptions(q, answer);
            boolean correct = answer.getIntValue("finishStatus") == 1;
            for (Object option : given) {
                correct &= ((JSONObject) option).getBooleanValue("isRight");
            }
            detail.put("isCorrect", correct && !given.isEmpty());
            detail.put("answerOptionList", given);
            // a written answer's words and files
            String files = answer.getString("answerFilejson");
            detail.put("answerContent", given(answer).isEmpty() ? null : given(answer).getString(0));
            detail.put("answerFileList", files == null || files.isEmpty() ? new JSONArray() : JSONArray.parseArray(files));
            details.add(detail);
        }
        wrapper.put("stuWorkDetailDTOs", details);
        return wrapper;
    }
    /** The challenges of a smart homework, of one student or (studentId null) of all. */
    private static List<JSONObject> challenges(Store store, JSONObject work, String studentId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject challenge : store.findAll("smartChallenges", "workId", work.getString("workId"))) {
            if (studentId == null || studentId.equals(challenge.getString("studentId"))) {
                list.add(challenge);
            }
        }
        return list;
    }

    /** Best level, challenge count, most questions, best right rate (%) and time used (ms). */
    private static JSONObject statistics(List<JSONObject> challenges) {
        int bestScore = 0;
        int maxQueNum = 0;
        int bestRate = 0;
        long useTime = 0;
        java.util.Map<String, Integer> times = new java.util.HashMap<>();
        for (JSONObject challenge : challenges) {
            bestScore = Math.max(bestScore, challenge.getIntValue("score"));
            maxQueNum = Math.max(maxQueNum, challenge.getIntValue("queNum"));
            if (challenge.getIntValue("queNum") > 0) {
                bestRate = Math.max(bestRate, challenge.getIntValue("rightNum") * 100 / challenge.getIntValue("queNum"));
            }
            useTime += challenge.getLongValue("useTime");
            times.merge(challenge.getString("studentId"), 1, Integer::sum);
        }
        int maxTimes = 0;
        for (int count : times.values()) {
            maxTimes = Math.max(maxTimes, count);
        }
        JSONObject statistics = new JSONObject(true);
        statistics.put("bestScore", String.valueOf(bestScore));
        statistics.put("maxTimes", String.valueOf(maxTimes));
        statistics.put("maxQueNum", String.valueOf(maxQueNum));
        statistics.put("bestRate", String.valueOf(bestRate));
        statistics.put("myUseTimes", useTime);
        return statistics;
    }
    /**
     * A stored answer as the answer rows read it (AnswerOptionDTO): each given content beside its
     * right one, an answer card's blank against its own right words, else the one right answer; an
     * answer card's choice, stored as its options' sorts ("2", "13"), in the letters the app shows
     * (B, AC).
     */
    private static JSONArray answerOptions(JSONObject q, JSONObject answer) {
        JSONArray card = q.getJSONArray("rightAnswers");
        boolean sorts = card != null && Arrays.asList(11, 12).contains(q.getIntValue("qType"));
        JSONArray options = new JSONArray();
        for (int k = 0; k < given(answer).size(); k++) {
            String content = String.valueOf(given(answer).get(k));
            String rightContent = card == null ? q.getString("answer") : k < card.size() ? card.getString(k) : null;
            JSONObject option = new JSONObject(true);
            option.put("content", sorts ? letters(content) : content);
            option.put("rightContent", sorts && rightContent != null ? letters(rightContent) : rightContent);
            option.put("isRight", content.equals(rightContent));
            options.add(option);
        }
        return options;
    }

    /**
     * A question's answers as a wrong-question row reads them (M_Question's answers): a choice's
     * options, the right ones marked (the row names them by letter); another question's right
     * answers alone (the row lists each answer's words, a 、 after all but the last): an answer
     * card's stored right ones (a true/false's "1"/"0"), else the options its letters name.
     */
    private static JSONArray rightAnswers(JSONObject q) {
        boolean choice = Arrays.asList(11, 12).contains(q.getIntValue("qType"));
        JSONArray answers = new JSONArray();
        JSONArray card = q.getJSONArray("rightAnswers");
        if (card != null && !choice) {
            for (Object right : card) {
                JSONObject answer = new JSONObject(true);
                answer.put("answerContent", right);
                answer.put("isCorrect", "1");
                answers.add(answer);
            }
            return answers;
        }
        List<Object> texts = q.getJSONArray("options") == null ? new ArrayList<>() : q.getJSONArray("options");
        for (int k = 0; k < texts.size(); k++) {
            String sort = String.valueOf((char) ('A' + k));
            boolean right = q.getString("answer") != null && q.getString("answer").contains(sort);
            if (choice || right) {
                JSONObject answer = new JSONObject(true);
                answer.put("answerId", q.getString("questionId") + "-" + sort);
                // an answer card's options have no words
                answer.put("answerContent", texts.get(k) == null ? "" : texts.get(k));
                answer.put("isCorrect", right ? "1" : "0");
                answers.add(answer);
            }
        }
        return answers;
    }

    /** Option sorts ("13") as their letters ("AC"). */
    private static String letters(String sorts) {
        StringBuilder letters = new StringBuilder();
        for (char sort : sorts.toCharArray()) {
            letters.append((char) ('A' + sort - '1'));
        }
        return letters.toString();
    }

    /** A stored answer's given contents (its answerJson), empty when none. */
    private static JSONArray given(JSONObject answer) {
        String json = answer.getString("answerJson");
        return json == null || json.isEmpty() ? new JSONArray() : JSONArray.parseArray(json);
    }

    /** Whether a submitted answer differs from its question's right answer. */
    private static boolean isWrong(JSONObject work, JSONObject answer) {
        for (Object entry : work.getJSONArray("questions")) {
            JSONObject q = (JSONObject) entry;
            if (q.getString("questionId").equals(answer.getString("itemId"))) {
                JSONArray given = given(answer);
                if (q.containsKey("rightAnswers")) {
                    return !q.getJSONArray("rightAnswers").equals(given);
                }
                return given.size() != 1 || !String.valueOf(given.get(0)).equals(q.getString("answer"));
            }
        }
        return false;
    }

    // teacher jobs (round 6)
    /**
     * The learning score filters: the teacher's classes ("classIds"), the subjects the teacher
     * teaches in them ("teacherClassSubjects", named by "initSubjects") and the score periods
     * ("studyPeriodTypes").
     */
    private static void teacherJobs(StandInServer server, Store store) {
        server.register("studygroup/teacher/getClassList", r -> {
            JSONArray classes = new JSONArray();
            List<Object> classIds = r.user().getJSONArray("classIds") == null ? new ArrayList<>() : r.user().getJSONArray("classIds");
            for (Object id : classIds) {
                JSONObject row = new JSONObject(true);
                row.put("classid", id);
                row.put("classname", store.clazz((String) id).getString("className"));
                classes.add(row);
            }
            return Reply.ok("wrapper", details(classes));
        });
        server.register("studygroup/teacher/getClassSubject", r -> {
            List<String> subjectIds = new ArrayList<>();
            JSONObject taught = store.object("teacherClassSubjects").getJSONObject(r.userId());
            for (Object ids : taught == null ? new ArrayList<>() : taught.values()) {
                for (Object id : (JSONArray) ids) {
                    if (!subjectIds.contains(String.valueOf(id))) {
                        subjectIds.add(String.valueOf(id));
                    }
                }
            }
            JSONArray subjects = new JSONArray();
            for (String id : subjectIds) {
                JSONObject subject = store.find("initSubjects", "subjectId", id);
                JSONObject row = new JSONObject(true);
                row.put("subjectId", id);
                row.put("subjectName", subject == null ? "" : subject.getString("subjectName"));
                subjects.add(row);
            }
            return Reply.ok("wrapper", details(subjects));
        });
        server.register("studygroup/teacher/getPeriodTypes", r -> Reply.ok("wrapper", details(store.list("studyPeriodTypes"))));
    }

    /**
     * The students' rows with their answers' counts: the objective ones right (as marked against
     * the right answer, or marked right by the teacher), wrong and not done, and the time used.
     */
    private static JSONArray marks(Store store, JSONObject work, JSONArray rows) {
        JSONArray questions = work.getJSONArray("questions");
        for (Object o : rows) {
            JSONObject row = (JSONObject) o;
            int right = 0;
            int wrong = 0;
            long useTime = 0;
            for (Object q : questions) {
                JSONObject answer = answer(store, work.getString("workId"), ((JSONObject) q).getString("questionId"), row.getString("studentId"));
                if (answer.getIntValue("finishStatus") == 1) {
                    boolean correct = answer.getIntValue("scoreLevel") == 1 || !isWrong(work, answer);
                    right += correct ? 1 : 0;
                    wrong += correct ? 0 : 1;
                    useTime += answer.getLongValue("useTime");
                }
            }
            row.put("objTotalNum", questions.size());
            row.put("objRNum", right);
            row.put("objWNum", wrong);
            row.put("objUndoNum", questions.size() - right - wrong);
            row.put("useTime", useTime);
        }
        return rows;
    }

    /** A filter list's wrapper: its rows as "details". */
    private static JSONObject details(JSONArray rows) {
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("details", rows);
        return wrapper;
    }

    /**
     * A question's class (choice, true/false and fill-in questions are objective, 2; the others are
     * answered in words and files, subjective, 1) and the student's stored answer, as the answer
     * pages, the detail and the teacher's marking read them.
     */
    private static void answered(JSONObject item, JSONObject q, JSONObject answer, String viewerId) {
        item.put("itemClass", Arrays.asList(2, 3, 11, 12).contains(q.getIntValue("qType")) ? "2" : "1");
        String files = answer.getString("answerFilejson");
        JSONArray given = given(answer);
        item.put("answerList", given);
        item.put("answerOptionList", answerOptions(q, answer));
        item.put("answerContent", given.isEmpty() ? null : given.getString(0));
        item.put("answerFileList", files == null || files.isEmpty() ? new JSONArray() : JSONArray.parseArray(files));
        item.put("useTime", answer.getString("useTime"));
        praises(item, answer, viewerId);
    }

    /** An answer's praise count ("praises": who praised it) and whether the viewer is among them. */
    private static void praises(JSONObject row, JSONObject answer, String viewerId) {
        JSONArray praises = praisesOf(answer);
        row.put("praise", praises.size());
        row.put("hasPraise", praises.contains(viewerId));
    }

    /** Whether a smart homework answer picks just the right options of its question. */
    private static boolean smartRight(JSONObject q, JSONObject answer) {
        Set<String> right = new TreeSet<>();
        Set<String> given = new TreeSet<>();
        for (Object option : q.getJSONArray("answers")) {
            if ("1".equals(((JSONObject) option).getString("isCorrect"))) {
                right.add(((JSONObject) option).getString("answerId"));
            }
        }
        JSONArray answers = answer.getJSONArray("answers");
        for (Object a : answers == null ? new JSONArray() : answers) {
            given.add(((JSONObject) a).getString("answerId"));
        }
        return !right.isEmpty() && right.equals(given);
    }
}

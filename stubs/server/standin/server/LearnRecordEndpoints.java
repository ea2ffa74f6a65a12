// Part of the stand-in server (see StandInServer): the learning-record module's child info and
// wrong-question book: the wrong questions by subject, the coaching tasks a parent gives from them
// (cortTask/saveTask writes a task, cortTask/taskCount and cortTask/parSubject read it back), the
// coaching service's free uses (stuCort/stuCoach jurisdiction: a member only when "coachService"
// lists the child, else limitNum free tasks a child), the smart practice a parent gives (subjects,
// strength, weak knowledge points, coachTask/saveTask), the child's works list, the learning tab's
// statistics, the coaching results and the score-boost contest (season, scores, ranks, rewards);
// the child's smart-coaching rounds on a subject island (stuCoach/getQueTags ... submitTagInfo);
// the endless continent: its challenges (coachEndless/*, tickets and props from the child's bag),
// sign-in and first award (endless/*), season records, ranks and answered stages.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

class LearnRecordEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        server.register("member/getStudentInfo", r -> {
            // The user module's profile asks by userId and reads a wrapper (sex 0 male, 1 female).
            JSONObject student = store.user(r.param("studentId", r.param("userId")));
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
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("schoolName", view.getString("schoolName"));
            wrapper.put("className", view.getString("className"));
            wrapper.put("sex", "1".equals(view.getString("sex")) ? 0 : 1);
            wrapper.put("birthday", student.getLongValue("birthday"));
            answer.put("wrapper", wrapper);
            answer.put("birthday", student.getString("birthday"));
            JSONObject extra = store.object("studentInfo").getJSONObject(r.param("studentId"));
            if (extra != null) {
                answer.putAll(extra);
            }
            return answer;
        });
        server.register("cortTask/allSubject", r -> {
            // the subjects, after the all-subjects entry (SubjectWrongWorkDetailDTO.ALL_SUBJECT_ID) that the book's 所有 header reads
            JSONArray list = subjects(store, r.param("studentId"));
            JSONObject all = new JSONObject(true);
            all.put("subjectId", "000");
            all.put("subjectName", "所有");
            for (Object o : list) {
                for (String count : new String[]{"correctedCount", "uncorrectedCount", "totalCount"}) {
                    all.put(count, all.getIntValue(count) + ((JSONObject) o).getIntValue(count));
                }
            }
            if (!list.isEmpty()) {
                list.add(0, all);
            }
            return Reply.ok("wrapper", list);
        });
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
            // the book's questions as stored, each with its stem (content) the question screen shows
            JSONArray list = new JSONArray();
            for (JSONObject q : questions(store, r.param("studentId"), r.param("subjectId"))) {
                JSONObject question = (JSONObject) q.clone();
                question.put("content", q.getString("contentAbstract"));
                list.add(question);
            }
            return Reply.ok("wrapper", Reply.page(list, r));
        });
        server.register("growingThree/wrongAnswerList", r -> {
            // the child's stored wrong questions (of the subject picked, else all), a page at a time
            JSONArray list = new JSONArray();
            for (JSONObject q : questions(store, r.param("studentId"), r.param("subjectId"))) {
                list.add(questionDetail(store, q));
            }
            return Reply.ok("questionDetailList", Reply.page(list, r));
        });
        server.register("growingThree/wrongAnswerCount", r -> {
            JSONArray list = new JSONArray();
            for (Object o : subjects(store, r.param("studentId"))) {
                JSONObject subject = (JSONObject) o;
                subject.put("count", subject.remove("totalCount"));
                list.add(subject);
            }
            return Reply.ok("subjectCountList", list);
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
            if (freeUsesLeft(store, "wrongCoachTasks", studentId) <= 0) {
                return Reply.fail("免费次数已用完");
            }
            JSONObject task = new JSONObject();
            task.put("taskId", store.newId("wct"));
            task.put("studentId", studentId);
            task.put("subjectId", subjectId);
            task.put("subjectName", questions(store, studentId, subjectId).get(0).getString("subjectName"));
            task.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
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
        server.register("stuCort/cortQuestions", r -> {
            // the child's questions of the task's subject: not corrected yet (coachType 1, correct)
            // or corrected (2, consolidate), up to questNum, with their options
            int coachType = r.intParam("coachType", 1);
            JSONArray list = new JSONArray();
            for (JSONObject q : questions(store, r.userId(), r.param("subjectId"))) {
                if ((q.getIntValue("correctedState") == 0) == (coachType == 1) && list.size() < r.intParam("questNum", Integer.MAX_VALUE)) {
                    JSONObject question = new JSONObject(true);
                    question.put("questionId", q.getString("questionId"));
                    question.put("content", q.getString("contentAbstract"));
                    question.put("qType", q.getIntValue("qType"));
                    question.put("sort", list.size() + 1);
                    JSONArray options = new JSONArray();
                    for (Object o : q.getJSONArray("answers") == null ? new JSONArray() : q.getJSONArray("answers")) {
                        JSONObject option = new JSONObject(true);
                        option.putAll((JSONObject) o);
                        option.remove("isCorrect");
                        options.add(option);
                    }
                    question.put("answers", options);
                    list.add(question);
                }
            }
            return Reply.ok("wrapper", list);
        });
        server.register("stuCort/submitCor", r -> {
            // marks the answers against the questions' right options; a question answered right
            // in a correction counts as corrected; a task given by the parent is done with them
            int coachType = r.intParam("coachType", 1);
            JSONArray submitted = JSON.parseArray(r.param("ansQueJSON", "[]"));
            JSONArray answers = new JSONArray();
            JSONArray marked = new JSONArray();
            int right = 0;
            long useTime = 0;
            JSONObject subject = null;
            for (Object o : submitted) {
                JSONObject answer = (JSONObject) o;
                JSONObject q = store.find("wrongQuestions", "questionId", answer.getString("qId"));
                if (q == null || !r.userId().equals(q.getString("studentId"))) {
                    return Reply.fail("题目不存在");
                }
                subject = q;
                Set<String> rightIds = new TreeSet<>();
                for (Object option : q.getJSONArray("answers") == null ? new JSONArray() : q.getJSONArray("answers")) {
                    if ("1".equals(((JSONObject) option).getString("isCorrect"))) {
                        rightIds.add(((JSONObject) option).getString("answerId"));
                    }
                }
                int rw = !rightIds.isEmpty() && rightIds.equals(new TreeSet<>(answer.getJSONArray("aIds").toJavaList(String.class))) ? 1 : 0;
                right += rw;
                useTime += answer.getLongValue("qTime");
                if (rw == 1 && coachType == 1) {
                    q.put("correctedState", 1);
                }
                JSONObject done = new JSONObject(true);
                done.put("questionId", q.getString("questionId"));
                done.put("rw", rw);
                done.put("qTime", answer.getLongValue("qTime"));
                done.put("aIds", answer.getJSONArray("aIds"));
                answers.add(done);
                JSONObject mark = new JSONObject(true);
                mark.put("qId", q.getString("questionId"));
                mark.put("type", q.getIntValue("qType"));
                mark.put("rw", rw);
                mark.put("aIds", answer.getJSONArray("aIds"));
                marked.add(mark);
            }
            if (answers.isEmpty()) {
                return Reply.fail("请先作答");
            }
            JSONObject task = store.find("wrongCoachTasks", "taskId", r.param("taskId"));
            if (task != null && r.userId().equals(task.getString("studentId"))) {
                task.put("answers", answers);
                task.put("status", 1);
            }
            int rest = 0;
            for (JSONObject q : questions(store, r.userId(), subject.getString("subjectId"))) {
                rest += q.getIntValue("correctedState") == 0 ? 1 : 0;
            }
            String verb = coachType == 1 ? "订正" : "巩固";
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("above", "本次" + verb + subject.getString("subjectName") + "错题" + answers.size() + "道");
            wrapper.put("below", "答对" + right + "道，" + (right == answers.size() ? "全部掌握" : "还有" + (answers.size() - right) + "道需再练"));
            wrapper.put("rate", (float) right / answers.size());
            wrapper.put("totalNum", answers.size());
            wrapper.put("rNum", right);
            wrapper.put("restNum", rest);
            wrapper.put("useTime", useTime);
            wrapper.put("submitResultJson", marked);
            wrapper.put("taskId", r.param("taskId"));
            wrapper.put("subjectId", subject.getString("subjectId"));
            wrapper.put("subjectName", subject.getString("subjectName"));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("stuCort/jurisdiction", r -> jurisdiction(store, "wrongCoachTasks", r.param("studentId")));
        server.register("stuCort/viewResult", r -> {
            // a done wrong-question coaching: how many it took, how many the child got right
            JSONObject task = store.find("wrongCoachTasks", "taskId", r.param("taskId"));
            if (task == null || task.getIntValue("status") != 1) {
                return Reply.fail("辅导还没有完成");
            }
            JSONArray answers = task.getJSONArray("answers");
            int right = 0;
            for (Object o : answers) {
                right += ((JSONObject) o).getIntValue("rw");
            }
            String verb = task.getIntValue("coachType") == 1 ? "订正" : "巩固";
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("above", "本次" + verb + task.getString("subjectName") + "错题" + answers.size() + "道");
            wrapper.put("below", "答对" + right + "道，" + (right == answers.size() ? "全部掌握" : "还有" + (answers.size() - right) + "道需再练"));
            wrapper.put("coachType", task.getIntValue("coachType"));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("stuCoach/history", r -> {
            // the questions of a done coaching with the child's answers, right or wrong and time
            JSONObject task = store.find("wrongCoachTasks", "taskId", r.param("taskId"));
            if (task == null && store.find("coachTasks", "taskId", r.param("taskId")) != null) {
                return Reply.ok("wrapper", coachTaskHistory(store, r.param("taskId")));
            }
            if (task == null || task.getJSONArray("answers") == null) {
                return Reply.fail("辅导还没有完成");
            }
            JSONArray questions = new JSONArray();
            for (Object o : task.getJSONArray("answers")) {
                JSONObject answer = (JSONObject) o;
                JSONObject wrong = store.find("wrongQuestions", "questionId", answer.getString("questionId"));
                JSONObject question = new JSONObject(true);
                question.put("qId", wrong.getString("questionId"));
                question.put("content", wrong.getString("contentAbstract"));
                question.put("type", wrong.getIntValue("qType"));
                question.put("sortId", questions.size() + 1);
                question.put("rw", answer.getIntValue("rw"));
                question.put("qTime", answer.getLongValue("qTime"));
                questions.add(question);
            }
            JSONObject group = new JSONObject(true);
            group.put("order", 1);
            group.put("challengeQueList", questions);
            JSONArray wrapper = new JSONArray();
            wrapper.add(group);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("stuCoach/jurisdiction", r -> jurisdiction(store, "coachTasks", r.param("studentId")));
        // A smart-coaching round on a subject island: the challenge (coachChallenges) holds the
        // knowledge points it practises, the questions asked and the answers marked; the task's
        // questNum (5 a round without a task) bounds it; the questions come from coachQuestions
        // by knowledge point, marked by exercise/correct against their right options.
        for (Object o : store.list("coachQuestions")) {
            JSONObject question = (JSONObject) o;
            JSONObject known = new JSONObject(true);
            known.put("questionId", question.getString("wrappedQID"));
            JSONArray right = new JSONArray();
            for (Object a : question.getJSONArray("answers")) {
                if ("1".equals(((JSONObject) a).getString("isCorrect"))) {
                    right.add(((JSONObject) a).getString("answerId"));
                }
            }
            known.put("rightAnswerIds", right);
            store.list("questionAnswers").add(known);
        }
        server.register("stuCoach/getQueTags", r -> {
            JSONObject subject = store.find("coachSubjects", "subjectId", r.param("subjectId"));
            if (subject == null) {
                return Reply.fail("该学科暂无知识点");
            }
            JSONObject task = r.param("taskId").isEmpty() ? null : store.find("coachTasks", "taskId", r.param("taskId"));
            JSONObject challenge = store.find("coachChallenges", "challengeId", r.param("challengeId"));
            if (challenge == null || "done".equals(challenge.getString("status")) || "exit".equals(challenge.getString("status"))) {
                challenge = new JSONObject(true);
                challenge.put("challengeId", store.newId("cc"));
                challenge.put("studentId", r.userId());
                challenge.put("subjectId", subject.getString("subjectId"));
                challenge.put("taskId", r.param("taskId"));
                challenge.put("questNum", task == null ? 5 : task.getIntValue("questNum"));
                challenge.put("asked", new JSONArray());
                challenge.put("answers", new JSONArray());
                challenge.put("status", "open");
                store.list("coachChallenges").add(challenge);
            }
            JSONArray tags = new JSONArray();
            for (JSONObject tag : weakTags(store, r.userId(), subject.getString("subjectId"))) {
                JSONObject mine = tag.getJSONObject("students").getJSONObject(r.userId());
                JSONObject view = new JSONObject(true);
                view.put("tId", tag.getString("tagId"));
                view.put("tName", tag.getString("tName"));
                view.put("kmd", mine.getFloatValue("kmd"));
                view.put("hasGrasp", false);
                view.put("hasMoocs", !tag.getJSONArray("moocs").isEmpty());
                tags.add(view);
            }
            JSONObject creator = task == null ? null : store.user(task.getString("creatorId"));
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("challengeId", challenge.getString("challengeId"));
            wrapper.put("parentRole", creator == null ? subject.getString("subjectName") : store.userView(creator).getString("username"));
            wrapper.put("strength", String.valueOf(challenge.getIntValue("questNum")));
            wrapper.put("rate", String.valueOf(store.object("coachService").getIntValue("targetRate")));
            wrapper.put("itgNum", task == null ? 0 : task.getIntValue("itgNum"));
            wrapper.put("isOut", member(store, r.userId()) ? 1 : 0);
            wrapper.put("questionCount", challenge.getIntValue("questNum") - challenge.getJSONArray("asked").size());
            wrapper.put("tagViews", tags);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("stuCoach/challengeQuesV1", r -> {
            JSONObject challenge = openChallenge(store, r);
            if (challenge == null) {
                return Reply.fail("挑战不存在");
            }
            List<String> tagIds = tagIds(r);
            JSONArray asked = challenge.getJSONArray("asked");
            JSONArray round = new JSONArray();
            for (Object o : store.list("coachQuestions")) {
                JSONObject q = (JSONObject) o;
                if (tagIds.contains(q.getString("tagId")) && !asked.contains(q.getString("qId"))
                        && asked.size() + round.size() < challenge.getIntValue("questNum") && round.size() < 5) {
                    JSONObject question = coachQuestion(q, null);
                    question.put("sortId", asked.size() + round.size() + 1);
                    question.put("challengeId", challenge.getString("challengeId"));
                    round.add(question);
                }
            }
            for (Object o : round) {
                asked.add(((JSONObject) o).getString("qId"));
            }
            boolean more = false;
            for (Object o : store.list("coachQuestions")) {
                more |= tagIds.contains(((JSONObject) o).getString("tagId")) && !asked.contains(((JSONObject) o).getString("qId"));
            }
            challenge.put("roundId", store.newId("cr"));
            challenge.put("roundDone", false);
            challenge.put("status", more && asked.size() < challenge.getIntValue("questNum") ? "continue" : "end");
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("roundId", challenge.getString("roundId"));
            wrapper.put("status", challenge.getString("status"));
            wrapper.put("challengeQueList", round);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("stuCoach/submit", r -> {
            // marks the round's answers against the questions' right options; the points' mastery
            // moves with them; the last round finishes the task with its time and accuracy
            JSONObject challenge = store.find("coachChallenges", "challengeId", r.param("challengeId"));
            if (challenge == null || !r.userId().equals(challenge.getString("studentId"))) {
                return Reply.fail("挑战不存在");
            }
            JSONArray answers = challenge.getJSONArray("answers");
            JSONArray marked = new JSONArray();
            for (Object o : JSON.parseArray(r.param("ansQueJSON", "[]"))) {
                JSONObject answer = (JSONObject) o;
                JSONObject q = store.find("coachQuestions", "qId", answer.getString("qId"));
                if (q == null || !challenge.getJSONArray("asked").contains(q.getString("qId"))) {
                    return Reply.fail("题目不存在");
                }
                Set<String> rightIds = new TreeSet<>();
                for (Object option : q.getJSONArray("answers")) {
                    if ("1".equals(((JSONObject) option).getString("isCorrect"))) {
                        rightIds.add(((JSONObject) option).getString("answerId"));
                    }
                }
                int rw = rightIds.equals(new TreeSet<>(answer.getJSONArray("aIds").toJavaList(String.class))) ? 1 : 0;
                JSONObject done = new JSONObject(true);
                done.put("qId", q.getString("qId"));
                done.put("tagId", q.getString("tagId"));
                done.put("type", q.getIntValue("type"));
                done.put("rw", rw);
                done.put("aIds", answer.getJSONArray("aIds"));
                done.put("qTime", answer.getLongValue("qTime"));
                answers.add(done);
                marked.add(done);
            }
            challenge.put("roundDone", true);
            int right = 0;
            long useTime = 0;
            for (Object o : answers) {
                right += ((JSONObject) o).getIntValue("rw");
                useTime += ((JSONObject) o).getLongValue("qTime");
            }
            JSONObject subject = store.find("coachSubjects", "subjectId", challenge.getString("subjectId"));
            float rate = answers.isEmpty() ? 0 : (float) right / answers.size();
            if ("end".equals(challenge.getString("status"))) {
                challenge.put("status", "done");
                challenge.put("knowledges", masteryChange(store, challenge));
                JSONObject task = store.find("coachTasks", "taskId", challenge.getString("taskId"));
                if (task != null) {
                    task.put("status", 1);
                    task.put("useTime", useTime);
                    task.put("accuracy", (int) (rate * 100) + "%");
                    task.put("submitNum", answers.size());
                    task.put("rightNum", right);
                    task.put("wrongNum", answers.size() - right);
                    task.put("knowledges", challenge.getJSONArray("knowledges"));
                    int mastered = 0;
                    for (Object o : challenge.getJSONArray("knowledges")) {
                        JSONObject knowledge = (JSONObject) o;
                        mastered += knowledge.getBooleanValue("hasGrasp") && knowledge.getFloatValue("kmd") - knowledge.getFloatValue("changeNum") < 0.8f ? 1 : 0;
                    }
                    task.put("newMasteredCount", String.valueOf(mastered));
                }
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("above", "本次练习" + subject.getString("subjectName") + answers.size() + "道");
            wrapper.put("below", "答对" + right + "道");
            wrapper.put("rate", rate);
            wrapper.put("totalNum", answers.size());
            wrapper.put("rNum", right);
            wrapper.put("restNum", Math.max(0, challenge.getIntValue("questNum") - answers.size()));
            wrapper.put("useTime", useTime);
            wrapper.put("submitResultJson", marked);
            wrapper.put("taskId", challenge.getString("taskId"));
            wrapper.put("subjectId", subject.getString("subjectId"));
            wrapper.put("subjectName", subject.getString("subjectName"));
            return Reply.ok("wrapper", wrapper);
        });
        // the round's answers are stored (what the page waits for before its result)
        server.register("stuCoach/isAchieve", r -> {
            JSONObject challenge = store.find("coachChallenges", "challengeId", r.param("challengeId"));
            return Reply.ok("wrapper", challenge != null && challenge.getBooleanValue("roundDone"));
        });
        server.register("stuCoach/submitTagInfo", r -> {
            // the knowledge points as the challenge so far left them
            JSONObject challenge = store.find("coachChallenges", "challengeId", r.param("challengeId"));
            if (challenge == null) {
                return Reply.fail("挑战不存在");
            }
            JSONArray knowledges = challenge.containsKey("knowledges") ? challenge.getJSONArray("knowledges") : new JSONArray();
            int grasped = 0;
            JSONArray resultTag = new JSONArray();
            for (Object o : knowledges) {
                JSONObject knowledge = (JSONObject) o;
                grasped += knowledge.getBooleanValue("hasGrasp") ? 1 : 0;
                JSONObject tag = new JSONObject(true);
                tag.put("tId", knowledge.getString("knowledgeId"));
                tag.put("tName", knowledge.getString("knowledgeName"));
                tag.put("hasMoocs", "1".equals(knowledge.getString("existResource")));
                tag.put("kmd", knowledge.getFloatValue("kmd"));
                tag.put("changeNum", knowledge.getFloatValue("changeNum"));
                tag.put("hasGrasp", knowledge.getBooleanValue("hasGrasp"));
                tag.put("changeStar", knowledge.getIntValue("changeStar"));
                resultTag.add(tag);
            }
            // a finished task's clouds, the award its result shows
            JSONObject task = "done".equals(challenge.getString("status")) ? store.find("coachTasks", "taskId", challenge.getString("taskId")) : null;
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("resultTag", resultTag);
            wrapper.put("newTagNum", String.valueOf(grasped));
            wrapper.put("itgNum", task == null ? 0 : task.getIntValue("itgNum"));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("stuCoach/exitwork", r -> {
            // the child left the round: its open challenge ends unfinished
            JSONObject challenge = openChallenge(store, r);
            if (challenge != null) {
                challenge.put("status", "exit");
            }
            return Reply.ok();
        });
        server.register("growingThree/getWorkList", r -> {
            // state "1": the done works, any other value the works not done yet.
            // subjectId (when sent): that subject's works only
            boolean done = "1".equals(r.param("state"));
            String subjectId = r.param("subjectId");
            JSONArray infos = new JSONArray();
            for (JSONObject task : store.findAll("coachTasks", "studentId", r.param("studentId"))) {
                if ((task.getIntValue("status") == 1) == done && (subjectId.isEmpty() || subjectId.equals(task.getString("subjectId")))) {
                    infos.add(workInfo(task, "10"));
                }
            }
            for (JSONObject task : store.findAll("wrongCoachTasks", "studentId", r.param("studentId"))) {
                if ((task.getIntValue("status") == 1) == done && (subjectId.isEmpty() || subjectId.equals(task.getString("subjectId")))) {
                    infos.add(workInfo(task, "12"));
                }
            }
            return Reply.ok("workInfos", infos);
        });
        server.register("coachTask/viewResult", r -> {
            JSONObject task = store.find("coachTasks", "taskId", r.param("taskId"));
            if (task == null || task.getIntValue("status") != 1) {
                return Reply.fail("辅导还没有完成");
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.putAll(task);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("stuCoach/challengeAwardList", r -> {
            // the finished round's awards (coachAwards: props for so many right answers reached) and
            // the task's clouds, none once claimed
            JSONObject challenge = store.find("coachChallenges", "challengeId", r.param("challengeId"));
            if (challenge == null || !"done".equals(challenge.getString("status")) || !r.userId().equals(challenge.getString("studentId"))) {
                return Reply.fail("辅导还没有完成");
            }
            JSONObject task = store.find("coachTasks", "taskId", challenge.getString("taskId"));
            JSONArray awards = new JSONArray();
            for (JSONObject award : challenge.getBooleanValue("awardClaimed") ? new ArrayList<JSONObject>() : coachAwards(store, challenge)) {
                JSONObject goods = store.find("endlessGoods", "goodsId", award.getString("goodsId"));
                JSONObject view = new JSONObject(true);
                view.put("icon", UploadEndpoints.url(r, goods.getString("icon")));
                view.put("number", award.getIntValue("number"));
                view.put("contents", Collections.singletonList(goods.getString("title")));
                awards.add(view);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("awardList", awards);
            wrapper.put("itgNum", task == null || challenge.getBooleanValue("awardClaimed") ? 0 : task.getIntValue("itgNum"));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("stuCoach/userBagAdd", r -> {
            // claims the finished round's awards once: the props into the child's bag, the task's clouds to its balance
            JSONObject challenge = store.find("coachChallenges", "challengeId", r.param("challengeId"));
            if (challenge == null || !"done".equals(challenge.getString("status")) || !r.userId().equals(challenge.getString("studentId"))) {
                return Reply.fail("辅导还没有完成");
            }
            if (challenge.getBooleanValue("awardClaimed")) {
                return Reply.fail("奖励已经领取过了");
            }
            challenge.put("awardClaimed", true);
            for (JSONObject award : coachAwards(store, challenge)) {
                endlessAward(store, r, award);
            }
            JSONObject task = store.find("coachTasks", "taskId", challenge.getString("taskId"));
            if (task != null && task.getIntValue("itgNum") > 0) {
                store.object("cloudBalances").put(r.userId(), store.object("cloudBalances").getIntValue(r.userId()) + task.getIntValue("itgNum"));
                UserEndpoints.cloudRecord(store, r.userId(), "辅导奖励", task.getIntValue("itgNum"));
            }
            return Reply.ok();
        });
        server.register("endless/getUserImage", r -> {
            // the role image the user chose (none yet: no wrapper)
            JSONObject image = store.object("userImages").getJSONObject(r.userId());
            return image == null ? Reply.ok() : Reply.ok("wrapper", roleImage(r, image));
        });
        server.register("endless/getImageList", r -> {
            JSONArray images = new JSONArray();
            for (Object o : store.list("roleImages")) {
                images.add(roleImage(r, (JSONObject) o));
            }
            return Reply.ok("wrapper", images);
        });
        server.register("endless/setUserImage", r -> {
            // the role the user chose: its small and big images
            JSONObject image = store.find("roleImages", "imageId", r.param("imageId"));
            if (image == null) {
                return Reply.fail("形象不存在");
            }
            JSONObject mine = new JSONObject(true);
            mine.put("icon", image.getString("icon"));
            mine.put("icon2", image.getString("icon2"));
            store.object("userImages").put(r.userId(), mine);
            return Reply.ok("wrapper", true);
        });
        server.register("coachEndless/myEndlessInfo", r -> {
            // the child's endless record this season: degree reached, time, tickets, today's
            // challenges of the season's daily number, its rank nationally and in its grade
            JSONObject records = store.object("endlessRecords");
            JSONObject mine = records.getJSONObject(r.userId());
            if (mine == null) {
                return Reply.ok();
            }
            JSONObject view = store.userView(r.user());
            int national = 1, grade = 1;
            for (String other : records.keySet()) {
                JSONObject record = records.getJSONObject(other);
                boolean ahead = record.getIntValue("degree") > mine.getIntValue("degree");
                national += ahead ? 1 : 0;
                JSONObject otherUser = store.user(other);
                grade += ahead && otherUser != null && String.valueOf(store.userView(otherUser).getString("gradeNum")).equals(String.valueOf(view.getString("gradeNum"))) ? 1 : 0;
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("degree", mine.getIntValue("degree"));
            wrapper.put("useTime", mine.getLongValue("useTime"));
            wrapper.put("nationalRank", national);
            wrapper.put("gradeRank", grade);
            wrapper.put("stuGradeName", view.getString("gradeNum") + "年级");
            wrapper.put("colorLevel", mine.getIntValue("colorLevel"));
            wrapper.put("totalNum", store.object("endlessSeason").getIntValue("dailyChallenges"));
            wrapper.put("challengeNum", today.equals(mine.getString("lastChallengeDay")) ? mine.getIntValue("challengesThatDay") : 0);
            wrapper.put("couponNum", ticketsHeld(store, r.userId()));
            wrapper.put("sign", today.equals(mine.getString("signDay")));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("coachEndless/gameAwardList", r -> {
            // the season's awards: claimed (status 1), to claim as the child's degree reached it (0), or not yet (3)
            JSONObject mine = store.object("endlessRecords").getJSONObject(r.userId());
            JSONArray awards = new JSONArray();
            for (Object o : store.list("endlessAwards")) {
                JSONObject award = new JSONObject(true);
                award.putAll((JSONObject) o);
                boolean claimed = mine != null && mine.containsKey("claimedAwards") && mine.getJSONArray("claimedAwards").contains(award.getIntValue("number"));
                award.put("status", claimed ? 1 : mine != null && mine.getIntValue("degree") >= award.getIntValue("number") ? 0 : 3);
                awards.add(award);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("seasonStr", store.object("endlessSeason").getString("seasonStr"));
            wrapper.put("awardList", awards);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("coachEndless/userBagAdd", r -> {
            // claims the season award of that stage (number) the child's degree has reached, once:
            // its props go into the bag
            JSONObject mine = endlessRecord(store, r.userId());
            JSONObject award = store.find("endlessAwards", "number", r.param("number"));
            if (award == null || mine.getIntValue("degree") < award.getIntValue("number")) {
                return Reply.fail("还没有完成这一关");
            }
            if (!mine.containsKey("claimedAwards")) {
                mine.put("claimedAwards", new JSONArray());
            }
            if (mine.getJSONArray("claimedAwards").contains(award.getIntValue("number"))) {
                return Reply.fail("奖励已经领取过了");
            }
            mine.getJSONArray("claimedAwards").add(award.getIntValue("number"));
            endlessAward(store, r, award);
            return Reply.ok();
        });
        // The endless continent's challenge (endlessChallenges): each stage asks the stored
        // coachQuestion it has asked least, round and round; a ticket from the child's bag starts it and
        // counts today's challenge; a wrong answer (or none: time out, quit) ends it, and its
        // stages passed become the child's season record when they beat it.
        server.register("coachEndless/challengeQue", r -> {
            JSONObject challenge;
            if (r.param("exerciseId").isEmpty()) {
                challenge = new JSONObject(true);
                challenge.put("challengeId", store.newId("ec"));
                challenge.put("studentId", r.userId());
                challenge.put("asked", new JSONArray());
                challenge.put("answers", new JSONArray());
                challenge.put("status", "open");
                store.list("endlessChallenges").add(challenge);
            } else {
                challenge = endlessChallenge(store, r, r.param("exerciseId"));
                if (challenge == null || !"open".equals(challenge.getString("status"))) {
                    return Reply.fail("挑战已结束");
                }
            }
            challenge.getJSONArray("asked").add(endlessNext(store, challenge.getJSONArray("asked"), null));
            return Reply.ok("wrapper", endlessStage(store, challenge));
        });
        server.register("coachEndless/changeQue", r -> {
            // a change-question prop from the bag puts another stored question in the stage
            JSONObject challenge = endlessChallenge(store, r, r.param("exerciseId"));
            JSONObject prop = store.find("endlessGoods", "goodsId", r.param("propId"));
            if (challenge == null || !"open".equals(challenge.getString("status")) || prop == null || !prop.getBooleanValue("changeQue")) {
                return Reply.fail("道具不能使用");
            }
            JSONArray asked = challenge.getJSONArray("asked");
            String other = endlessNext(store, asked, asked.getString(asked.size() - 1));
            if (other == null) {
                return Reply.fail("没有可换的题目");
            }
            if (!takeFromBag(store, r.userId(), prop.getString("goodsId"))) {
                return Reply.fail("道具不足");
            }
            asked.set(asked.size() - 1, other);
            return Reply.ok("wrapper", endlessStage(store, challenge));
        });
        server.register("coachEndless/getUserPropList", r -> {
            // the props of the asked subjects the child holds and can use in a stage
            List<Object> subjectIds = ExamEndpoints.jsonList(r.param("subjectIdList"));
            JSONArray props = new JSONArray();
            for (Object o : store.list("endlessGoods")) {
                JSONObject item = (JSONObject) o;
                int number = prop(store, item, r).getIntValue("number");
                if (number > 0 && (item.getBooleanValue("changeQue") || item.getBooleanValue("addTime"))
                        && (!item.containsKey("subjectId") || subjectIds.contains(item.getString("subjectId")))) {
                    JSONObject property = new JSONObject(true);
                    property.put("propId", item.getString("goodsId"));
                    property.put("number", number);
                    property.put("addTime", item.getBooleanValue("addTime"));
                    property.put("effectValue", item.getIntValue("effectValue"));
                    property.put("changeQue", item.getBooleanValue("changeQue"));
                    property.put("icon", UploadEndpoints.url(r, item.getString("icon")));
                    props.add(property);
                }
            }
            return Reply.ok("wrapper", props);
        });
        server.register("coachEndless/userBagUseTicket", r -> {
            // the child's challenge not yet started takes a ticket: errorCode 2 today's
            // challenges are used up, 1 no ticket in the bag
            JSONObject challenge = null;
            for (JSONObject c : store.findAll("endlessChallenges", "studentId", r.userId())) {
                challenge = "open".equals(c.getString("status")) && !c.getBooleanValue("ticket") ? c : challenge;
            }
            if (challenge == null) {
                return Reply.fail("挑战不存在");
            }
            JSONObject mine = endlessRecord(store, r.userId());
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            int todays = today.equals(mine.getString("lastChallengeDay")) ? mine.getIntValue("challengesThatDay") : 0;
            if (todays >= store.object("endlessSeason").getIntValue("dailyChallenges")) {
                return Reply.fail("今天的挑战次数已用完", "2");
            }
            JSONObject ticket = store.find("endlessGoods", "ticket", "true");
            if (ticket == null || !takeFromBag(store, r.userId(), ticket.getString("goodsId"))) {
                return Reply.fail("没有挑战券", "1");
            }
            mine.put("lastChallengeDay", today);
            mine.put("challengesThatDay", todays + 1);
            challenge.put("ticket", true);
            challenge.put("day", today);
            return Reply.ok();
        });
        server.register("coachEndless/submit", r -> {
            // marks the stage's answer; add-time props used leave the bag; a subject's master is
            // beaten at its last question, for as many clouds as it has questions
            JSONObject challenge = endlessChallenge(store, r, r.param("exerciseId"));
            if (challenge == null || !"open".equals(challenge.getString("status")) || !challenge.getBooleanValue("ticket")) {
                return Reply.fail("挑战不存在");
            }
            for (Object propId : ExamEndpoints.jsonList(r.param("propIds"))) {
                takeFromBag(store, r.userId(), String.valueOf(propId));
            }
            JSONArray asked = challenge.getJSONArray("asked");
            List<Object> answers = ExamEndpoints.jsonList(r.param("ansQueJSON"));
            JSONObject answer = answers.isEmpty() ? new JSONObject() : (JSONObject) answers.get(0);
            JSONObject q = store.find("coachQuestions", "qId", asked.getString(asked.size() - 1));
            if (!q.getString("qId").equals(answer.getString("qId"))) {
                return Reply.fail("题目不存在");
            }
            Set<String> rightIds = new TreeSet<>();
            for (Object option : q.getJSONArray("answers")) {
                if ("1".equals(((JSONObject) option).getString("isCorrect"))) {
                    rightIds.add(((JSONObject) option).getString("answerId"));
                }
            }
            JSONArray aIds = answer.containsKey("aIds") ? answer.getJSONArray("aIds") : new JSONArray();
            boolean right = rightIds.equals(new TreeSet<>(aIds.toJavaList(String.class)));
            JSONObject done = new JSONObject(true);
            done.put("qId", q.getString("qId"));
            done.put("aIds", aIds);
            done.put("rw", right ? 1 : 0);
            done.put("qTime", answer.getLongValue("qTime"));
            challenge.getJSONArray("answers").add(done);
            challenge.put("useTime", challenge.getLongValue("useTime") + answer.getLongValue("qTime"));
            // the master falls at each n-th right answer of its subject, n its questions
            String subjectId = endlessSubject(store, q).getString("subjectId");
            int rightOfSubject = 0, questions = 0;
            for (Object o : challenge.getJSONArray("answers")) {
                JSONObject a = (JSONObject) o;
                rightOfSubject += a.getIntValue("rw") == 1 && subjectId.equals(endlessSubject(store, store.find("coachQuestions", "qId", a.getString("qId"))).getString("subjectId")) ? 1 : 0;
            }
            for (Object o : store.list("coachQuestions")) {
                questions += subjectId.equals(endlessSubject(store, (JSONObject) o).getString("subjectId")) ? 1 : 0;
            }
            boolean beaten = right && rightOfSubject % questions == 0;
            int clouds = beaten ? questions : 0;
            if (beaten) {
                challenge.put("itgNum", challenge.getIntValue("itgNum") + clouds);
                store.object("cloudBalances").put(r.userId(), store.object("cloudBalances").getIntValue(r.userId()) + clouds);
                UserEndpoints.cloudRecord(store, r.userId(), "无尽大陆战利品", clouds);
            }
            if (right) {
                challenge.put("degree", challenge.getIntValue("degree") + 1);
            } else {
                finishEndless(store, challenge);
            }
            JSONObject marked = new JSONObject(true);
            marked.put("questionId", q.getString("qId"));
            marked.put("isCorrect", right);
            marked.put("resultCode", 0);
            marked.put("rightAnswerIds", new JSONArray(new ArrayList<>(rightIds)));
            JSONArray correcting = new JSONArray();
            correcting.add(marked);
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("end", beaten);
            wrapper.put("correctingQuestions", correcting);
            wrapper.put("itgNum", clouds);
            wrapper.put("challengeId", challenge.getString("challengeId"));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("coachEndless/challengeResult", r -> {
            // the finished challenge: stages passed, time, clouds, and the share of the other
            // children (of the nation, of the grade) whose season record it beats
            JSONObject challenge = endlessChallenge(store, r, r.param("challengeId"));
            if (challenge == null || !"done".equals(challenge.getString("status"))) {
                return Reply.fail("挑战还没有结束");
            }
            JSONObject view = store.userView(r.user());
            JSONObject records = store.object("endlessRecords");
            int degree = challenge.getIntValue("degree"), others = 0, beaten = 0, gradeOthers = 0, gradeBeaten = 0;
            for (String other : records.keySet()) {
                JSONObject otherUser = store.user(other);
                if (other.equals(r.userId()) || otherUser == null) {
                    continue;
                }
                boolean below = records.getJSONObject(other).getIntValue("degree") < degree;
                boolean sameGrade = String.valueOf(view.getString("gradeNum")).equals(String.valueOf(store.userView(otherUser).getString("gradeNum")));
                others++;
                beaten += below ? 1 : 0;
                gradeOthers += sameGrade ? 1 : 0;
                gradeBeaten += sameGrade && below ? 1 : 0;
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("degree", degree);
            wrapper.put("useTime", challenge.getLongValue("useTime"));
            wrapper.put("itgNum", challenge.getIntValue("itgNum"));
            wrapper.put("colorLevel", colorLevel(store, degree));
            wrapper.put("resultType", challenge.getIntValue("resultType"));
            wrapper.put("stuGradeName", view.getString("gradeNum") + "年级");
            wrapper.put("nationalRank", others == 0 ? 100 : beaten * 100 / others);
            wrapper.put("gradeRank", gradeOthers == 0 ? 100 : gradeBeaten * 100 / gradeOthers);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("coachEndless/thisHistory", r -> {
            // a challenge's stages as answered: the question, the child's options, right or wrong
            JSONObject challenge = endlessChallenge(store, r, r.param("challengeId"));
            if (challenge == null) {
                return Reply.fail("挑战不存在");
            }
            return Reply.ok("wrapper", answeredQuestions(store, challenge));
        });
        server.register("coachEndless/gameRank", r -> {
            // the season records, most stages first (then the shorter time): of the child's grade
            // (rankType 1) or of the nation (2), a page of them and the child's own row
            JSONObject records = store.object("endlessRecords");
            String grade = String.valueOf(store.userView(r.user()).getString("gradeNum"));
            List<JSONObject> rows = new ArrayList<>();
            for (String studentId : records.keySet()) {
                JSONObject student = store.user(studentId);
                JSONObject view = student == null ? null : store.userView(student);
                if (view == null || r.intParam("rankType", 2) == 1 && !grade.equals(String.valueOf(view.getString("gradeNum")))) {
                    continue;
                }
                JSONObject record = records.getJSONObject(studentId);
                JSONObject row = new JSONObject(true);
                row.put("studentId", studentId);
                row.put("studentName", view.getString("username"));
                row.put("studentIcon", view.getString("userhead"));
                row.put("schoolName", view.getString("schoolName"));
                row.put("gradeName", view.getString("gradeNum") + "年级");
                row.put("degree", record.getIntValue("degree"));
                row.put("useTime", String.valueOf(record.getLongValue("useTime")));
                row.put("colorLevel", record.getIntValue("colorLevel"));
                rows.add(row);
            }
            rows.sort((a, b) -> a.getIntValue("degree") != b.getIntValue("degree") ? b.getIntValue("degree") - a.getIntValue("degree")
                    : Long.compare(a.getLongValue("useTime"), b.getLongValue("useTime")));
            JSONObject myRank = new JSONObject(true);
            myRank.put("studentId", r.userId());
            myRank.put("studentName", store.userView(r.user()).getString("username"));
            myRank.put("rank", 0);
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).put("rank", i + 1);
                myRank = rows.get(i).getString("studentId").equals(r.userId()) ? rows.get(i) : myRank;
            }
            int size = r.intParam("pageSize", 20), from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("topOneHundredRank", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
            wrapper.put("myRank", myRank);
            return Reply.ok("wrapper", wrapper);
        });
        // The continent's sign-in: the days signed in a row (signCount, to signDay) walk the
        // season's endlessSignAwards round and round, each day's award going to the clouds or
        // the bag; the child's first visit is given endlessFirstAwards once.
        server.register("endless/getTicketInfo", r -> {
            JSONObject ticket = store.find("endlessGoods", "ticket", "true");
            JSONObject answer = Reply.ok("wrapper", ticket == null ? null : prop(store, ticket, r));
            answer.put("isVip", member(store, r.userId()));
            answer.put("cloudNum", store.object("cloudBalances").getIntValue(r.userId()));
            return answer;
        });
        server.register("endless/firstAward", r -> {
            JSONObject mine = endlessRecord(store, r.userId());
            JSONArray awards = new JSONArray();
            if (!mine.getBooleanValue("firstAwarded")) {
                mine.put("firstAwarded", true);
                for (Object o : store.list("endlessFirstAwards")) {
                    awards.add(endlessAward(store, r, (JSONObject) o));
                }
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("awardList", awards);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("endless/getUserSignList", r -> {
            JSONObject mine = store.object("endlessRecords").getJSONObject(r.userId());
            String today = day(0), signDay = mine == null ? "" : mine.getString("signDay");
            boolean signed = today.equals(signDay);
            int run = signed || day(-1).equals(signDay) ? mine.getIntValue("signCount") : 0;
            JSONArray awards = store.list("endlessSignAwards");
            int position = (signed ? run - 1 : run) % awards.size();
            JSONArray days = new JSONArray();
            for (int i = 0; i < awards.size(); i++) {
                JSONObject award = awards.getJSONObject(i);
                JSONObject goods = store.find("endlessGoods", "goodsId", award.getString("goodsId"));
                JSONObject sign = new JSONObject(true);
                sign.put("day", award.getString("day"));
                sign.put("rewardIcon", goods == null ? "" : UploadEndpoints.url(r, goods.getString("icon")));
                sign.put("content", Collections.singletonList(goods == null ? "云朵" : goods.getString("title")));
                sign.put("rewardNumber", String.valueOf(award.getIntValue("number")));
                sign.put("isGet", i < position || i == position && signed);
                sign.put("isToday", i == position);
                days.add(sign);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("signList", days);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("endless/userSign", r -> {
            JSONObject mine = endlessRecord(store, r.userId());
            if (day(0).equals(mine.getString("signDay"))) {
                return Reply.fail("今天已经签到过了");
            }
            int run = (day(-1).equals(mine.getString("signDay")) ? mine.getIntValue("signCount") : 0) + 1;
            JSONArray awards = store.list("endlessSignAwards");
            JSONObject award = awards.getJSONObject((run - 1) % awards.size());
            endlessAward(store, r, award);
            JSONObject sign = new JSONObject(true);
            sign.put("day", day(0));
            sign.put("goodsId", award.getString("goodsId"));
            sign.put("number", award.getIntValue("number"));
            if (!mine.containsKey("signs")) {
                mine.put("signs", new JSONArray());
            }
            mine.getJSONArray("signs").add(sign);
            mine.put("signDay", day(0));
            mine.put("signCount", run);
            return Reply.ok("wrapper", true);
        });
        server.register("stuCoach/subjectListV1", r -> {
            // the student's subject islands: its subjects with weak knowledge points, and the
            // endless continent's season
            JSONObject wrapper = new JSONObject(true);
            wrapper.putAll(store.object("endlessSeason"));
            JSONArray subjects = new JSONArray();
            for (Object o : store.list("coachSubjects")) {
                JSONObject subject = (JSONObject) o;
                JSONObject island = new JSONObject(true);
                island.put("subjectId", subject.getString("subjectId"));
                island.put("subjectName", subject.getString("subjectName"));
                island.put("notMasteredCount", weakTags(store, r.userId(), subject.getString("subjectId")).size());
                island.put("status", "0");
                for (JSONObject task : store.findAll("coachTasks", "studentId", r.userId())) {
                    if (task.getString("subjectId").equals(subject.getString("subjectId")) && task.getIntValue("status") != 1) {
                        island.put("status", "1");
                        island.put("taskId", task.getString("taskId"));
                        island.put("itgNum", task.getIntValue("itgNum"));
                    }
                }
                subjects.add(island);
            }
            wrapper.put("subjectList", subjects);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("endless/shop", r -> {
            // the props of the asked subjects (or of every subject) at their prices, the user's
            // clouds and whether members' prices apply
            List<String> subjectIds = Arrays.asList(r.param("subjectIds").split(","));
            JSONArray goods = new JSONArray();
            for (Object o : store.list("endlessGoods")) {
                JSONObject item = (JSONObject) o;
                if (!item.containsKey("subjectId") || subjectIds.contains(item.getString("subjectId"))) {
                    goods.add(prop(store, item, r));
                }
            }
            JSONObject answer = Reply.ok("wrapper", goods);
            answer.put("isVip", member(store, r.userId()));
            answer.put("cloudNum", store.object("cloudBalances").getIntValue(r.userId()));
            return answer;
        });
        server.register("endless/buy", r -> {
            // paid with the user's clouds: the price (members' price for a member) times the number
            JSONObject item = store.find("endlessGoods", "goodsId", r.param("goodsId"));
            int number = r.intParam("number", 0);
            if (item == null || number < 1) {
                return Reply.fail("道具不存在");
            }
            int total = number * item.getIntValue(member(store, r.userId()) ? "priceVip" : "price");
            JSONObject balances = store.object("cloudBalances");
            if (total != r.intParam("total", -1)) {
                return Reply.fail("价格已变化，请刷新");
            }
            if (balances.getIntValue(r.userId()) < total) {
                return Reply.fail("云朵不足");
            }
            balances.put(r.userId(), balances.getIntValue(r.userId()) - total);
            UserEndpoints.cloudRecord(store, r.userId(), "兑换" + item.getString("title"), -total);
            JSONObject bag = store.object("propBags").getJSONObject(r.userId());
            if (bag == null) {
                bag = new JSONObject(true);
                store.object("propBags").put(r.userId(), bag);
            }
            bag.put(item.getString("goodsId"), bag.getIntValue(item.getString("goodsId")) + number);
            return Reply.ok();
        });
        server.register("endless/bag", r -> {
            // the props the user holds
            JSONArray props = new JSONArray();
            for (Object o : store.list("endlessGoods")) {
                JSONObject prop = prop(store, (JSONObject) o, r);
                if (prop.getIntValue("number") > 0) {
                    props.add(prop);
                }
            }
            return Reply.ok("wrapper", props);
        });
        server.register("coachTask/subjectList", r -> {
            // the child's subjects with knowledge points; status "1": a task of it is given and not done
            JSONArray list = new JSONArray();
            for (Object o : store.list("coachSubjects")) {
                JSONObject subject = (JSONObject) o;
                JSONObject item = new JSONObject(true);
                item.put("subjectId", subject.getString("subjectId"));
                item.put("subjectName", subject.getString("subjectName"));
                item.put("notMasteredCount", weakTags(store, r.param("studentId"), subject.getString("subjectId")).size());
                item.put("status", "0");
                for (JSONObject task : store.findAll("coachTasks", "studentId", r.param("studentId"))) {
                    if (task.getString("subjectId").equals(subject.getString("subjectId")) && task.getIntValue("status") != 1) {
                        item.put("status", "1");
                        item.put("taskId", task.getString("taskId"));
                        item.put("taskStatus", 3);
                        item.put("questNum", task.getIntValue("questNum"));
                    }
                }
                list.add(item);
            }
            return Reply.ok("wrapper", list);
        });
        server.register("learnPath/questStrength", r -> {
            JSONObject subject = store.find("coachSubjects", "subjectId", r.param("subjectId"));
            if (subject == null) {
                return Reply.fail("该学科暂无知识点");
            }
            JSONObject answer = Reply.ok();
            answer.put("message", "");
            answer.putAll(subject.getJSONObject("strength"));
            answer.put("existKnowledge", store.findAll("knowledgeTags", "subjectId", r.param("subjectId")).size());
            answer.put("notMasteredCount", weakTags(store, r.param("studentId"), r.param("subjectId")).size());
            answer.put("vip", member(store, r.param("studentId")));
            return answer;
        });
        server.register("coachTask/tagList", r -> {
            // the weak knowledge points the task will practise, and its estimated time in minutes
            JSONArray tags = new JSONArray();
            for (JSONObject tag : weakTags(store, r.param("studentId"), r.param("subjectId"))) {
                JSONObject item = new JSONObject(true);
                item.put("knowledgeId", tag.getString("tagId"));
                item.put("knowledgeName", tag.getString("tName"));
                item.put("existResource", tag.getJSONArray("moocs").isEmpty() ? "0" : "1");
                item.put("kmd", tag.getJSONObject("students").getJSONObject(r.param("studentId")).getFloatValue("kmd"));
                tags.add(item);
            }
            JSONObject answer = Reply.ok("wrapper", tags);
            answer.put("useTime", String.valueOf(questNum(store, r)));
            return answer;
        });
        server.register("coachTask/saveTask", r -> {
            String studentId = r.param("studentId");
            JSONObject subject = store.find("coachSubjects", "subjectId", r.param("subjectId"));
            if (subject == null) {
                return Reply.fail("该学科暂无知识点");
            }
            JSONObject answer = Reply.ok();
            // isOut 1: given; 0: no free task left (2: the membership ran out)
            if (!member(store, studentId) && freeUsesLeft(store, "coachTasks", studentId) <= 0) {
                answer.put("isOut", 0);
                return answer;
            }
            JSONObject task = new JSONObject(true);
            task.put("taskId", store.newId("ct"));
            task.put("studentId", studentId);
            task.put("status", 0);
            task.put("subjectId", subject.getString("subjectId"));
            task.put("subjectName", subject.getString("subjectName"));
            // a smart coaching (the app's coachType 0; 1 and 2 are the wrong-question coachings)
            task.put("coachType", 0);
            task.put("questNum", questNum(store, r));
            task.put("strength", r.intParam("strength", 1));
            task.put("itgNum", r.intParam("itgNum", 0));
            task.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            task.put("creatorId", r.userId());
            store.list("coachTasks").add(task);
            answer.put("isOut", 1);
            return answer;
        });
        server.register("stuCoach/taskCount", r -> {
            // the smart-coaching tasks not done yet, given to this child or by this parent
            int count = 0;
            for (Object o : store.list("coachTasks")) {
                JSONObject task = (JSONObject) o;
                boolean mine = r.param("studentId").equals(task.getString("studentId")) || r.param("studentId").equals(task.getString("creatorId"));
                count += mine && task.getIntValue("status") != 1 ? 1 : 0;
            }
            return Reply.ok("wrapper", count);
        });
        server.register("growingThree/beadStudy", r -> {
            JSONObject record = store.object("learnRecords").getJSONObject(r.param("studentId"));
            JSONObject student = store.user(r.param("studentId"));
            if (record == null || student == null) {
                return Reply.fail("学生不存在");
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.putAll(record.getJSONObject("level"));
            wrapper.put("sex", "1".equals(student.getString("sex")) ? 0 : 1);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("learnPath/state", r -> {
            // the child's homework of the class, done (submitted) or not
            JSONObject student = store.user(r.param("studentId"));
            if (student == null) {
                return Reply.fail("学生不存在");
            }
            int finished = 0, open = 0;
            for (JSONObject work : store.findAll("homework", "classId", student.getString("classId"))) {
                boolean done = false;
                for (JSONObject state : store.findAll("homeworkSubmissions", "workId", work.getString("workId"))) {
                    done |= state.getString("studentId").equals(r.param("studentId")) && state.getIntValue("submitStatus") == 1;
                }
                finished += done ? 1 : 0;
                open += done ? 0 : 1;
            }
            JSONObject answer = Reply.ok();
            answer.put("finishedCount", finished);
            answer.put("nonFinishCount", open);
            answer.put("learningCount", finished + open);
            return answer;
        });
        server.register("growingThree/indexTwo", r -> {
            // the child's statistics of the period type (1 day, 2 week, 3 month, 4 term)
            JSONObject record = store.object("learnRecords").getJSONObject(r.param("studentId"));
            if (record == null) {
                return Reply.fail("学生不存在");
            }
            JSONObject period = record.getJSONObject("periods").getJSONObject(r.param("periodType", "1"));
            JSONObject wrapper = new JSONObject(true);
            if (period != null) {
                wrapper.putAll(period);
            }
            // the class's ranking of the day asked (its students at each day level, as classrankday
            // gives them) or of its period (the first three and the child last, as classrankhistory)
            JSONObject student = store.user(r.param("studentId"));
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(r.param("date", "0"))));
            if (r.intParam("periodType", 1) == 1) {
                List<String> ranked = dayRanking(store, student.getString("classId"), day);
                JSONArray levels = new JSONArray();
                for (int level = 1; level <= 5; level++) {
                    JSONObject item = new JSONObject(true);
                    item.put("performanceLevel", level);
                    item.put("performanceName", new String[]{"状元", "进士", "举人", "秀才", "童生"}[level - 1]);
                    item.put("studentCount", level < 5 ? (ranked.size() >= level ? 1 : 0) : Math.max(0, ranked.size() - 4));
                    levels.add(item);
                }
                wrapper.put("classDistributionDayList", levels);
            } else {
                List<JSONObject> rows = periodRanking(store, student.getString("classId"), day, r.intParam("periodType", 1));
                JSONArray list = new JSONArray();
                list.addAll(rows.subList(0, Math.min(3, rows.size())));
                JSONObject myself = historyRow(store, student.getString("userid"));
                for (JSONObject row : rows) {
                    myself = row.getString("studentId").equals(student.getString("userid")) ? row : myself;
                }
                if (!list.contains(myself)) {
                    list.add(myself);
                }
                wrapper.put("classDistributionList", list);
            }
            return Reply.ok("wrapper", wrapper);
        });
        server.register("learnPath/masterProcess", r -> {
            // the child's mastered knowledge points by subject, this term
            JSONObject student = store.user(r.param("studentId"));
            if (student == null) {
                return Reply.fail("学生不存在");
            }
            JSONArray subjects = new JSONArray();
            JSONObject term = new JSONObject(true);
            for (Object o : store.list("coachSubjects")) {
                JSONObject subject = mastery(store, student, ((JSONObject) o).getString("subjectId"));
                subjects.add(subject);
                for (String key : new String[]{"knowledgeCount", "masteredCount", "notMasteredCount", "masteredCountAvgClass"}) {
                    term.put(key, term.getIntValue(key) + subject.getIntValue(key));
                }
            }
            JSONObject answer = Reply.ok("knowledgeMasterInfo", subjects);
            answer.put("semesterMasterInfo", term);
            return answer;
        });
        server.register("learnPath/subjectMasteredProcess", r -> {
            // one subject: the class's and grade's average mastered points, the share of the
            // students known here that the child is level with or ahead of, and its weakest points
            JSONObject student = store.user(r.param("studentId"));
            String subjectId = r.param("subjectId");
            if (student == null) {
                return Reply.fail("学生不存在");
            }
            JSONObject info = mastery(store, student, subjectId);
            int mine = info.getIntValue("masteredCount"), gradeSum = 0, graders = 0, behind = 0, all = 0;
            String grade = store.clazz(student.getString("classId")).getString("gradeNum");
            for (String other : studentsWithTags(store, subjectId)) {
                JSONObject otherStudent = store.user(other);
                int theirs = mastered(store, other, subjectId);
                all++;
                behind += theirs <= mine ? 1 : 0;
                if (otherStudent != null && grade.equals(store.clazz(otherStudent.getString("classId")).getString("gradeNum"))) {
                    gradeSum += theirs;
                    graders++;
                }
            }
            info.put("masteredCountAvgGrade", graders == 0 ? 0 : gradeSum / graders);
            info.put("rankPercent", (all == 0 ? 0 : behind * 100 / all) + "%");
            JSONArray weakest = new JSONArray();
            List<JSONObject> weak = weakTags(store, student.getString("userid"), subjectId);
            weak.sort((a, b) -> Float.compare(a.getJSONObject("students").getJSONObject(student.getString("userid")).getFloatValue("kmd"),
                    b.getJSONObject("students").getJSONObject(student.getString("userid")).getFloatValue("kmd")));
            for (JSONObject tag : weak) {
                JSONObject item = new JSONObject(true);
                item.put("knowledgeId", tag.getIntValue("number"));
                item.put("knowledgeName", tag.getString("tName"));
                item.put("kmd", tag.getJSONObject("students").getJSONObject(student.getString("userid")).getFloatValue("kmd"));
                weakest.add(item);
            }
            JSONObject answer = Reply.ok("subjectKnowledgeMasterInfo", info);
            answer.put("topNKnowledge", weakest);
            return answer;
        });
        server.register("activity/enhance/rule", r -> Reply.ok("wrapper", store.object("contest")));
        server.register("activity/enhance/realtimeTransmit", r -> {
            if (r.param("studentId").isEmpty()) {
                return Reply.ok("wrapper", contestTeacher(store, r.userId()));
            }
            JSONObject score = store.object("contestScores").getJSONObject(r.param("studentId"));
            if (score == null) {
                return Reply.fail("未参加本赛季");
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.putAll(score);
            wrapper.put("weekRank", rank(store, r.param("studentId"), "weekScore"));
            wrapper.put("ladderRank", rank(store, r.param("studentId"), "ladderScore"));
            boolean unclaimed = false;
            for (JSONObject award : store.findAll("contestAwards", "studentId", r.param("studentId"))) {
                unclaimed |= !award.getBooleanValue("isReceive");
            }
            wrapper.put("isAward", unclaimed ? "1" : "0");
            return Reply.ok("wrapper", wrapper);
        });
        server.register("activity/enhance/rankList", r -> {
            // isWeek 1: this week's scores, else the season's
            String key = r.intParam("isWeek", 1) == 1 ? "weekScore" : "ladderScore";
            JSONObject scores = store.object("contestScores");
            List<String> ids = new ArrayList<>(scores.keySet());
            ids.sort((a, b) -> scores.getJSONObject(b).getIntValue(key) - scores.getJSONObject(a).getIntValue(key));
            JSONArray rows = new JSONArray();
            for (String id : ids) {
                JSONObject student = store.user(id);
                JSONObject row = new JSONObject(true);
                row.put("userId", id);
                row.put("name", student == null ? "" : student.getString("username"));
                row.put("icon", student == null ? "" : student.getString("userhead"));
                row.put("schoolName", student == null ? "" : store.userView(student).getString("schoolName"));
                row.put("rankNum", rank(store, id, key));
                row.put("score", String.valueOf(scores.getJSONObject(id).getIntValue(key)));
                rows.add(row);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("rows", Reply.page(rows, r));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("activity/enhance/awardList", r -> {
            JSONArray list = new JSONArray();
            list.addAll(store.findAll("contestAwards", "studentId", r.param("studentId")));
            return Reply.ok("wrapper", list);
        });
        server.register("activity/enhance/awardDraw", r -> {
            JSONObject award = store.find("contestAwards", "id", r.param("id"));
            if (award == null) {
                return Reply.fail("奖励不存在");
            }
            if (award.getBooleanValue("isReceive")) {
                return Reply.fail("奖励已领取");
            }
            award.put("isReceive", true);
            return Reply.ok();
        });
        server.register("studygroup/student/getMySubject", r -> {
            // the subjects of the child's class performance tabs: the stored subjects
            JSONArray details = new JSONArray();
            for (Object o : store.list("coachSubjects")) {
                JSONObject subject = new JSONObject(true);
                subject.put("subjectId", ((JSONObject) o).getString("subjectId"));
                subject.put("subjectName", ((JSONObject) o).getString("subjectName"));
                details.add(subject);
            }
            return Reply.ok("wrapper", new JSONObject(Map.of("details", details)));
        });
        server.register("growingThree/getSubjectList", r -> {
            JSONArray subjects = new JSONArray();
            for (Object o : store.list("coachSubjects")) {
                JSONObject subject = new JSONObject(true);
                subject.put("subjectId", ((JSONObject) o).getString("subjectId"));
                subject.put("subjectName", ((JSONObject) o).getString("subjectName"));
                subjects.add(subject);
            }
            JSONObject answer = Reply.ok();
            answer.put("subjectList", subjects);
            return answer;
        });
        server.register("growingThree/learningTime", r -> {
            // the child's and the class's daily study time (seconds) of a subject or all subjects,
            // oldest day first, for the days with records
            JSONObject student = store.user(r.param("studentId"));
            if (student == null) {
                return Reply.fail("学生不存在");
            }
            Set<String> days = new TreeSet<>();
            for (Object o : store.list("studyRecords")) {
                days.add(((JSONObject) o).getString("date"));
            }
            JSONArray list = new JSONArray();
            int maxMine = 0, maxClass = 0;
            for (String day : days) {
                int mine = studySeconds(store, student.getString("userid"), day, r.param("subjectId"), null);
                int avg = classAverage(store, student, day, r.param("subjectId"));
                JSONObject item = new JSONObject(true);
                item.put("studentDateTime", parseDay(day));
                item.put("studentMetricValue", mine);
                item.put("classMetricValue", avg);
                list.add(item);
                maxMine = Math.max(maxMine, mine);
                maxClass = Math.max(maxClass, avg);
            }
            JSONObject history = new JSONObject(true);
            history.put("dataList", list);
            history.put("maxStudyDuration", maxMine);
            history.put("maxStudyDurationAvgClass", maxClass);
            return Reply.ok("studyDurationHistoryListDTO", history);
        });
        server.register("growingThree/eachSubjectLearningTime", r -> {
            // one day: the child's time per subject against the class's average
            JSONObject student = store.user(r.param("studentId"));
            if (student == null) {
                return Reply.fail("学生不存在");
            }
            String day = r.param("date");
            JSONArray subjects = new JSONArray();
            for (Object o : store.list("coachSubjects")) {
                JSONObject subject = (JSONObject) o;
                JSONObject item = new JSONObject(true);
                item.put("subjectName", subject.getString("subjectName"));
                item.put("duration", studySeconds(store, student.getString("userid"), day, subject.getString("subjectId"), null));
                item.put("classAvgDuration", classAverage(store, student, day, subject.getString("subjectId")));
                subjects.add(item);
            }
            JSONObject mine = new JSONObject(true);
            mine.put("studyDuration", studySeconds(store, student.getString("userid"), day, r.param("subjectId"), null));
            mine.put("subjectsLearnTime", studySeconds(store, student.getString("userid"), day, null, null));
            JSONObject classAvg = new JSONObject(true);
            classAvg.put("durationAvgClass", classAverage(store, student, day, r.param("subjectId")));
            JSONObject answer = Reply.ok("studyDurationSubjectsHistoryListDTO", subjects);
            answer.put("knowledgeQuestionSubjectHistoryDTO", mine);
            answer.put("classMasteredQuestionHistoryDTO", classAvg);
            return answer;
        });
        server.register("growingThree/eachModuleLearningTime", r -> {
            // one day: the child's time per function code (1600 homework, 1702 sync practice, ...)
            Map<String, Integer> modules = new LinkedHashMap<>();
            for (Object o : store.list("studyRecords")) {
                JSONObject record = (JSONObject) o;
                if (record.getString("studentId").equals(r.param("studentId")) && record.getString("date").equals(r.param("date"))
                        && matches(record, r.param("subjectId"))) {
                    modules.merge(record.getString("module"), record.getIntValue("seconds"), Integer::sum);
                }
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Integer> module : modules.entrySet()) {
                JSONObject item = new JSONObject(true);
                item.put("name", module.getKey());
                item.put("durationTotal", module.getValue());
                list.add(item);
            }
            return Reply.ok("studyDurationFunctionsDayListDTO", list);
        });
        server.register("stuCoach/getTagDetail", r -> {
            // A knowledge point, with the child's answers and mastery on it.
            JSONObject tag = store.find("knowledgeTags", "tagId", r.param("tagId"));
            // the mastery page knows a point by its number (learnPath/subjectMasteredProcess)
            tag = tag != null ? tag : store.find("knowledgeTags", "number", r.param("tagId"));
            if (tag == null) {
                return Reply.fail("知识点不存在");
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.putAll(tag);
            wrapper.remove("students");
            JSONObject mine = tag.getJSONObject("students").getJSONObject(r.param("studentId"));
            wrapper.put("questionCount", mine == null ? "0" : mine.getString("questionCount"));
            wrapper.put("errorQuestionCount", mine == null ? "0" : mine.getString("errorQuestionCount"));
            wrapper.put("star", mine == null ? "0" : mine.getString("star"));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("growingThree/knowledge", r -> {
            // the child's knowledge points by period (1 day, 2 week, 3 month) from startDate or up
            // to endDate, oldest first, ten periods a page; 4 (term): the term's totals
            String studentId = r.param("studentId"), subjectId = r.param("subjectId", "");
            int periodType = r.intParam("periodType", 1);
            if (periodType == 4) {
                return Reply.ok("knowledgeQuestionSubjectHistoryDTO", knowledgeTotals(store, studentId, subjectId, null, 4));
            }
            String from = r.param("startDate", ""), to = r.param("endDate", "");
            TreeMap<String, JSONObject> periods = new TreeMap<>();
            for (JSONObject day : store.findAll("knowledgeDays", "studentId", studentId)) {
                String start = periodStart(day.getString("date"), periodType);
                if ((subjectId.isEmpty() || subjectId.equals(day.getString("subjectId")))
                        && (from.isEmpty() || start.compareTo(from) >= 0) && (to.isEmpty() || start.compareTo(to) <= 0)) {
                    JSONObject item = periods.computeIfAbsent(start, k -> new JSONObject(true));
                    item.put("dateTime", parseDay(start));
                    for (String key : new String[]{"knowledgeCount", "masteredCount", "notMasteredCount"}) {
                        item.put(key, item.getIntValue(key) + day.getIntValue(key));
                    }
                }
            }
            List<JSONObject> list = new ArrayList<>(periods.values());
            list = from.isEmpty() ? list.subList(Math.max(0, list.size() - 10), list.size()) : list.subList(0, Math.min(10, list.size()));
            int max = 0;
            for (JSONObject item : list) {
                max = Math.max(max, item.getIntValue("knowledgeCount"));
            }
            JSONObject history = new JSONObject(true);
            history.put("dataList", list);
            history.put("maxPracticedKpCount", max);
            return Reply.ok("knowledgeStatisticsHistoryListDTO", history);
        });
        server.register("growingThree/eachSubjectknowledgePoints", r -> {
            // the period of date: the child's knowledge points in all, and by subject
            String studentId = r.param("studentId");
            int periodType = r.intParam("periodType", 1);
            String start = periodType == 4 ? null : periodStart(r.param("date"), periodType);
            Map<String, JSONObject> subjects = new LinkedHashMap<>();
            for (JSONObject day : store.findAll("knowledgeDays", "studentId", studentId)) {
                if (start == null || start.equals(periodStart(day.getString("date"), periodType))) {
                    JSONObject item = subjects.computeIfAbsent(day.getString("subjectId"), k -> new JSONObject(true));
                    item.put("subjectId", day.getString("subjectId"));
                    item.put("subjectName", day.getString("subjectName"));
                    item.put("masteredCount", item.getIntValue("masteredCount") + day.getIntValue("masteredCount"));
                    item.put("notMasteredCount", item.getIntValue("notMasteredCount") + day.getIntValue("notMasteredCount"));
                }
            }
            JSONObject answer = Reply.ok("knowledgeQuestionSubjectHistoryDTO", knowledgeTotals(store, studentId, "", start, periodType));
            answer.put("knowledgeStatisticsSubjectsHistoryListDTO", new ArrayList<>(subjects.values()));
            return answer;
        });
        server.register("growingThree/singleSubjectknowledgePoint", r -> {
            // one subject's knowledge points the child mastered (isMastered "1", star 2 and up) or
            // not ("0"), by unit group and unit; the period's totals with the class averages
            // not mastered ("0"): in the term as the child stands now, in a day, week or month the
            // points practised then, as the period's last practice left them (knowledgeDays' tags)
            String studentId = r.param("studentId"), subjectId = r.param("subjectId");
            int periodType = r.intParam("periodType", 1);
            List<JSONObject> weak = weakTags(store, studentId, subjectId);
            JSONObject practised = null;
            if (periodType != 4) {
                practised = new JSONObject();
                String period = periodStart(r.param("date"), periodType);
                List<JSONObject> days = store.findAll("knowledgeDays", "studentId", studentId);
                days.sort((a, b) -> a.getString("date").compareTo(b.getString("date")));
                for (JSONObject day : days) {
                    if (subjectId.equals(day.getString("subjectId")) && period.equals(periodStart(day.getString("date"), periodType))
                            && day.getJSONObject("tags") != null) {
                        practised.putAll(day.getJSONObject("tags"));
                    }
                }
            }
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            for (JSONObject tag : r.intParam("page", 1) > 1 ? new ArrayList<JSONObject>() : store.findAll("knowledgeTags", "subjectId", subjectId)) {
                JSONObject mine = tag.getJSONObject("students").getJSONObject(studentId);
                boolean isWeak = practised == null ? weak.contains(tag) : practised.getIntValue(tag.getString("tagId")) == 0;
                if (mine == null || (practised != null && !practised.containsKey(tag.getString("tagId"))) || isWeak == "1".equals(r.param("isMastered"))) {
                    continue;
                }
                JSONObject group = groups.computeIfAbsent(tag.getString("unitGroupName"), k -> new JSONObject(true));
                group.put("unitGroupName", tag.getString("unitGroupName"));
                JSONArray units = group.getJSONArray("subLevel") == null ? new JSONArray() : group.getJSONArray("subLevel");
                group.put("subLevel", units);
                JSONObject unit = null;
                for (Object o : units) {
                    unit = tag.getString("unitName").equals(((JSONObject) o).getString("unitName")) ? (JSONObject) o : unit;
                }
                if (unit == null) {
                    unit = new JSONObject(true);
                    unit.put("unitName", tag.getString("unitName"));
                    unit.put("listKnowledge", new JSONArray());
                    units.add(unit);
                }
                JSONObject knowledge = new JSONObject(true);
                knowledge.put("knowledgeId", tag.getString("tagId"));
                knowledge.put("knowledgeName", tag.getString("tName"));
                knowledge.put("unitGroupName", tag.getString("unitGroupName"));
                knowledge.put("unitName", tag.getString("unitName"));
                knowledge.put("kmd", mine.getFloatValue("kmd"));
                knowledge.put("star", mine.getString("star"));
                knowledge.put("latestPracticeTimestamp", mine.getLongValue("latestPracticeTimestamp"));
                knowledge.put("masteredUserRateClass", masteredRateInClass(store, tag, studentId));
                unit.getJSONArray("listKnowledge").add(knowledge);
            }
            String start = periodType == 4 ? null : periodStart(r.param("date"), periodType);
            JSONObject answer = Reply.ok("knowledgeList", new ArrayList<>(groups.values()));
            answer.put("knowledgeQuestionSubjectHistoryDTO", knowledgeTotals(store, studentId, subjectId, start, periodType));
            answer.put("knowledgePointNotInUnit", 0);
            return answer;
        });
        server.register("growingThree/getTermRange", r -> {
            // the term so far: from its first day (learnTerm) to today
            JSONObject answer = Reply.ok("semesterBegin", parseDay(store.object("learnTerm").getString("begin")));
            answer.put("currentDate", parseDay(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
            return answer;
        });
        server.register("growingThree/praise", r -> {
            // the user praises a classmate's day, or takes the praise back (the same request)
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(r.param("date", "0"))));
            JSONArray praises = store.list("praises");
            if (!praises.removeIf(o -> ((JSONObject) o).getString("studentId").equals(r.param("studentId"))
                    && day.equals(((JSONObject) o).getString("date")) && r.userId().equals(((JSONObject) o).getString("fromId")))) {
                JSONObject praise = new JSONObject(true);
                praise.put("studentId", r.param("studentId"));
                praise.put("date", day);
                praise.put("fromId", r.userId());
                praises.add(praise);
            }
            return Reply.ok();
        });
        server.register("growingThree/classrankday", r -> {
            // the classmates who studied that day, most study time first (rank 1 the top), and the
            // asking child's own row (rank 0: no study time that day)
            JSONObject student = store.user(r.param("studentId"));
            if (student == null) {
                return Reply.fail("学生不存在");
            }
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(r.param("date", "0"))));
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : store.list("users")) {
                JSONObject user = (JSONObject) o;
                int seconds = "STUDENT".equals(user.getString("dutyId")) && student.getString("classId").equals(user.getString("classId"))
                        ? studySeconds(store, user.getString("userid"), day, null, null) : 0;
                if (seconds > 0) {
                    JSONObject row = new JSONObject(true);
                    row.put("studentId", user.getString("userid"));
                    row.put("studentName", user.getString("username"));
                    row.put("icon", user.getString("userhead"));
                    row.put("seconds", seconds);
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> b.getIntValue("seconds") - a.getIntValue("seconds"));
            JSONObject myself = new JSONObject(true);
            myself.put("studentId", student.getString("userid"));
            myself.put("studentName", student.getString("username"));
            myself.put("performanceLevel", "5");
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).put("rankLevel", i + 1);
                rows.get(i).put("performanceLevel", String.valueOf(Math.min(i + 1, 5)));
                List<JSONObject> praises = store.findAll("praises", "studentId", rows.get(i).getString("studentId"));
                praises.removeIf(p -> !day.equals(p.getString("date")));
                rows.get(i).put("praiseCount", praises.size());
                rows.get(i).put("isUp", praises.stream().anyMatch(p -> r.userId().equals(p.getString("fromId"))));
                myself = rows.get(i).getString("studentId").equals(student.getString("userid")) ? rows.get(i) : myself;
            }
            int perPage = r.intParam("perPage", 20), from = (Math.max(1, r.intParam("page", 1)) - 1) * perPage;
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("myself", myself);
            wrapper.put("dataList", rows.subList(Math.min(from, rows.size()), Math.min(from + perPage, rows.size())));
            return Reply.ok("wrapper", wrapper);
        });
        // lr14: the knowledge point's video
        server.register("stuCoach/getFileUrl", r -> {
            // the URL on this server of a knowledge point's video (a file key of its moocs)
            for (Object o : store.list("knowledgeTags")) {
                if (Store.find(((JSONObject) o).getJSONArray("moocs"), "fileKey", r.param("filekey")) != null) {
                    return Reply.ok("fileUrl", UploadEndpoints.url(r, r.param("filekey")));
                }
            }
            return Reply.fail("视频不存在");
        });
        // lr15: the class ranking of a week, month or term, and the child's praises in class
        server.register("growingThree/classrankhistory", r -> {
            // the classmates ranked in the period's day rankings (classrankday), most days first, then
            // second, then third of the day; with the praises of the period's days
            JSONObject student = store.user(r.param("studentId"));
            if (student == null) {
                return Reply.fail("学生不存在");
            }
            int periodType = r.intParam("periodType", 2);
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(r.param("date", "0"))));
            List<JSONObject> rows = periodRanking(store, student.getString("classId"), day, periodType);
            JSONObject myself = historyRow(store, student.getString("userid"));
            myself.put("rankLevel", 0);
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.get(i);
                row.put("praiseCount", store.findAll("praises", "studentId", row.getString("studentId")).stream()
                        .filter(p -> inPeriod(store, p.getString("date"), day, periodType)).count());
                myself = row.getString("studentId").equals(student.getString("userid")) ? row : myself;
            }
            int perPage = r.intParam("perPage", 20), from = (Math.max(1, r.intParam("page", 1)) - 1) * perPage;
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("myself", myself);
            wrapper.put("dataList", rows.subList(Math.min(from, rows.size()), Math.min(from + perPage, rows.size())));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("studygroup/student/getMyPraiseList", r -> {
            // the child's lessons of the period (classPerformance), newest first, with the teacher's
            // praises (the logs that gave points); of one subject, the teacher's, or of all
            JSONObject child = r.user() == null || !"PARENT".equals(r.user().getString("dutyId")) ? r.user() : store.currentChild(r.user());
            if (child == null) {
                return Reply.fail("学生不存在");
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JSONObject subject = store.find("coachSubjects", "subjectId", r.param("subjectId", ""));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject lesson : store.findAll("classPerformance", "studentId", child.getString("userid"))) {
                JSONArray logs = lesson.getJSONArray("logDetails") == null ? new JSONArray() : lesson.getJSONArray("logDetails");
                String teacherName = logs.isEmpty() ? "" : logs.getJSONObject(0).getString("userName");
                JSONObject teacher = null;
                for (JSONObject user : store.findAll("users", "username", teacherName)) {
                    JSONArray classIds = user.getJSONArray("classIds");
                    teacher = "TEACHER".equals(user.getString("dutyId")) && classIds != null && classIds.contains(child.getString("classId")) ? user : teacher;
                }
                String subjectName = teacher == null ? "" : teacher.getString("subjectName");
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(lesson.getLongValue("cclBeginTime")));
                if (!inPeriod(store, day, today, r.intParam("periodType", 4))
                        || !r.param("subjectId", "").isEmpty() && (subject == null || !subject.getString("subjectName").equals(subjectName))) {
                    continue;
                }
                JSONArray details = new JSONArray();
                for (Object o : logs) {
                    if (((JSONObject) o).getIntValue("score") > 0) {
                        JSONObject detail = new JSONObject(true);
                        detail.put("name", ((JSONObject) o).getString("actionContext"));
                        detail.put("score", ((JSONObject) o).getString("score"));
                        details.add(detail);
                    }
                }
                JSONObject row = new JSONObject(true);
                row.put("beginTime", lesson.getLongValue("cclBeginTime"));
                row.put("endTime", lesson.getLongValue("cclEndTime"));
                row.put("subjectName", subjectName);
                row.put("userName", teacherName);
                row.put("detailList", details);
                rows.add(row);
            }
            rows.sort((a, b) -> Long.compare(b.getLongValue("beginTime"), a.getLongValue("beginTime")));
            return Reply.ok("wrapper", new JSONObject(Map.of("rows", Reply.page(rows, r))));
        });
        // lr11: the contest's credit detail, class scores and the teachers' claims of their classes' credits
        server.register("activity/enhance/scoreDetail", r -> {
            // type 0: this week's credits one by one (a teacher's: his claims), else the season's weeks summed
            JSONObject user = store.user(r.param("studentId", r.userId()));
            if (user == null) {
                return Reply.fail("用户不存在");
            }
            boolean teacher = "TEACHER".equals(user.getString("dutyId"));
            List<JSONObject> entries = store.findAll(teacher ? "contestClaims" : "contestCredits",
                    teacher ? "teacherId" : "studentId", user.getString("userid"));
            entries.sort((a, b) -> Long.compare(contestTime(b), contestTime(a)));
            long[] season = contestSeason(store);
            JSONArray rows = new JSONArray();
            if ("0".equals(r.param("type"))) {
                for (JSONObject entry : entries) {
                    if (contestWeek(contestTime(entry)) == contestWeek(contestToday(store))) {
                        JSONObject row = new JSONObject(true);
                        row.put("score", entry.getString("score"));
                        row.put("date", String.valueOf(contestTime(entry)));
                        row.put("dispalyName", entry.getString("dispalyName"));
                        rows.add(row);
                    }
                }
            } else {
                Map<Long, Integer> weeks = new LinkedHashMap<>();
                for (JSONObject entry : entries) {
                    long time = contestTime(entry);
                    if (time >= season[0] && time < season[1]) {
                        weeks.merge(contestWeek(time), entry.getIntValue("score"), Integer::sum);
                    }
                }
                SimpleDateFormat day = new SimpleDateFormat("MM.dd");
                for (Map.Entry<Long, Integer> week : weeks.entrySet()) {
                    JSONObject row = new JSONObject(true);
                    row.put("weekly", Math.round((week.getKey() - contestWeek(season[0])) / (7 * 86400000d)) + 1);
                    row.put("scoreCycle", day.format(new Date(Math.max(week.getKey(), season[0]))) + "-"
                            + day.format(new Date(Math.min(week.getKey() + 7 * 86400000L, season[1]) - 1)));
                    row.put("score", String.valueOf(week.getValue()));
                    rows.add(row);
                }
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.putAll(store.object("contestCreditRules"));
            wrapper.put("rows", Reply.page(rows, r));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("activity/enhance/classScoreList", r -> {
            // the class's pupils by their credits in the subject, of the week of currentDate (else of all)
            long week = r.param("currentDate").isEmpty() ? 0 : contestWeek(Long.parseLong(r.param("currentDate")));
            Map<String, Integer> scores = new LinkedHashMap<>();
            for (Object o : store.list("contestCredits")) {
                JSONObject credit = (JSONObject) o;
                JSONObject student = store.user(credit.getString("studentId"));
                if (student != null && r.param("classId").equals(student.getString("classId"))
                        && r.param("subjectId").equals(credit.getString("subjectId"))
                        && (week == 0 || contestWeek(contestTime(credit)) == week)) {
                    scores.merge(credit.getString("studentId"), credit.getIntValue("score"), Integer::sum);
                }
            }
            List<String> ids = new ArrayList<>(scores.keySet());
            ids.sort((a, b) -> scores.get(b) - scores.get(a));
            JSONArray rows = new JSONArray();
            for (String id : ids) {
                JSONObject student = store.user(id);
                JSONObject row = new JSONObject(true);
                row.put("userId", id);
                row.put("name", student.getString("username"));
                row.put("icon", student.getString("userhead"));
                row.put("schoolName", store.userView(student).getString("schoolName"));
                row.put("rankNum", 1 + scores.values().stream().filter(s -> s > scores.get(id)).count());
                row.put("score", String.valueOf(scores.get(id)));
                rows.add(row);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("rows", Reply.page(rows, r));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("activity/enhance/receiveScore", r -> {
            // a teacher claims the credits of his class in his subject that no one has claimed yet
            JSONObject clazz = null;
            for (JSONObject item : contestClasses(store, r.userId())) {
                clazz = item.getString("classId").equals(r.param("classId"))
                        && item.getString("subjectId").equals(r.param("subjectId")) ? item : clazz;
            }
            if (clazz == null) {
                return Reply.fail("不是您任教的班级");
            }
            JSONObject result = new JSONObject(true);
            int score = r.intParam("score", 0);
            if (score <= 0 || score > clazz.getIntValue("unclaimedScore")) {
                // status 1: claimed already, by the teachers named
                Set<String> names = new LinkedHashSet<>();
                for (JSONObject claim : contestClaims(store, r.param("classId"), r.param("subjectId"))) {
                    names.add(store.user(claim.getString("teacherId")).getString("username"));
                }
                result.put("status", "1");
                result.put("content", "本班积分已被领取");
                result.put("teacherName", names);
                return Reply.ok("wrapper", result);
            }
            JSONObject claim = new JSONObject(true);
            claim.put("teacherId", r.userId());
            claim.put("classId", clazz.getString("classId"));
            claim.put("grade", clazz.getString("grade"));
            claim.put("subjectId", clazz.getString("subjectId"));
            claim.put("score", score);
            claim.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.list("contestClaims").add(claim);
            result.put("status", "0");
            return Reply.ok("wrapper", result);
        });
        server.register("activity/enhance/receiveRecords", r -> {
            JSONArray rows = new JSONArray();
            for (JSONObject claim : contestClaims(store, r.param("classId"), r.param("subjectId"))) {
                JSONObject row = new JSONObject(true);
                row.put("userName", store.user(claim.getString("teacherId")).getString("username"));
                row.put("awardName", claim.getIntValue("score") + "积分");
                row.put("receiveTime", contestTime(claim));
                rows.add(row);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("rows", Reply.page(rows, r));
            return Reply.ok("wrapper", wrapper);
        });
        // lr13: the history of wrong answers and a question's latest answer
        server.register("growingThree/historyWrongAnswerList", r -> {
            // the child's wrong questions (questionResult 0, of the subject picked, else all) with
            // how often each was answered wrong, a page at a time
            JSONArray list = new JSONArray();
            for (JSONObject q : questions(store, r.param("studentId"), r.param("subjectId"))) {
                if (!"0".equals(r.param("questionResult", "0")) || q.getIntValue("wrongCount") > 0) {
                    JSONObject item = new JSONObject(true);
                    item.put("questionId", q.getString("questionId"));
                    item.put("subjectId", q.getString("subjectId"));
                    item.put("questionType", q.getIntValue("qType"));
                    item.put("questionContent", q.getString("contentAbstract"));
                    item.put("answerCount", String.valueOf(q.getIntValue("wrongCount")));
                    list.add(item);
                }
            }
            return Reply.ok("questionDetailList", Reply.page(list, r));
        });
        server.register("growingThree/historyWrongCount", r -> {
            JSONArray list = new JSONArray();
            for (Object o : subjects(store, r.param("studentId"))) {
                JSONObject subject = (JSONObject) o;
                subject.put("count", subject.remove("totalCount"));
                list.add(subject);
            }
            return Reply.ok("subjectCountList", list);
        });
        server.register("growingThree/getNewHistory", r -> {
            JSONObject q = store.find("wrongQuestions", "questionId", r.param("questionId"));
            if (q == null || !q.getString("studentId").equals(r.param("studentId"))) {
                return Reply.fail("题目不存在");
            }
            return Reply.ok("questionDetailDTO", questionDetail(store, q));
        });
        // lr12: the coaching a child goes on with from a result (motto, its questions on one page, its answers); the child's own wrong-question coaching
        server.register("stuCoach/getMotto", r -> {
            // one of the subjects' mottos, another each day
            JSONArray subjects = store.list("coachSubjects");
            JSONObject strength = subjects.getJSONObject(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % subjects.size()).getJSONObject("strength");
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("motto", strength.getString("motto"));
            wrapper.put("mottoAuthor", strength.getString("mottoAuthor"));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("stuCoach/challengeQues", r -> {
            // the open challenge's questions of the points, all on one page: the challenge ends with them
            JSONObject challenge = openChallenge(store, r);
            if (challenge == null) {
                return Reply.fail("挑战不存在");
            }
            List<String> tagIds = tagIds(r);
            JSONArray asked = challenge.getJSONArray("asked");
            JSONArray round = new JSONArray();
            for (Object o : store.list("coachQuestions")) {
                JSONObject q = (JSONObject) o;
                if (tagIds.contains(q.getString("tagId")) && !asked.contains(q.getString("qId")) && asked.size() < challenge.getIntValue("questNum")) {
                    asked.add(q.getString("qId"));
                    JSONObject question = coachQuestion(q, null);
                    question.put("sortId", asked.size());
                    question.put("challengeId", challenge.getString("challengeId"));
                    round.add(question);
                }
            }
            challenge.put("roundDone", false);
            challenge.put("status", "end");
            return Reply.ok("wrapper", round);
        });
        server.register("stuCoach/thisHistory", r -> {
            // the child's challenge as answered: the questions, its options, right or wrong and time
            JSONObject challenge = store.find("coachChallenges", "challengeId", r.param("challengeId"));
            if (challenge == null || !r.userId().equals(challenge.getString("studentId"))) {
                return Reply.fail("挑战不存在");
            }
            return Reply.ok("wrapper", answeredQuestions(store, challenge));
        });
        server.register("stuCort/stuSubject", r -> {
            // the child's wrong-question coaching: the tasks given not done yet, with the subject's
            // counts and the giver's avatar, and its subjects to correct (coachType 1) or consolidate (2)
            JSONArray subjects = subjects(store, r.userId());
            JSONArray tasks = new JSONArray();
            for (JSONObject task : store.findAll("wrongCoachTasks", "studentId", r.userId())) {
                if (task.getIntValue("status") == 0) {
                    JSONObject view = new JSONObject(true);
                    view.put("taskId", task.getString("taskId"));
                    view.put("subjectId", task.getString("subjectId"));
                    view.put("subjectName", task.getString("subjectName"));
                    view.put("coachType", task.getIntValue("coachType"));
                    view.put("questNum", task.getIntValue("questNum"));
                    for (Object o : subjects) {
                        if (task.getString("subjectId").equals(((JSONObject) o).getString("subjectId"))) {
                            view.put("uncorrectedCount", ((JSONObject) o).getIntValue("uncorrectedCount"));
                            view.put("correctedCount", ((JSONObject) o).getIntValue("correctedCount"));
                        }
                    }
                    JSONObject creator = store.user(task.getString("creatorId"));
                    view.put("userIcon", creator == null ? "" : store.userView(creator).getString("userhead"));
                    tasks.add(view);
                }
            }
            JSONArray corrected = new JSONArray();
            JSONArray uncorrected = new JSONArray();
            for (Object o : subjects) {
                JSONObject subject = (JSONObject) o;
                for (int coachType = 1; coachType <= 2; coachType++) {
                    int count = subject.getIntValue(coachType == 1 ? "uncorrectedCount" : "correctedCount");
                    if (count > 0) {
                        JSONObject view = new JSONObject(true);
                        view.putAll(subject);
                        view.put("coachType", coachType);
                        view.put("questNum", count);
                        (coachType == 1 ? uncorrected : corrected).add(view);
                    }
                }
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("taskList", tasks);
            wrapper.put("cortSubjectList", corrected);
            wrapper.put("uncortSubjectList", uncorrected);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("stuCort/exitwork", r -> {
            // the child left a wrong-question coaching unsubmitted: a task given stays to do
            JSONObject task = r.param("taskId").isEmpty() ? null : store.find("wrongCoachTasks", "taskId", r.param("taskId"));
            if (!r.param("taskId").isEmpty() && (task == null || !r.userId().equals(task.getString("studentId")) || task.getIntValue("status") == 1)) {
                return Reply.fail("辅导不存在或已完成");
            }
            return Reply.ok();
        });
    }

    /** A student's study seconds of a day, of one subject (or all: null or "") and one module (or all). */
    private static int studySeconds(Store store, String studentId, String day, String subjectId, String module) {
        int seconds = 0;
        for (Object o : store.list("studyRecords")) {
            JSONObject record = (JSONObject) o;
            if (record.getString("studentId").equals(studentId) && record.getString("date").equals(day)
                    && matches(record, subjectId) && (module == null || module.equals(record.getString("module")))) {
                seconds += record.getIntValue("seconds");
            }
        }
        return seconds;
    }

    private static boolean matches(JSONObject record, String subjectId) {
        return subjectId == null || subjectId.isEmpty() || subjectId.equals(record.getString("subjectId"));
    }

    /** The average study seconds of a day over the student's classmates (the student included). */
    private static int classAverage(Store store, JSONObject student, String day, String subjectId) {
        int sum = 0, count = 0;
        for (Object o : store.list("users")) {
            JSONObject user = (JSONObject) o;
            if ("STUDENT".equals(user.getString("dutyId")) && student.getString("classId").equals(user.getString("classId"))) {
                sum += studySeconds(store, user.getString("userid"), day, subjectId, null);
                count++;
            }
        }
        return count == 0 ? 0 : sum / count;
    }

    /** A role image with its small and big pictures (keys of the server's files) as their addresses. */
    private static JSONObject roleImage(Request r, JSONObject image) {
        JSONObject view = (JSONObject) image.clone();
        view.put("icon", UploadEndpoints.url(r, image.getString("icon")));
        view.put("icon2", UploadEndpoints.url(r, image.getString("icon2")));
        return view;
    }

    /** The child's endless challenge of that id, or null. */
    private static JSONObject endlessChallenge(Store store, Request r, String challengeId) {
        JSONObject challenge = store.find("endlessChallenges", "challengeId", challengeId);
        return challenge != null && r.userId().equals(challenge.getString("studentId")) ? challenge : null;
    }

    /** The stored question asked least so far (first in order on a tie), other than except; null: none. */
    private static String endlessNext(Store store, JSONArray asked, String except) {
        String next = null;
        int least = Integer.MAX_VALUE;
        for (Object o : store.list("coachQuestions")) {
            String qId = ((JSONObject) o).getString("qId");
            int times = Collections.frequency(asked, qId);
            if (!qId.equals(except) && times < least) {
                next = qId;
                least = times;
            }
        }
        return next;
    }

    /** The coaching subject (coachSubjects) of a stored question, by its knowledge point. */
    private static JSONObject endlessSubject(Store store, JSONObject question) {
        return store.find("coachSubjects", "subjectId", store.find("knowledgeTags", "tagId", question.getString("tagId")).getString("subjectId"));
    }

    /** The stage a challenge is at (ReChallengeQue's wrapper): its last question asked, its subject's master, the seconds. */
    private static JSONObject endlessStage(Store store, JSONObject challenge) {
        JSONArray asked = challenge.getJSONArray("asked");
        JSONObject q = store.find("coachQuestions", "qId", asked.getString(asked.size() - 1));
        JSONObject subject = endlessSubject(store, q);
        JSONObject question = coachQuestion(q, null);
        question.put("sortId", asked.size());
        question.put("challengeId", challenge.getString("challengeId"));
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("exerciseId", challenge.getString("challengeId"));
        wrapper.put("subjectId", subject.getString("subjectId"));
        wrapper.put("subjectName", subject.getString("subjectName"));
        wrapper.put("subjectMasterName", subject.getString("masterName"));
        wrapper.put("subjectIcon2x", subject.getString("masterIcon"));
        wrapper.put("duration", store.object("endlessSeason").getIntValue("stageSeconds"));
        wrapper.put("reducedDuration", 0);
        wrapper.put("queDetailDTO", question);
        return wrapper;
    }

    /** The child's season record on the continent, made empty the first time. */
    private static JSONObject endlessRecord(Store store, String userId) {
        JSONObject mine = store.object("endlessRecords").getJSONObject(userId);
        if (mine == null) {
            mine = new JSONObject(true);
            store.object("endlessRecords").put(userId, mine);
        }
        return mine;
    }

    /** Ends a challenge: the stages it passed become the season record (resultType 1) when they beat it. */
    private static void finishEndless(Store store, JSONObject challenge) {
        challenge.put("status", "done");
        JSONObject mine = endlessRecord(store, challenge.getString("studentId"));
        int degree = challenge.getIntValue("degree");
        boolean best = degree > mine.getIntValue("degree");
        challenge.put("resultType", best ? 1 : 0);
        if (best) {
            mine.put("degree", degree);
            mine.put("useTime", challenge.getLongValue("useTime") / 1000);
            mine.put("colorLevel", colorLevel(store, degree));
            mine.put("challengeId", challenge.getString("challengeId"));
        }
    }

    /** The badge of a degree: 1, and one more for each of the season's awards it reaches. */
    private static int colorLevel(Store store, int degree) {
        int level = 1;
        for (Object o : store.list("endlessAwards")) {
            level += degree >= ((JSONObject) o).getIntValue("number") ? 1 : 0;
        }
        return level;
    }

    /** The coaching awards (coachAwards) whose right answers (rightNum) a finished round reached. */
    private static List<JSONObject> coachAwards(Store store, JSONObject challenge) {
        int right = 0;
        for (Object o : challenge.getJSONArray("answers")) {
            right += ((JSONObject) o).getIntValue("rw");
        }
        List<JSONObject> reached = new ArrayList<>();
        for (Object o : store.list("coachAwards")) {
            if (right >= ((JSONObject) o).getIntValue("rightNum")) {
                reached.add((JSONObject) o);
            }
        }
        return reached;
    }

    /** The challenge tickets in the child's bag. */
    private static int ticketsHeld(Store store, String userId) {
        JSONObject ticket = store.find("endlessGoods", "ticket", "true");
        JSONObject bag = store.object("propBags").getJSONObject(userId);
        return ticket == null || bag == null ? 0 : bag.getIntValue(ticket.getString("goodsId"));
    }

    /** Takes one of a prop from the child's bag; false: it holds none. */
    private static boolean takeFromBag(Store store, String userId, String goodsId) {
        JSONObject bag = store.object("propBags").getJSONObject(userId);
        if (bag == null || bag.getIntValue(goodsId) < 1) {
            return false;
        }
        bag.put(goodsId, bag.getIntValue(goodsId) - 1);
        return true;
    }

    /** Gives an award (goodsId and number: props into the bag, none: clouds) and answers it as RE_FirstAward's AwardListBean. */
    private static JSONObject endlessAward(Store store, Request r, JSONObject award) {
        String userId = r.userId();
        JSONObject goods = store.find("endlessGoods", "goodsId", award.getString("goodsId"));
        int number = award.getIntValue("number");
        if (goods == null) {
            store.object("cloudBalances").put(userId, store.object("cloudBalances").getIntValue(userId) + number);
            UserEndpoints.cloudRecord(store, userId, "无尽大陆奖励", number);
        } else {
            JSONObject bag = store.object("propBags").getJSONObject(userId);
            if (bag == null) {
                bag = new JSONObject(true);
                store.object("propBags").put(userId, bag);
            }
            bag.put(goods.getString("goodsId"), bag.getIntValue(goods.getString("goodsId")) + number);
        }
        JSONObject view = new JSONObject(true);
        view.put("icon", goods == null ? "" : UploadEndpoints.url(r, goods.getString("icon")));
        view.put("number", number);
        view.put("contents", Collections.singletonList(goods == null ? "云朵" : goods.getString("title")));
        return view;
    }

    /** The day (yyyy-MM-dd) so many days from today. */
    private static String day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    /** A prop of the shop (PropBean) with how many of it the user holds. */
    private static JSONObject prop(Store store, JSONObject item, Request r) {
        JSONObject prop = new JSONObject(true);
        prop.putAll(item);
        prop.put("icon", UploadEndpoints.url(r, item.getString("icon")));
        JSONObject bag = store.object("propBags").getJSONObject(r.userId());
        prop.put("number", String.valueOf(bag == null ? 0 : bag.getIntValue(item.getString("goodsId"))));
        prop.put("price", item.getString("price"));
        prop.put("priceVip", item.getString("priceVip"));
        return prop;
    }

    /** The first day (yyyy-MM-dd) of the period of day: itself (1), its week's Monday (2), its month's first (3). */
    private static String periodStart(String day, int periodType) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(parseDay(day));
        if (periodType == 2) {
            cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        } else if (periodType == 3) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    /** A child's knowledge points practised, mastered and weak in the period from start (null: the term), with the class's averages. */
    private static JSONObject knowledgeTotals(Store store, String studentId, String subjectId, String start, int periodType) {
        JSONObject totals = new JSONObject(true);
        Set<String> classmates = new LinkedHashSet<>();
        JSONObject student = store.user(studentId);
        for (Object o : store.list("knowledgeDays")) {
            JSONObject day = (JSONObject) o;
            JSONObject other = store.user(day.getString("studentId"));
            boolean inPeriod = (start == null || start.equals(periodStart(day.getString("date"), periodType)))
                    && (subjectId.isEmpty() || subjectId.equals(day.getString("subjectId")));
            if (!inPeriod || other == null || student == null || !student.getString("classId").equals(other.getString("classId"))) {
                continue;
            }
            classmates.add(other.getString("userid"));
            totals.put("masteredCountAvgClass", totals.getFloatValue("masteredCountAvgClass") + day.getIntValue("masteredCount"));
            totals.put("notMasteredCountAvgClass", totals.getFloatValue("notMasteredCountAvgClass") + day.getIntValue("notMasteredCount"));
            if (studentId.equals(other.getString("userid"))) {
                totals.put("practicedCount", totals.getIntValue("practicedCount") + day.getIntValue("knowledgeCount"));
                totals.put("masteredCount", totals.getIntValue("masteredCount") + day.getIntValue("masteredCount"));
                totals.put("notMasteredCount", totals.getIntValue("notMasteredCount") + day.getIntValue("notMasteredCount"));
            }
        }
        for (String key : new String[]{"masteredCountAvgClass", "notMasteredCountAvgClass"}) {
            totals.put(key, classmates.isEmpty() ? 0 : totals.getFloatValue(key) / classmates.size());
        }
        return totals;
    }

    private static long parseDay(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** 1 and up: how many contestants score more, plus one. */
    private static int rank(Store store, String studentId, String key) {
        JSONObject scores = store.object("contestScores");
        int mine = scores.getJSONObject(studentId).getIntValue(key);
        int rank = 1;
        for (String other : scores.keySet()) {
            rank += scores.getJSONObject(other).getIntValue(key) > mine ? 1 : 0;
        }
        return rank;
    }

    private static JSONObject jurisdiction(Store store, String tasks, String studentId) {
        JSONObject service = store.object("coachService");
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("isOut", member(store, studentId) ? 1 : 0);
        wrapper.put("limitNum", service.getIntValue("limitNum"));
        wrapper.put("surplusNum", freeUsesLeft(store, tasks, studentId));
        wrapper.put("context", service.getString("context"));
        return Reply.ok("wrapper", wrapper);
    }

    /** The child's challenge of this subject and task that is still running. */
    private static List<String> tagIds(Request r) {
        String tagParam = r.param("tagIds");
        return tagParam.startsWith("[") ? JSON.parseArray(tagParam, String.class) : Arrays.asList(tagParam.split(","));
    }

    private static JSONObject openChallenge(Store store, Request r) {
        JSONObject open = null;
        for (JSONObject challenge : store.findAll("coachChallenges", "studentId", r.userId())) {
            String status = challenge.getString("status");
            if (challenge.getString("subjectId").equals(r.param("subjectId")) && challenge.getString("taskId").equals(r.param("taskId"))
                    && ("open".equals(status) || "continue".equals(status) || "end".equals(status))) {
                open = challenge;
            }
        }
        return open;
    }

    /** A finished challenge's points (KnowledgesBean): kmd moves halfway to the share answered right; 0.8 grasps it. */
    private static JSONArray masteryChange(Store store, JSONObject challenge) {
        Map<String, int[]> byTag = new LinkedHashMap<>();
        for (Object o : challenge.getJSONArray("answers")) {
            int[] counts = byTag.computeIfAbsent(((JSONObject) o).getString("tagId"), k -> new int[2]);
            counts[0] += ((JSONObject) o).getIntValue("rw");
            counts[1]++;
        }
        JSONArray knowledges = new JSONArray();
        for (Map.Entry<String, int[]> entry : byTag.entrySet()) {
            JSONObject tag = store.find("knowledgeTags", "tagId", entry.getKey());
            JSONObject mine = tag.getJSONObject("students").getJSONObject(challenge.getString("studentId"));
            float before = mine.getFloatValue("kmd");
            float after = (before + (float) entry.getValue()[0] / entry.getValue()[1]) / 2;
            int starBefore = mine.getIntValue("star");
            mine.put("kmd", after);
            mine.put("star", after >= 0.8f ? 2 : starBefore);
            mine.put("latestPracticeTimestamp", System.currentTimeMillis());
            JSONObject knowledge = new JSONObject(true);
            knowledge.put("knowledgeId", entry.getKey());
            knowledge.put("knowledgeName", tag.getString("tName"));
            knowledge.put("existResource", tag.getJSONArray("moocs").isEmpty() ? "0" : "1");
            knowledge.put("kmd", after);
            knowledge.put("changeNum", after - before);
            knowledge.put("hasGrasp", after >= 0.8f);
            knowledge.put("changeStar", mine.getIntValue("star") - starBefore);
            knowledges.add(knowledge);
        }
        return knowledges;
    }

    /** A child whose school has bought the coaching service for it. */
    private static boolean member(Store store, String studentId) {
        JSONArray members = store.object("coachService").getJSONArray("members");
        return members != null && members.contains(studentId);
    }

    /** A child's knowledge points of a subject (KnowledgeMasterDTO), with the class's average mastered. */
    private static JSONObject mastery(Store store, JSONObject student, String subjectId) {
        String studentId = student.getString("userid");
        JSONObject subject = store.find("coachSubjects", "subjectId", subjectId);
        int count = store.findAll("knowledgeTags", "subjectId", subjectId).size();
        int classSum = 0, classmates = 0;
        for (String other : studentsWithTags(store, subjectId)) {
            JSONObject otherStudent = store.user(other);
            if (otherStudent != null && student.getString("classId").equals(otherStudent.getString("classId"))) {
                classSum += mastered(store, other, subjectId);
                classmates++;
            }
        }
        JSONObject info = new JSONObject(true);
        info.put("studentId", studentId);
        info.put("studentName", student.getString("username"));
        info.put("subjectId", subjectId);
        info.put("subjectName", subject == null ? "" : subject.getString("subjectName"));
        info.put("knowledgeCount", count);
        info.put("masteredCount", mastered(store, studentId, subjectId));
        info.put("notMasteredCount", weakTags(store, studentId, subjectId).size());
        info.put("masteredCountAvgClass", classmates == 0 ? 0 : classSum / classmates);
        return info;
    }

    /** The share of the child's classmates (the child too) with the point who have mastered it (star 2 or more). */
    private static float masteredRateInClass(Store store, JSONObject tag, String studentId) {
        String classId = store.user(studentId).getString("classId");
        int mastered = 0, classmates = 0;
        for (Map.Entry<String, Object> entry : tag.getJSONObject("students").entrySet()) {
            JSONObject other = store.user(entry.getKey());
            if (other != null && classId.equals(other.getString("classId"))) {
                classmates++;
                mastered += ((JSONObject) entry.getValue()).getIntValue("star") >= 2 ? 1 : 0;
            }
        }
        return classmates == 0 ? 0 : (float) mastered / classmates;
    }

    /** The knowledge points of a subject the child has mastered (star 2 or more). */
    private static int mastered(Store store, String studentId, String subjectId) {
        int count = 0;
        for (JSONObject tag : store.findAll("knowledgeTags", "subjectId", subjectId)) {
            JSONObject mine = tag.getJSONObject("students").getJSONObject(studentId);
            count += mine != null && mine.getIntValue("star") >= 2 ? 1 : 0;
        }
        return count;
    }

    private static Set<String> studentsWithTags(Store store, String subjectId) {
        Set<String> students = new LinkedHashSet<>();
        for (JSONObject tag : store.findAll("knowledgeTags", "subjectId", subjectId)) {
            students.addAll(tag.getJSONObject("students").keySet());
        }
        return students;
    }

    /** The knowledge points of a subject that the child has not mastered (star below 2). */
    private static List<JSONObject> weakTags(Store store, String studentId, String subjectId) {
        List<JSONObject> weak = new ArrayList<>();
        for (JSONObject tag : store.findAll("knowledgeTags", "subjectId", subjectId)) {
            JSONObject mine = tag.getJSONObject("students").getJSONObject(studentId);
            if (mine != null && mine.getIntValue("star") < 2) {
                weak.add(tag);
            }
        }
        return weak;
    }

    /** The questions of a task: as asked, or by strength (1 easy to 3 hard) the top of its range. */
    private static int questNum(Store store, Request r) {
        int asked = r.intParam("questNum", 0);
        if (asked > 0) {
            return asked;
        }
        JSONObject subject = store.find("coachSubjects", "subjectId", r.param("subjectId"));
        JSONArray ranges = subject.getJSONObject("strength").getJSONArray("numInterval");
        String range = ranges.getString(Math.max(1, Math.min(3, r.intParam("strength", 1))) - 1);
        return Integer.parseInt(range.substring(range.indexOf('-') + 1));
    }

    /** The free tasks left: the service's limit less the tasks given to the child here. */
    private static int freeUsesLeft(Store store, String tasks, String studentId) {
        int given = 0;
        for (JSONObject task : store.findAll(tasks, "studentId", studentId)) {
            given += task.containsKey("creatorId") ? 1 : 0;
        }
        return Math.max(0, store.object("coachService").getIntValue("limitNum") - given);
    }

    /** A coaching task in the works list (M_WorkInfos); taskStatus 3: not done yet. */
    private static JSONObject workInfo(JSONObject task, String workType) {
        JSONObject info = new JSONObject(true);
        info.put("workId", task.getString("taskId"));
        info.put("subjectName", task.getString("subjectName"));
        info.put("unitName", "12".equals(workType) ? "错题辅导" : "智能辅导");
        info.put("workType", workType);
        info.put("taskStatus", task.getIntValue("status") == 1 ? 1 : 3);
        info.put("pubTime", task.getString("createTime"));
        info.put("subjectId", task.getString("subjectId"));
        info.put("questionAmount", String.valueOf(task.getIntValue("questNum")));
        info.put("coachType", String.valueOf(task.getIntValue("coachType")));
        return info;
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

    // lr15: the class ranking of a period
    /** Whether day (yyyy-MM-dd) is of the period of the day until: its week (2), its month (3) or the term (4), up to until. */
    private static boolean inPeriod(Store store, String day, String until, int periodType) {
        return day.compareTo(until) <= 0 && (periodType == 4 ? day.compareTo(store.object("learnTerm").getString("begin")) >= 0
                : periodStart(day, periodType).equals(periodStart(until, periodType)));
    }

    /** The students of the class who studied on the day, most study time first (as classrankday ranks them). */
    private static List<String> dayRanking(Store store, String classId, String day) {
        Map<String, Integer> seconds = new LinkedHashMap<>();
        for (Object o : store.list("users")) {
            JSONObject user = (JSONObject) o;
            int studied = "STUDENT".equals(user.getString("dutyId")) && classId.equals(user.getString("classId"))
                    ? studySeconds(store, user.getString("userid"), day, null, null) : 0;
            if (studied > 0) {
                seconds.put(user.getString("userid"), studied);
            }
        }
        List<String> ids = new ArrayList<>(seconds.keySet());
        ids.sort((a, b) -> seconds.get(b) - seconds.get(a));
        return ids;
    }

    /** The students of the class ranked in the period's day rankings (dayRanking), most days first, then second, then third of the day; each with its rankLevel. */
    private static List<JSONObject> periodRanking(Store store, String classId, String day, int periodType) {
        Set<String> days = new TreeSet<>();
        for (Object o : store.list("studyRecords")) {
            if (inPeriod(store, ((JSONObject) o).getString("date"), day, periodType)) {
                days.add(((JSONObject) o).getString("date"));
            }
        }
        Map<String, JSONObject> byStudent = new LinkedHashMap<>();
        for (String d : days) {
            List<String> ranked = dayRanking(store, classId, d);
            for (int i = 0; i < ranked.size(); i++) {
                JSONObject row = byStudent.computeIfAbsent(ranked.get(i), id -> historyRow(store, id));
                if (i < 3) {
                    row.put("level" + (i + 1) + "Count", row.getIntValue("level" + (i + 1) + "Count") + 1);
                }
            }
        }
        List<JSONObject> rows = new ArrayList<>(byStudent.values());
        rows.sort((a, b) -> a.getIntValue("level1Count") != b.getIntValue("level1Count") ? b.getIntValue("level1Count") - a.getIntValue("level1Count")
                : a.getIntValue("level2Count") != b.getIntValue("level2Count") ? b.getIntValue("level2Count") - a.getIntValue("level2Count")
                : b.getIntValue("level3Count") - a.getIntValue("level3Count"));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("rankLevel", i + 1);
        }
        return rows;
    }

    /** A student's row of the period ranking, with no day ranked yet. */
    private static JSONObject historyRow(Store store, String studentId) {
        JSONObject row = new JSONObject(true);
        row.put("studentId", studentId);
        row.put("studentName", store.user(studentId).getString("username"));
        row.put("icon", store.user(studentId).getString("userhead"));
        for (String key : new String[]{"level1Count", "level2Count", "level3Count", "praiseCount"}) {
            row.put(key, 0);
        }
        return row;
    }

    // lr11: the contest's credits and claims
    /** A credit's or claim's time ("yyyy-MM-dd HH:mm", seconds optional). */
    private static long contestTime(JSONObject entry) {
        String time = entry.getString("time");
        try {
            return new SimpleDateFormat(time.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The Monday 0:00 of the week (Monday to Sunday) that holds time. */
    private static long contestWeek(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return cal.getTimeInMillis();
    }

    /** The season's first day 0:00 and the day after its last, 0:00. */
    private static long[] contestSeason(Store store) {
        JSONObject contest = store.object("contest");
        return new long[] {parseDay(contest.getString("tfBeginTime")), parseDay(contest.getString("tfEndTime")) + 86400000L};
    }

    /** Now, or the season's last moment once it is over: "this week" is the week of it. */
    private static long contestToday(Store store) {
        return Math.min(System.currentTimeMillis(), contestSeason(store)[1] - 1);
    }

    /** The claims of a class's credits in a subject, newest first. */
    private static List<JSONObject> contestClaims(Store store, String classId, String subjectId) {
        List<JSONObject> claims = store.findAll("contestClaims", "classId", classId);
        claims.removeIf(claim -> !claim.getString("subjectId").equals(subjectId));
        claims.sort((a, b) -> Long.compare(contestTime(b), contestTime(a)));
        return claims;
    }

    /** A teacher's classes in his subject (SmartCompetTeaClassBean): the credits their pupils won in it, claimed and not. */
    private static List<JSONObject> contestClasses(Store store, String teacherId) {
        List<JSONObject> classes = new ArrayList<>();
        JSONObject teacher = store.user(teacherId);
        JSONObject subject = teacher == null ? null : store.find("coachSubjects", "subjectName", teacher.getString("subjectName"));
        if (subject == null || teacher.getJSONArray("classIds") == null) {
            return classes;
        }
        String subjectId = subject.getString("subjectId");
        for (Object classId : teacher.getJSONArray("classIds")) {
            JSONObject clazz = store.clazz((String) classId);
            int score = 0, received = 0;
            for (Object o : store.list("contestCredits")) {
                JSONObject credit = (JSONObject) o;
                JSONObject student = store.user(credit.getString("studentId"));
                score += student != null && classId.equals(student.getString("classId"))
                        && subjectId.equals(credit.getString("subjectId")) ? credit.getIntValue("score") : 0;
            }
            for (JSONObject claim : contestClaims(store, (String) classId, subjectId)) {
                received += claim.getIntValue("score");
            }
            JSONObject item = new JSONObject(true);
            item.put("classId", classId);
            item.put("grade", clazz.getString("gradeNum"));
            item.put("subjectId", subjectId);
            item.put("classInfo", clazz.getString("className") + " " + subject.getString("subjectName"));
            item.put("score", String.valueOf(score));
            item.put("receivedScore", received);
            item.put("unclaimedScore", score - received);
            item.put("invalidScore", 0);
            classes.add(item);
        }
        return classes;
    }

    /** The credits a teacher claimed, this week or in all. */
    private static int contestClaimed(Store store, String teacherId, boolean thisWeek) {
        int score = 0;
        for (JSONObject claim : store.findAll("contestClaims", "teacherId", teacherId)) {
            boolean counts = !thisWeek || contestWeek(contestTime(claim)) == contestWeek(contestToday(store));
            score += counts ? claim.getIntValue("score") : 0;
        }
        return score;
    }

    /** A teacher's contest page (SmartCompetScoreBean): his claimed credits and ranks among the teachers, and his classes. */
    private static JSONObject contestTeacher(Store store, String teacherId) {
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("isAward", "0");
        for (boolean thisWeek : new boolean[] {true, false}) {
            int mine = contestClaimed(store, teacherId, thisWeek), rank = 1;
            for (Object o : store.list("users")) {
                JSONObject user = (JSONObject) o;
                rank += "TEACHER".equals(user.getString("dutyId"))
                        && contestClaimed(store, user.getString("userid"), thisWeek) > mine ? 1 : 0;
            }
            wrapper.put(thisWeek ? "weekScore" : "ladderScore", mine);
            wrapper.put(thisWeek ? "weekRank" : "ladderRank", mine > 0 ? rank : 0);
        }
        wrapper.put("tchClassInfos", contestClasses(store, teacherId));
        return wrapper;
    }

    /**
     * A stored wrong question in the QuestionDetailListBean shape: its options, the right ones as
     * 1-based numbers (trueAnswer), and the child's latest answer to it: the options chosen, right
     * or wrong and the seconds taken in the last done coaching that asked it.
     */
    private static JSONObject questionDetail(Store store, JSONObject q) {
        JSONObject latest = null;
        for (Object o : store.list("wrongCoachTasks")) {
            JSONObject task = (JSONObject) o;
            if (task.getJSONArray("answers") != null && task.getString("studentId").equals(q.getString("studentId"))) {
                for (Object a : task.getJSONArray("answers")) {
                    latest = q.getString("questionId").equals(((JSONObject) a).getString("questionId")) ? (JSONObject) a : latest;
                }
            }
        }
        StringBuilder trueAnswer = new StringBuilder();
        StringBuilder chosen = new StringBuilder();
        JSONArray options = new JSONArray();
        for (Object o : q.getJSONArray("answers") == null ? new JSONArray() : q.getJSONArray("answers")) {
            JSONObject a = (JSONObject) o;
            JSONObject option = new JSONObject(true);
            option.put("aId", a.getString("answerId"));
            option.put("aContent", a.getString("answerContent"));
            option.put("sortid", options.size() + 1);
            option.put("iscorrect", "1".equals(a.getString("isCorrect")));
            options.add(option);
            trueAnswer.append(option.getBooleanValue("iscorrect") ? String.valueOf(options.size()) : "");
            if (latest != null && latest.getJSONArray("aIds") != null && latest.getJSONArray("aIds").contains(a.getString("answerId"))) {
                chosen.append(chosen.length() == 0 ? "" : ",").append(a.getString("answerContent"));
            }
        }
        JSONObject questDTO = new JSONObject(true);
        questDTO.put("qId", q.getString("questionId"));
        questDTO.put("content", q.getString("contentAbstract"));
        questDTO.put("answerDTOs", options);
        JSONObject detail = new JSONObject(true);
        detail.put("questionType", q.getIntValue("qType"));
        detail.put("questionContent", q.getString("contentAbstract"));
        detail.put("trueAnswer", trueAnswer.toString());
        detail.put("questDTO", questDTO);
        if (latest != null) {
            detail.put("questionResult", String.valueOf(latest.getIntValue("rw")));
            detail.put("answerContent", chosen.toString());
            detail.put("duration", String.valueOf(latest.getLongValue("qTime") / 1000));
        }
        return detail;
    }

    /** A coaching question as QuestionDto's QuestionDetailBean, its options marked right and (given the child's answer) chosen. */
    private static JSONObject coachQuestion(JSONObject q, JSONArray chosen) {
        JSONObject question = new JSONObject(true);
        question.put("qId", q.getString("qId"));
        question.put("wrappedQID", q.getString("wrappedQID"));
        question.put("content", q.getString("content"));
        question.put("type", q.getIntValue("type"));
        JSONArray options = new JSONArray();
        for (Object a : q.getJSONArray("answers")) {
            JSONObject option = new JSONObject(true);
            option.put("aId", ((JSONObject) a).getString("answerId"));
            option.put("aContent", ((JSONObject) a).getString("answerContent"));
            option.put("sortid", options.size() + 1);
            if (chosen != null) {
                option.put("iscorrect", "1".equals(((JSONObject) a).getString("isCorrect")));
                option.put("isstuans", chosen.contains(((JSONObject) a).getString("answerId")));
            }
            options.add(option);
        }
        question.put("qAnswers", options);
        return question;
    }

    /** A challenge's questions as answered, in order: the child's options marked, right or wrong and the time. */
    private static JSONArray answeredQuestions(Store store, JSONObject challenge) {
        JSONArray questions = new JSONArray();
        for (Object o : challenge.getJSONArray("answers")) {
            JSONObject answer = (JSONObject) o;
            JSONObject question = coachQuestion(store.find("coachQuestions", "qId", answer.getString("qId")), answer.getJSONArray("aIds"));
            question.put("sortId", questions.size() + 1);
            question.put("rw", answer.getIntValue("rw"));
            question.put("qTime", answer.getLongValue("qTime"));
            questions.add(question);
        }
        return questions;
    }

    /** A smart-coaching task's challenges as answered, one group (HistoryQuestionDTO's WrapperBean) each. */
    private static JSONArray coachTaskHistory(Store store, String taskId) {
        JSONArray groups = new JSONArray();
        for (JSONObject challenge : store.findAll("coachChallenges", "taskId", taskId)) {
            JSONObject group = new JSONObject(true);
            group.put("order", groups.size() + 1);
            group.put("challengeQueList", answeredQuestions(store, challenge));
            groups.add(group);
        }
        return groups;
    }
}

// Part of the stand-in server (see StandInServer): the exam module. Quality evaluations (素质评价):
// the list, self/parent/peer evaluation of their items (qualityEva/evalAnswer stores the answers)
// and the report, which is worked out from the stored answers; a student's exam results; a teacher's
// exam list and its filter choices; a student's online exam (start, answer, hand in, its paper
// analysis); the answer-card questions of a homework (scantron/*); the supplementary books of a textbook
// (with no textbook named, of the teacher's main one).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ExamEndpoints implements StandInServer.Endpoints {
    static final int METHOD_SELF = 2;
    static final int METHOD_EACH = 3;
    static final int METHOD_PARENT = 4;
    static final int ITEM_TYPE_SELECT = 1;
    static final int STATE_ING = 2;
    static final int EXAM_ENDED = 5;

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        registerQuality(server, store);
        registerReport(server, store);
        registerExam(server, store);
        registerOnlineExam(server, store);
        registerWork(server, store);
    }

    // ---- quality evaluation: lists and answering ----

    private void registerQuality(StandInServer server, Store store) {
        server.register("qualityEva/checkGroupLeader", r -> {
            JSONObject wrapper = new JSONObject();
            int leader = 0;
            for (Object o : store.list("qualityEvals")) {
                JSONArray leaders = ((JSONObject) o).getJSONArray("groupLeaders");
                leader |= leaders != null && leaders.contains(r.param("userId")) ? 1 : 0;
            }
            wrapper.put("groupLeader", leader);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("qualityEva/getQualityEvalueList", r -> {
            String studentId = student(store, r);
            int evaType = r.intParam("evaType", 1);
            JSONArray list = new JSONArray();
            for (Object o : store.list("qualityEvals")) {
                JSONObject eva = (JSONObject) o;
                if (!eva.getString("schoolId").equals(r.param("schoolId", eva.getString("schoolId")))
                        || !eva.getJSONArray("evaTypes").contains(evaType)) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("evaId", eva.getString("evaId"));
                item.put("evaName", eva.getString("evaName"));
                item.put("state", eva.getIntValue("state"));
                item.put("selected", eva.getJSONArray("students").contains(studentId) ? 1 : 0);
                item.put("startTime", eva.getLongValue("startTime"));
                item.put("endTime", eva.getLongValue("endTime"));
                list.add(item);
            }
            return Reply.ok("wrapper", Reply.page(list, r));
        });
        server.register("qualityEva/getEvalueMyselfList", r -> {
            JSONObject eva = eva(store, r);
            if (eva == null) {
                return Reply.fail("评价不存在");
            }
            String studentId = student(store, r);
            int methodType = r.intParam("methodType", METHOD_SELF);
            int numSum = 0;
            int numNot = 0;
            JSONArray sections = new JSONArray();
            for (Object s : eva.getJSONArray("sections")) {
                JSONObject section = (JSONObject) s;
                int sectionNot = 0;
                JSONArray subjects = new JSONArray();
                for (Object sj : section.getJSONArray("subjects")) {
                    JSONObject subject = (JSONObject) sj;
                    JSONArray items = new JSONArray();
                    for (Object i : subject.getJSONArray("items")) {
                        JSONObject item = (JSONObject) i;
                        boolean done = isDone(store, eva, item, studentId, methodType, r.userId());
                        JSONObject row = new JSONObject();
                        row.put("itemId", item.getString("itemId"));
                        row.put("title", item.getString("title"));
                        row.put("desc", item.getString("desc"));
                        row.put("result", done ? 1 : 0);
                        items.add(row);
                        numSum++;
                        sectionNot += done ? 0 : 1;
                    }
                    JSONObject subjectRow = new JSONObject();
                    subjectRow.put("title", subject.getString("title"));
                    subjectRow.put("itemList", items);
                    subjects.add(subjectRow);
                }
                numNot += sectionNot;
                JSONObject sectionRow = new JSONObject();
                sectionRow.put("title", section.getString("title"));
                sectionRow.put("numNot", sectionNot);
                sectionRow.put("subjectList", subjects);
                sections.add(sectionRow);
            }
            JSONObject answer = Reply.ok();
            answer.put("numSum", numSum);
            answer.put("numNot", numNot);
            answer.put("sectionList", sections);
            return answer;
        });
        server.register("qualityEva/getEvalItemNavi", r -> {
            JSONObject eva = eva(store, r);
            if (eva == null) {
                return Reply.fail("评价不存在");
            }
            int methodType = r.intParam("methodType", METHOD_SELF);
            JSONArray units = new JSONArray();
            if (r.intParam("navType", 1) == 2) {
                // the items of one student
                String studentId = student(store, r);
                for (JSONObject item : items(eva)) {
                    JSONObject unit = new JSONObject();
                    unit.put("id", item.getString("itemId"));
                    unit.put("name", item.getString("title"));
                    unit.put("icon", "");
                    unit.put("isDone", isDone(store, eva, item, studentId, methodType, r.userId()) ? 1 : 0);
                    units.add(unit);
                }
            } else {
                // the students evaluated on one item
                JSONObject item = item(eva, r.param("itemId"));
                if (item == null) {
                    return Reply.fail("评价项不存在");
                }
                for (Object s : eva.getJSONArray("students")) {
                    JSONObject student = store.user((String) s);
                    if (student == null || student.getString("userid").equals(r.userId())) {
                        continue;
                    }
                    JSONObject unit = new JSONObject();
                    unit.put("id", student.getString("userid"));
                    unit.put("name", student.getString("username"));
                    unit.put("icon", student.getString("userhead"));
                    unit.put("isDone", isDone(store, eva, item, student.getString("userid"), methodType, r.userId()) ? 1 : 0);
                    units.add(unit);
                }
            }
            return Reply.ok("unitList", units);
        });
        server.register("qualityEva/getEvalItem", r -> {
            JSONObject eva = eva(store, r);
            JSONObject item = eva == null ? null : item(eva, r.param("itemId"));
            if (item == null) {
                return Reply.fail("评价项不存在");
            }
            String studentId = student(store, r);
            int methodType = r.intParam("methodType", METHOD_SELF);
            JSONArray details = new JSONArray();
            for (Object d : item.getJSONArray("details")) {
                JSONObject detail = (JSONObject) d;
                JSONObject saved = answer(store, eva, detail.getString("itemId"), studentId, methodType, r.userId());
                JSONObject view = new JSONObject();
                view.put("itemId", detail.getString("itemId"));
                view.put("itemType", detail.getIntValue("itemType"));
                view.put("desc", detail.getString("desc"));
                view.put("sex", detail.getIntValue("sex"));
                if (detail.getIntValue("itemType") == ITEM_TYPE_SELECT) {
                    JSONArray options = new JSONArray();
                    for (Object op : detail.getJSONArray("options")) {
                        JSONObject option = (JSONObject) ((JSONObject) op).clone();
                        option.put("isSelect", saved != null && option.getString("value").equals(saved.getString("value")) ? 1 : 0);
                        options.add(option);
                    }
                    view.put("optionList", options);
                } else {
                    view.put("fillValue", saved == null ? "" : saved.getString("value"));
                    view.put("resources", saved == null ? new JSONArray() : saved.getJSONArray("resources"));
                }
                details.add(view);
            }
            JSONObject content = new JSONObject();
            content.put("sexItemId", "");
            content.put("sexValue", 0);
            content.put("itemList", details);
            JSONObject answer = Reply.ok();
            answer.put("sectionName", sectionOf(eva, item).getString("title"));
            answer.put("subjectName", item.getString("title"));
            answer.put("subjectDesc", item.getString("desc"));
            answer.put("subjectType", item.getIntValue("subjectType"));
            answer.put("subjectContent", content);
            answer.put("referList", refers(store, eva, item, studentId, methodType));
            return answer;
        });
        server.register("qualityEva/evalAnswer", r -> {
            JSONObject eva = eva(store, r);
            if (eva == null) {
                return Reply.fail("评价不存在");
            }
            if (eva.getIntValue("state") != STATE_ING) {
                return Reply.fail("评价未开始或已结束");
            }
            JSONArray answers;
            try {
                answers = JSON.parseArray(r.param("answers"));
            } catch (RuntimeException e) {
                answers = null;
            }
            if (answers == null || answers.isEmpty()) {
                return Reply.fail("请先作答");
            }
            String studentId = student(store, r);
            int methodType = r.intParam("methodType", METHOD_SELF);
            List<JSONObject> accepted = new ArrayList<>();
            for (Object a : answers) {
                JSONObject given = (JSONObject) a;
                JSONObject detail = detail(eva, given.getString("itemId"));
                if (detail == null) {
                    return Reply.fail("评价项不存在");
                }
                String value = given.getString("value") == null ? "" : given.getString("value");
                if (detail.getIntValue("itemType") == ITEM_TYPE_SELECT && option(detail, value) == null) {
                    return Reply.fail("请选择有效的选项");
                }
                JSONObject record = new JSONObject();
                record.put("evaId", eva.getString("evaId"));
                record.put("studentId", studentId);
                record.put("methodType", methodType);
                record.put("evaluatorId", r.userId());
                record.put("itemId", detail.getString("itemId"));
                record.put("itemType", detail.getIntValue("itemType"));
                record.put("value", value);
                record.put("resources", given.getJSONArray("resources") == null ? new JSONArray() : given.getJSONArray("resources"));
                record.put("time", System.currentTimeMillis());
                accepted.add(record);
            }
            for (JSONObject record : accepted) {
                JSONObject old = answer(store, eva, record.getString("itemId"), studentId, methodType, r.userId());
                if (old != null) {
                    store.list("qualityAnswers").remove(old);
                }
                store.list("qualityAnswers").add(record);
            }
            return Reply.ok();
        });
        server.register("qualityEva/getClassInfo", r -> {
            JSONObject eva = eva(store, r);
            if (eva == null) {
                return Reply.fail("评价不存在");
            }
            JSONArray list = new JSONArray();
            for (Object c : eva.getJSONArray("classIds")) {
                JSONObject clazz = store.clazz((String) c);
                int total = 0;
                for (Object s : eva.getJSONArray("students")) {
                    JSONObject student = store.user((String) s);
                    total += student != null && clazz.getString("classId").equals(student.getString("classId")) ? 1 : 0;
                }
                JSONObject row = new JSONObject();
                row.put("classId", clazz.getString("classId"));
                row.put("className", clazz.getString("className"));
                row.put("totalNum", total);
                row.put("residualNum", total);
                row.put("addAbleNum", 0);
                list.add(row);
            }
            return Reply.ok("wrapper", list);
        });
        server.register("qualityEva/getStudentEvalueList", r -> {
            JSONObject eva = eva(store, r);
            if (eva == null) {
                return Reply.fail("评价不存在");
            }
            List<JSONObject> items = items(eva);
            JSONArray list = new JSONArray();
            for (JSONObject student : students(store, eva, r.param("classId"))) {
                JSONObject row = new JSONObject();
                row.put("userId", student.getString("userid"));
                row.put("userName", student.getString("username"));
                row.put("userIcon", student.getString("userhead"));
                counts(row, store, eva, items, java.util.Collections.singletonList(student));
                list.add(row);
            }
            return Reply.ok("wrapper", list);
        });
        server.register("qualityEva/getIndexEvalueList", r -> {
            JSONObject eva = eva(store, r);
            if (eva == null) {
                return Reply.fail("评价不存在");
            }
            List<JSONObject> students = students(store, eva, r.param("classId"));
            JSONArray sections = new JSONArray();
            for (Object s : eva.getJSONArray("sections")) {
                JSONObject section = (JSONObject) s;
                JSONArray subjects = new JSONArray();
                for (Object sj : section.getJSONArray("subjects")) {
                    JSONObject subject = (JSONObject) sj;
                    JSONArray rows = new JSONArray();
                    for (Object i : subject.getJSONArray("items")) {
                        JSONObject item = (JSONObject) i;
                        JSONObject row = new JSONObject();
                        row.put("itemId", item.getString("itemId"));
                        row.put("title", item.getString("title"));
                        counts(row, store, eva, java.util.Collections.singletonList(item), students);
                        rows.add(row);
                    }
                    JSONObject subjectRow = new JSONObject();
                    subjectRow.put("title", subject.getString("title"));
                    subjectRow.put("itemList", rows);
                    subjects.add(subjectRow);
                }
                JSONObject sectionRow = new JSONObject();
                sectionRow.put("title", section.getString("title"));
                sectionRow.put("subjectList", subjects);
                sections.add(sectionRow);
            }
            return Reply.ok("wrapper", sections);
        });
    }

    // ---- quality evaluation: the report, worked out from the answers ----

    private void registerReport(StandInServer server, Store store) {
        server.register("qualityEva/getDataReportPage", r -> {
            JSONObject eva = eva(store, r);
            if (eva == null) {
                return Reply.fail("评价不存在");
            }
            JSONObject wrapper = new JSONObject();
            wrapper.put("evaName", eva.getString("evaName"));
            wrapper.put("list", eva.getJSONObject("report").getJSONArray("pages"));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("qualityEva/getDataAnalysisReport", r -> {
            JSONObject eva = eva(store, r);
            if (eva == null) {
                return Reply.fail("评价不存在");
            }
            String studentId = student(store, r);
            JSONObject evaSta = new JSONObject();
            evaSta.put("totalStudentsCount", items(eva).size());
            evaSta.put("levelsDTOS", levels(store, eva, items(eva), studentId));
            JSONArray perSection = new JSONArray();
            for (Object s : eva.getJSONArray("sections")) {
                JSONObject section = (JSONObject) s;
                JSONObject row = new JSONObject();
                row.put("itemName", section.getString("title"));
                row.put("levels", levels(store, eva, sectionItems(section), studentId));
                perSection.add(row);
            }
            JSONObject wrapper = new JSONObject();
            wrapper.put("evaSta", evaSta);
            wrapper.put("tchInfo", teacherComment(store, eva, studentId));
            wrapper.put("levelsCountItemsList", perSection);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("qualityEva/getQualitySumDetailList", r -> {
            JSONObject eva = eva(store, r);
            if (eva == null) {
                return Reply.fail("评价不存在");
            }
            String studentId = student(store, r);
            JSONObject section = section(eva, r.param("itemId"));
            List<JSONObject> items = section == null ? items(eva) : sectionItems(section);
            JSONArray radar = new JSONArray();
            for (JSONObject item : items) {
                JSONObject select = selectDetail(item);
                if (select == null) {
                    continue;
                }
                JSONObject latest = latestAnswer(store, eva, select.getString("itemId"), studentId);
                JSONObject option = latest == null ? null : option(select, latest.getString("value"));
                JSONObject point = new JSONObject();
                point.put("itemName", item.getString("title"));
                point.put("levelName", option == null ? "未评" : option.getString("name"));
                point.put("maxNum", maxValue(select));
                point.put("score", option == null ? 0 : option.getIntValue("value"));
                point.put("level", option == null ? 0 : option.getIntValue("value"));
                radar.add(point);
            }
            JSONObject wrapper = new JSONObject();
            wrapper.put("itemsSourcesChangeList", radar);
            wrapper.put("classEvaScoreItemsList", radar);
            JSONObject summary = new JSONObject();
            summary.put("count", items.size());
            summary.put("levels", levels(store, eva, items, studentId));
            JSONArray summaries = new JSONArray();
            summaries.add(summary);
            wrapper.put("itemsSourcesList", summaries);
            JSONObject comprehensive = new JSONObject();
            comprehensive.put("itemName", section == null ? eva.getString("evaName") : section.getString("title"));
            JSONObject comment = teacherComment(store, eva, studentId);
            JSONObject evaStudent = new JSONObject();
            float level = averageLevel(radar);
            evaStudent.put("level", level);
            evaStudent.put("levelName", radar.isEmpty() ? "" : levelName(level));
            if (comment != null) {
                evaStudent.put("comment", comment.getString("comment"));
                evaStudent.put("tchName", comment.getString("tchName"));
                evaStudent.put("icon", comment.getString("icon"));
                evaStudent.put("date", comment.getLongValue("date"));
            }
            comprehensive.put("evaStudentDTO", evaStudent);
            wrapper.put("comprehensiveSummary", comprehensive);
            JSONArray development = new JSONArray();
            for (JSONObject item : items) {
                JSONObject row = new JSONObject();
                row.put("type", 1);
                row.put("itemName", item.getString("title"));
                row.put("weight", item.getString("weight"));
                row.put("content", item.getString("desc"));
                row.put("systemDataDes", "");
                JSONArray levels = new JSONArray();
                for (JSONObject record : answersOf(store, eva, item, studentId)) {
                    JSONObject entry = new JSONObject();
                    entry.put("comment", methodName(store, record));
                    entry.put("levelName", answerText(eva, record));
                    levels.add(entry);
                }
                row.put("levelsDTOS", levels);
                development.add(row);
            }
            JSONObject stuReference = new JSONObject();
            stuReference.put("academicDevelopment", development);
            JSONArray physical = eva.getJSONObject("report").getJSONObject("physical").getJSONArray(studentId);
            stuReference.put("physicalItemList", physical == null ? new JSONArray() : physical);
            JSONObject reference = new JSONObject();
            reference.put("stuReferenceData", stuReference);
            wrapper.put("referenceData", reference);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("qualityEva/getAcademicBurden", r -> {
            JSONObject eva = eva(store, r);
            if (eva == null) {
                return Reply.fail("评价不存在");
            }
            return Reply.ok("wrapper", eva.getJSONObject("report").getJSONObject("burden").getJSONObject(student(store, r)));
        });
        server.register("qualityEva/getAchievementReport", r -> {
            JSONObject eva = eva(store, r);
            if (eva == null) {
                return Reply.fail("评价不存在");
            }
            JSONArray list = eva.getJSONObject("report").getJSONObject("achievements").getJSONArray(student(store, r));
            return Reply.ok("wrapper", list == null ? new JSONArray() : list);
        });
        server.register("qualityEva/getEvalDetail", r -> {
            JSONObject eva = eva(store, r);
            if (eva == null) {
                return Reply.fail("评价不存在");
            }
            String studentId = student(store, r);
            JSONArray pages = new JSONArray();
            for (Object s : eva.getJSONArray("sections")) {
                JSONObject section = (JSONObject) s;
                JSONArray subjects = new JSONArray();
                for (Object sj : section.getJSONArray("subjects")) {
                    JSONObject subject = (JSONObject) sj;
                    long latest = 0;
                    JSONArray rows = new JSONArray();
                    for (Object i : subject.getJSONArray("items")) {
                        JSONObject item = (JSONObject) i;
                        JSONObject select = selectDetail(item);
                        JSONArray given = new JSONArray();
                        for (JSONObject record : answersOf(store, eva, item, studentId)) {
                            latest = Math.max(latest, record.getLongValue("time"));
                            JSONObject opt = new JSONObject();
                            opt.put("title", methodName(store, record));
                            opt.put("time", record.getLongValue("time"));
                            opt.put("subContent", answerText(eva, record));
                            opt.put("mobileFileList", record.getJSONArray("resources"));
                            JSONArray options = new JSONArray();
                            if (select != null) {
                                for (Object op : select.getJSONArray("options")) {
                                    JSONObject option = (JSONObject) op;
                                    JSONObject view = new JSONObject();
                                    view.put("levelName", option.getString("name"));
                                    view.put("isSelect", option.getString("value").equals(record.getString("value")));
                                    options.add(view);
                                }
                            }
                            opt.put("optionDTOList", options);
                            given.add(opt);
                        }
                        JSONObject row = new JSONObject();
                        row.put("itemType", select != null ? 1 : 3);
                        row.put("title", item.getString("title"));
                        row.put("subtitle", item.getString("desc"));
                        row.put("stuTitle", "评价记录");
                        row.put("stuSubTitle", given.isEmpty() ? "暂无评价" : "");
                        row.put("stuOptDTOList", given);
                        rows.add(row);
                    }
                    JSONObject subjectRow = new JSONObject();
                    subjectRow.put("title", subject.getString("title"));
                    subjectRow.put("mobileTitle", subject.getString("title"));
                    subjectRow.put("projectType", 1);
                    subjectRow.put("latestEditTime", latest);
                    subjectRow.put("itemList", rows);
                    subjects.add(subjectRow);
                }
                JSONObject page = new JSONObject();
                page.put("title", section.getString("title"));
                page.put("subjectList", subjects);
                pages.add(page);
            }
            return Reply.ok("wrapper", pages);
        });
        server.register("qualityEva/getEvalWeightList", r -> {
            JSONObject eva = eva(store, r);
            if (eva == null) {
                return Reply.fail("评价不存在");
            }
            JSONArray sections = new JSONArray();
            for (Object s : eva.getJSONArray("sections")) {
                JSONObject section = (JSONObject) s;
                JSONArray subjects = new JSONArray();
                for (Object sj : section.getJSONArray("subjects")) {
                    JSONObject subject = (JSONObject) sj;
                    JSONArray rows = new JSONArray();
                    for (Object i : subject.getJSONArray("items")) {
                        JSONObject item = (JSONObject) i;
                        JSONObject row = new JSONObject();
                        row.put("title", item.getString("title"));
                        row.put("weight", item.getString("weight") + "%");
                        rows.add(row);
                    }
                    JSONObject subjectRow = new JSONObject();
                    subjectRow.put("title", subject.getString("title"));
                    subjectRow.put("itemList", rows);
                    subjects.add(subjectRow);
                }
                JSONObject sectionRow = new JSONObject();
                sectionRow.put("title", section.getString("title"));
                sectionRow.put("subjectList", subjects);
                sections.add(sectionRow);
            }
            JSONObject wrapper = new JSONObject();
            wrapper.put("sectionDTOList", sections);
            return Reply.ok("wrapper", wrapper);
        });
    }

    // ---- exams ----

    private void registerOnlineExam(StandInServer server, Store store) {
        // an online exam a student answers: starting it opens the student's session (one per exam),
        // each question's answer is kept in it, and handing in closes it
        server.register("exam/student/leftTimeToStartExam", r -> {
            JSONObject exam = store.find("onlineExams", "eeId", r.param("eeId"));
            if (exam == null) {
                return Reply.fail("考试不存在");
            }
            long left = Math.max(0, exam.getLongValue("beginTime") - System.currentTimeMillis());
            JSONObject reply = Reply.ok("leftTime", left);
            reply.put("examStatus", left > 0 ? 3 : 4);
            return reply;
        });
        server.register("exam/student/startExam", r -> {
            JSONObject exam = store.find("onlineExams", "eeId", r.param("eeId"));
            if (exam == null) {
                return Reply.fail("考试不存在");
            }
            JSONObject session = session(store, exam.getString("eeId"), student(store, r), true);
            JSONObject log = new JSONObject();
            log.put("esId", session.getString("esId"));
            log.put("finishState", session.getIntValue("finishState"));
            log.put("startTime", session.getLongValue("startTime"));
            log.put("timeStamp", System.currentTimeMillis());
            JSONObject dto = (JSONObject) exam.clone();
            dto.remove("qGroup");
            JSONObject reply = Reply.ok("examLog", log);
            reply.put("eExamDTO", dto);
            reply.put("qGroup", examGroups(exam, session));
            return reply;
        });
        server.register("exam/student/submitQuestion", r -> {
            JSONObject session = store.find("examSessions", "esId", r.param("esId"));
            if (session == null || !session.getString("studentId").equals(student(store, r))) {
                return Reply.fail("考试不存在");
            }
            if (session.getIntValue("finishState") != 0) {
                return Reply.fail("已经交卷，不能继续答题。", "已经交卷，不能继续答题。");
            }
            JSONObject answer = new JSONObject();
            answer.put("content", r.param("content"));
            answer.put("duration", r.param("duration", "0"));
            session.getJSONObject("answers").put(r.param("qId"), answer);
            return Reply.ok();
        });
        server.register("exam/student/submitExam", r -> {
            JSONObject session = store.find("examSessions", "esId", r.param("esId"));
            if (session == null || !session.getString("studentId").equals(student(store, r))) {
                return Reply.fail("考试不存在");
            }
            session.put("finishState", 1);
            session.put("endTime", System.currentTimeMillis());
            return Reply.ok();
        });
        // the student's online exams, each with its state for this student: 3 not begun, 2 begun but
        // not started by the student, 1 answering, 7 handed in (no answers published), 5 handed in
        // (answers published), 6 over without a session; remainTime counts to the state's next change
        server.register("exam/student/getExamList", r -> {
            JSONObject student = store.user(student(store, r));
            JSONArray list = new JSONArray();
            long now = System.currentTimeMillis();
            for (JSONObject exam : store.findAll("onlineExams", "classId", student == null ? "" : student.getString("classId"))) {
                JSONObject session = session(store, exam.getString("eeId"), student.getString("userid"), false);
                boolean open = store.find("examSessions", "esId", session.getString("esId")) != null;
                long end = session.getLongValue("startTime") + exam.getLongValue("durationTime") * 60000L;
                int status;
                long remain = 0;
                if (open && session.getIntValue("finishState") == 0 && now < end) {
                    status = 1;
                    remain = end - now;
                } else if (open) {
                    status = exam.getBooleanValue("publishAnswer") ? 5 : 7;
                } else if (now < exam.getLongValue("beginTime")) {
                    status = 3;
                    remain = exam.getLongValue("beginTime") - now;
                } else if (now < exam.getLongValue("endTime")) {
                    status = 2;
                    remain = exam.getLongValue("endTime") - now;
                } else {
                    status = 6;
                }
                JSONObject row = new JSONObject();
                for (String key : new String[]{"eeId", "eneId", "examName", "subjectId", "subjectName", "eType",
                        "beginTime", "endTime", "durationTime"}) {
                    row.put(key, exam.get(key));
                }
                row.put("fullScore", onlineFullScore(exam));
                JSONObject teacher = store.user(exam.getString("teacherId"));
                row.put("teacherName", teacher == null ? "" : teacher.getString("username"));
                row.put("examStatus", status);
                row.put("remainTime", remain);
                row.put("sourceType", "1");
                list.add(row);
            }
            return Reply.ok("studentExamDTOList", Reply.page(list, r));
        });
        server.register("exam/management/paperAnalysis", r -> {
            JSONObject exam = store.find("onlineExams", "eeId", r.param("eeId"));
            if (exam == null) {
                return Reply.fail("考试不存在");
            }
            JSONObject session = session(store, exam.getString("eeId"), student(store, r), false);
            JSONObject reply = Reply.ok("qGroup", examGroups(exam, session));
            reply.put("publishDate", exam.getString("publishDate"));
            reply.put("publishAnswer", exam.getBooleanValue("publishAnswer"));
            return reply;
        });
    }

    private static JSONObject session(Store store, String eeId, String studentId, boolean create) {
        for (JSONObject session : store.findAll("examSessions", "eeId", eeId)) {
            if (session.getString("studentId").equals(studentId)) {
                return session;
            }
        }
        JSONObject session = new JSONObject();
        session.put("esId", store.newId("es"));
        session.put("eeId", eeId);
        session.put("studentId", studentId);
        session.put("finishState", 0);
        session.put("startTime", System.currentTimeMillis());
        session.put("answers", new JSONObject());
        if (create) {
            store.list("examSessions").add(session);
        }
        return session;
    }

    /** The exam's question groups, each question with the student's answer of the session. */
    private static JSONArray examGroups(JSONObject exam, JSONObject session) {
        JSONArray groups = (JSONArray) exam.getJSONArray("qGroup").clone();
        for (int i = 0; i < groups.size(); i++) {
            JSONObject group = (JSONObject) groups.getJSONObject(i).clone();
            JSONArray questions = new JSONArray();
            for (Object o : group.getJSONArray("questions")) {
                JSONObject question = (JSONObject) ((JSONObject) o).clone();
                JSONObject answer = session.getJSONObject("answers").getJSONObject(question.getString("qId"));
                // 1 answered right, 0 answered wrong, 2 not answered
                question.put("rw", answer == null ? 2 : rightAnswer(question).equalsIgnoreCase(String.valueOf(answer.getString("content")).trim()) ? 1 : 0);
                if (answer != null) {
                    question.put("userAnswer", java.util.Collections.singletonList(answer.getString("content")));
                }
                questions.add(question);
            }
            group.put("questions", questions);
            groups.set(i, group);
        }
        return groups;
    }

    /**
     * A question's right answer in the form the app hands it in ("$" between the parts): a choice
     * question's right answer ids, a translation's other side (English to Chinese, itemType 54: the
     * translation; Chinese to English: the content).
     */
    private static String rightAnswer(JSONObject question) {
        JSONObject quest = question.getJSONObject("quest");
        JSONArray answers = quest.getJSONArray("answerDTOs");
        if (answers != null && !answers.isEmpty()) {
            List<String> ids = new ArrayList<>();
            for (Object o : answers) {
                if (((JSONObject) o).getBooleanValue("iscorrect")) {
                    ids.add(((JSONObject) o).getString("aId"));
                }
            }
            return String.join("$", ids);
        }
        String right = question.getIntValue("itemType") == 54 ? quest.getString("translate") : quest.getString("content");
        return right == null ? "" : right.trim();
    }

    private void registerExam(StandInServer server, Store store) {
        // the teacher's exam list: the exams of the teacher's classes (or of the chosen ones)
        server.register("exam/management/newListExam", r -> {
            List<Object> classIds = jsonList(r.param("classIdList"));
            if (classIds.isEmpty()) {
                JSONObject user = store.user(r.userId());
                classIds = user == null || user.getJSONArray("classIds") == null ? new ArrayList<>() : user.getJSONArray("classIds");
            }
            JSONArray list = new JSONArray();
            for (Object o : store.list("exams")) {
                JSONObject exam = (JSONObject) o;
                int status = exam.getIntValue("nExamStatus");
                if (!classIds.contains(exam.getString("classId"))
                        || !matches(r.param("subjectId"), exam.getString("subjectId"))
                        || !matches(r.param("examType"), exam.getString("eType"))
                        || !matches(r.param("nExamType"), String.valueOf(status))
                        || !matches(r.param("sourceType"), exam.getString("sourceType"))
                        || (r.intParam("type", 2) == 0 && status == EXAM_ENDED)) {
                    continue;
                }
                JSONObject row = new JSONObject();
                for (String key : new String[]{"examName", "subjectId", "subjectName", "sponsorName", "sourceType",
                        "fullScore", "beginTime", "endTime", "durationTime", "nExamStatus", "markStatus", "testPaperType", "uType"}) {
                    row.put(key, exam.get(key));
                }
                row.put("eId", exam.getString("examId"));
                row.put("eneId", exam.getString("examId"));
                row.put("className", store.clazz(exam.getString("classId")).getString("className"));
                row.put("totalCount", exam.getJSONObject("results").size());
                list.add(row);
            }
            return Reply.ok("wrapper", Reply.page(list, r));
        });
        // the filter choices: the teacher's classes, the subjects of their exams, and the fixed lists
        server.register("exam/common/getExamQueryParam", r -> {
            JSONObject user = store.user(r.userId());
            JSONArray classes = new JSONArray();
            JSONArray subjects = new JSONArray();
            List<Object> classIds = user == null || user.getJSONArray("classIds") == null ? new ArrayList<>() : user.getJSONArray("classIds");
            for (Object id : classIds) {
                JSONObject row = new JSONObject();
                row.put("classId", id);
                row.put("className", store.clazz((String) id).getString("className"));
                classes.add(row);
            }
            List<String> subjectIds = new ArrayList<>();
            for (Object o : store.list("exams")) {
                JSONObject exam = (JSONObject) o;
                if (classIds.contains(exam.getString("classId")) && !subjectIds.contains(exam.getString("subjectId"))) {
                    subjectIds.add(exam.getString("subjectId"));
                    JSONObject row = new JSONObject();
                    row.put("subjectId", exam.getString("subjectId"));
                    row.put("subjectName", exam.getString("subjectName"));
                    subjects.add(row);
                }
            }
            JSONObject wrapper = new JSONObject(store.object("examFilter"));
            wrapper.put("classList", classes);
            wrapper.put("subjectList", subjects);
            return Reply.ok("wrapper", wrapper);
        });
        // one exam of the teacher: its row as in the list, with the score bands of the entered scores
        // (excellent from 90%, good from 75%, pass from 60% of the full score)
        server.register("exam/management/oneExam", r -> {
            JSONObject exam = store.find("exams", "examId", r.param("eeId"));
            JSONObject online = store.find("onlineExams", "eeId", r.param("eeId"));
            if (exam == null && online != null) {
                // an online exam (its sessions carry no entered scores): its full score from its
                // groups, its state from its times (1 not begun, 2 going on, 5 over)
                exam = (JSONObject) online.clone();
                exam.put("examId", online.getString("eeId"));
                exam.put("sourceType", 1);
                JSONObject teacher = store.user(online.getString("teacherId"));
                exam.put("sponsorName", teacher == null ? "" : teacher.getString("username"));
                exam.put("fullScore", onlineFullScore(online));
                long now = System.currentTimeMillis();
                exam.put("nExamStatus", now < online.getLongValue("beginTime") ? 1 : now < online.getLongValue("endTime") ? 2 : EXAM_ENDED);
                exam.put("results", new JSONObject());
            }
            if (exam == null) {
                return Reply.fail("考试不存在");
            }
            JSONObject row = new JSONObject();
            for (String key : new String[]{"examName", "subjectId", "subjectName", "sponsorName", "sourceType",
                    "fullScore", "beginTime", "endTime", "durationTime", "nExamStatus", "markStatus", "testPaperType", "uType"}) {
                row.put(key, exam.get(key));
            }
            row.put("eId", exam.getString("examId"));
            row.put("eneId", exam.getString(online != null ? "eneId" : "examId"));
            row.put("className", store.clazz(exam.getString("classId")).getString("className"));
            int[] bands = new int[4];
            int scored = 0;
            for (Object o : exam.getJSONObject("results").values()) {
                JSONObject result = (JSONObject) o;
                if (result.getIntValue("recordStatus") != 1) {
                    continue;
                }
                float rate = totalScore(exam, result) / exam.getFloatValue("fullScore");
                bands[rate >= 0.9f ? 0 : rate >= 0.75f ? 1 : rate >= 0.6f ? 2 : 3]++;
                scored++;
            }
            String[] names = {"first", "second", "third", "fourth"};
            for (int i = 0; i < 4; i++) {
                row.put(names[i] + "Count", bands[i]);
                row.put(names[i] + "Percentage", scored == 0 ? 0 : bands[i] * 100 / scored);
            }
            row.put("totalCount", scored);
            return Reply.ok("wrapper", row);
        });
        // score entry: the students of the exam's class with their entered scores ("-1" none, "-99" absent)
        server.register("exam/tch/getAttendExamList", r -> {
            JSONObject exam = store.find("exams", "examId", r.param("eeId"));
            if (exam == null) {
                return Reply.fail("考试不存在");
            }
            JSONArray list = new JSONArray();
            for (JSONObject student : store.findAll("users", "classId", exam.getString("classId"))) {
                if (!"STUDENT".equals(student.getString("dutyId"))) {
                    continue;
                }
                JSONObject result = exam.getJSONObject("results").getJSONObject(student.getString("userid"));
                int record = result == null ? 0 : result.getIntValue("recordStatus");
                JSONObject row = new JSONObject();
                row.put("userId", student.getString("userid"));
                row.put("userName", student.getString("username"));
                row.put("icon", student.getString("userhead"));
                row.put("score", record == 1 ? String.valueOf(totalScore(exam, result)) : record == 2 ? "-99" : "-1");
                list.add(row);
            }
            return Reply.ok("wrapper", list);
        });
        server.register("exam/tch/editScore", r -> {
            JSONObject exam = store.find("exams", "examId", r.param("eeId"));
            if (exam == null) {
                return Reply.fail("考试不存在");
            }
            List<String> scores = textList(r, "scoreList");
            List<String> studentIds = textList(r, "studentIdList");
            if (scores.size() != studentIds.size()) {
                return Reply.fail("分数与学生不对应");
            }
            for (int i = 0; i < scores.size(); i++) {
                JSONObject result = new JSONObject();
                String score = scores.get(i);
                result.put("recordStatus", "-99".equals(score) ? 2 : "-1".equals(score) ? 0 : 1);
                if (result.getIntValue("recordStatus") == 1) {
                    result.put("score", Float.parseFloat(score));
                }
                exam.getJSONObject("results").put(studentIds.get(i), result);
            }
            return Reply.ok();
        });
        server.register("exam/student/getAttendExamList", r -> {
            String studentId = student(store, r);
            JSONArray list = new JSONArray();
            for (Object o : store.list("exams")) {
                JSONObject exam = (JSONObject) o;
                JSONObject result = exam.getJSONObject("results").getJSONObject(studentId);
                if (result == null) {
                    continue;
                }
                JSONObject row = new JSONObject();
                row.put("examName", exam.getString("examName"));
                row.put("fullScore", exam.getIntValue("fullScore"));
                row.put("score", (long) totalScore(exam, result));
                row.put("beginTime", exam.getLongValue("beginTime"));
                row.put("endTime", exam.getLongValue("endTime"));
                row.put("eType", exam.getIntValue("eType"));
                row.put("subjectName", exam.getString("subjectName"));
                row.put("rank", result.getIntValue("rank"));
                // 1 scored, 0 not entered yet, 2 absent
                row.put("recordStatus", result.getIntValue("recordStatus"));
                row.put("sourceType", exam.getIntValue("sourceType"));
                list.add(row);
            }
            return Reply.ok("wrapper", Reply.page(list, r));
        });
        server.register("exam/offlineExam/getStudentStatistics", r -> {
            JSONObject exam = store.find("exams", "examId", r.param("eeId"));
            JSONObject student = store.user(student(store, r));
            if (exam == null || student == null) {
                return Reply.fail("考试不存在");
            }
            JSONObject result = exam.getJSONObject("results").getJSONObject(student.getString("userid"));
            JSONObject wrapper = new JSONObject();
            wrapper.put("examName", exam.getString("examName"));
            wrapper.put("className", store.clazz(student.getString("classId")).getString("className"));
            wrapper.put("studentName", student.getString("username"));
            wrapper.put("studentId", student.getString("userid"));
            wrapper.put("classId", student.getString("classId"));
            wrapper.put("icon", student.getString("userhead"));
            wrapper.put("sponsorName", exam.getString("sponsorName"));
            wrapper.put("beginTime", exam.getLongValue("beginTime"));
            wrapper.put("endTime", exam.getLongValue("endTime"));
            wrapper.put("totalScore", result == null ? "" : String.valueOf(totalScore(exam, result)));
            JSONArray scores = new JSONArray();
            int sort = 1;
            for (Object g : exam.getJSONArray("groups")) {
                JSONObject group = (JSONObject) g;
                float score = 0;
                for (Object q : group.getJSONArray("questions")) {
                    JSONObject given = answerOf(result, ((JSONObject) q).getString("qId"));
                    score += given == null ? 0 : given.getFloatValue("score");
                }
                JSONObject row = new JSONObject();
                row.put("sort", sort++);
                row.put("score", String.valueOf(score));
                row.put("itemType", String.valueOf(group.getIntValue("qType")));
                row.put("itemDesc", group.getString("qTypeName"));
                scores.add(row);
            }
            wrapper.put("questScoreList", scores);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("exam/management/studentExamDetail", r -> {
            JSONObject exam = store.find("exams", "examId", r.param("eeId"));
            if (exam == null) {
                return Reply.fail("考试不存在");
            }
            return Reply.ok("wrapper", groups(r, exam, exam.getJSONObject("results").getJSONObject(student(store, r))));
        });
        server.register("exam/management/detail", r -> {
            JSONObject exam = store.find("exams", "examId", r.param("eeId"));
            JSONObject student = store.user(student(store, r));
            if (exam == null || student == null) {
                return Reply.fail("考试不存在");
            }
            JSONObject result = exam.getJSONObject("results").getJSONObject(student.getString("userid"));
            JSONObject user = new JSONObject();
            user.put("userId", student.getString("userid"));
            user.put("userName", student.getString("username"));
            user.put("icon", student.getString("userhead"));
            user.put("className", store.clazz(student.getString("classId")).getString("className"));
            JSONObject statistic = new JSONObject();
            int right = 0;
            int wrong = 0;
            for (Object g : exam.getJSONArray("groups")) {
                for (Object q : ((JSONObject) g).getJSONArray("questions")) {
                    JSONObject given = answerOf(result, ((JSONObject) q).getString("qId"));
                    right += given != null && given.getIntValue("rw") == 1 ? 1 : 0;
                    wrong += given != null && given.getIntValue("rw") != 1 ? 1 : 0;
                }
            }
            statistic.put("correctNum", right);
            statistic.put("wrongNum", wrong);
            statistic.put("rank", result == null ? 0 : result.getIntValue("rank"));
            statistic.put("score", result == null ? 0 : totalScore(exam, result));
            JSONObject examDTO = new JSONObject();
            examDTO.put("examName", exam.getString("examName"));
            examDTO.put("fullScore", exam.getIntValue("fullScore"));
            examDTO.put("durationTime", exam.getIntValue("durationTime"));
            examDTO.put("sourceType", exam.getIntValue("sourceType"));
            JSONObject wrapper = new JSONObject();
            wrapper.put("questList", groups(r, exam, result));
            wrapper.put("examDTO", examDTO);
            wrapper.put("user", user);
            wrapper.put("statisticDTO", statistic);
            return Reply.ok("wrapper", wrapper);
        });
    }

    // ---- answer-card homework and supplementary books ----

    private void registerWork(StandInServer server, Store store) {
        server.register("scantron/addScantronQuestion", r -> {
            JSONArray questions;
            try {
                questions = JSON.parseArray(r.param("questions"));
            } catch (RuntimeException e) {
                questions = null;
            }
            if (questions == null || questions.isEmpty()) {
                return Reply.fail("答题卡没有题目");
            }
            JSONArray ids = new JSONArray();
            for (Object o : questions) {
                JSONObject question = (JSONObject) ((JSONObject) o).clone();
                question.put("wrappedQueId", store.newId("scq"));
                question.put("creatorId", r.userId());
                store.list("scantronQuestions").add(question);
                ids.add(question.getString("wrappedQueId"));
            }
            return Reply.ok("wrapper", ids);
        });
        server.register("scantron/getQuestions", r -> {
            String workId = r.param("workId");
            JSONObject work = store.find("homework", "workId", workId);
            JSONArray ids = store.object("scantronWorks").getJSONArray(workId);
            if (ids == null && work != null) {
                ids = work.getJSONArray("scantronQuestions");
            }
            if (ids == null) {
                return Reply.fail("作业不存在");
            }
            JSONArray list = new JSONArray();
            for (Object o : ids) {
                JSONObject question = store.find("scantronQuestions", "wrappedQueId", (String) o);
                if (question == null) {
                    continue;
                }
                JSONObject answer = homeworkAnswer(store, workId, question.getString("wrappedQueId"), r.userId());
                JSONObject view = new JSONObject();
                view.put("itemId", question.getString("wrappedQueId"));
                view.put("answerId", answer.getString("answerId"));
                view.put("itemType", question.getString("queType"));
                view.put("itemSort", question.getIntValue("sort"));
                view.put("finishStatus", answer.getIntValue("finishStatus"));
                String answerJson = answer.getString("answerJson");
                view.put("answerList", answerJson == null || answerJson.isEmpty() ? new JSONArray() : JSON.parseArray(answerJson));
                JSONArray options = new JSONArray();
                JSONArray answers = question.getJSONArray("answers");
                if (answers != null) {
                    for (Object a : answers) {
                        JSONObject option = new JSONObject();
                        option.put("sortId", ((JSONObject) a).getString("sort"));
                        options.add(option);
                    }
                }
                view.put("optionList", options);
                list.add(view);
            }
            return Reply.ok("wrapper", list);
        });
        server.register("teacherWork/getSupplementaryBooks", r -> {
            JSONArray list = new JSONArray();
            String bookId = textbookId(store, r);
            JSONArray chosen = store.object("defaultSupplementaryBooks").getJSONArray(r.userId() + "_" + bookId);
            for (JSONObject book : store.findAll("supplementaryBooks", "textbookId", bookId)) {
                JSONObject row = new JSONObject();
                row.put("bookId", book.getString("bookId"));
                row.put("bookName", book.getString("bookName"));
                row.put("isDef", chosen != null && chosen.contains(book.getString("bookId")) ? "1" : "0");
                list.add(row);
            }
            return Reply.ok("wrapper", list);
        });
        server.register("teacherWork/setDefExtBook", r -> {
            JSONArray ids;
            try {
                ids = JSON.parseArray(r.param("extBookIds"));
            } catch (RuntimeException e) {
                ids = null;
            }
            if (ids == null || ids.isEmpty()) {
                return Reply.fail("请选择教辅");
            }
            for (Object id : ids) {
                JSONObject book = store.find("supplementaryBooks", "bookId", String.valueOf(id));
                if (book == null || !book.getString("textbookId").equals(r.param("bookId"))) {
                    return Reply.fail("教辅与教材不匹配");
                }
            }
            store.object("defaultSupplementaryBooks").put(r.userId() + "_" + r.param("bookId"), ids);
            return Reply.ok();
        });
        server.register("teacherWork/getDefSupplementaryBooks", r -> {
            String bookId = textbookId(store, r);
            JSONArray chosen = store.object("defaultSupplementaryBooks").getJSONArray(r.userId() + "_" + bookId);
            JSONArray books = new JSONArray();
            if (chosen != null) {
                for (Object id : chosen) {
                    JSONObject book = store.find("supplementaryBooks", "bookId", (String) id);
                    if (book != null) {
                        JSONObject row = new JSONObject();
                        row.put("bookId", book.getString("bookId"));
                        row.put("bookName", book.getString("bookName"));
                        books.add(row);
                    }
                }
            }
            JSONObject wrapper = new JSONObject();
            wrapper.put("defaultBookId", bookId);
            JSONObject textbook = store.find("supplementaryTextbooks", "bookId", bookId);
            wrapper.put("defaultBookName", textbook == null ? "" : textbook.getString("bookName"));
            wrapper.put("supplementaryBooks", books);
            return Reply.ok("wrapper", wrapper);
        });
    }

    // ---- helpers ----

    /** The textbook asked for, else the teacher's main one (teacherBooks), as the assign page asks before a book is chosen. */
    private static String textbookId(Store store, Request r) {
        if (!r.param("bookId").isEmpty()) {
            return r.param("bookId");
        }
        JSONArray books = store.object("teacherBooks").getJSONArray(r.userId());
        for (Object o : books == null ? new JSONArray() : books) {
            if ("1".equals(((JSONObject) o).getString("isMain"))) {
                return ((JSONObject) o).getString("bookId");
            }
        }
        return "";
    }

    /** A student's answer of a homework question, made on first use as the homework endpoints make it. */
    private static JSONObject homeworkAnswer(Store store, String workId, String itemId, String studentId) {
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

    /** The student a request is about: its studentId, else the parent's current child, else the user. */
    static String student(Store store, Request r) {
        String studentId = r.param("studentId");
        if (!studentId.isEmpty()) {
            return studentId;
        }
        JSONObject user = r.user();
        if (user != null && "PARENT".equals(user.getString("dutyId"))) {
            JSONObject child = store.currentChild(user);
            return child == null ? "" : child.getString("userid");
        }
        return r.userId();
    }

    /** An empty choice, or 0 (全部), matches all. */
    private static boolean matches(String chosen, String value) {
        return chosen == null || chosen.isEmpty() || "0".equals(chosen) || chosen.equals(value);
    }

    /** A list parameter, sent as the key repeated or as JSON text. */
    private static List<String> textList(Request r, String name) {
        List<String> values = r.params(name);
        if (values.size() == 1 && values.get(0).startsWith("[")) {
            values = new ArrayList<>();
            for (Object o : jsonList(r.param(name))) {
                values.add(String.valueOf(o));
            }
        }
        return values;
    }

    /** A list parameter sent as JSON text; empty when absent or not a list. */
    static List<Object> jsonList(String text) {
        try {
            JSONArray list = text == null || text.isEmpty() ? null : JSON.parseArray(text);
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private static JSONObject eva(Store store, Request r) {
        return store.find("qualityEvals", "evaId", r.param("evaId"));
    }

    private static List<JSONObject> sectionItems(JSONObject section) {
        List<JSONObject> items = new ArrayList<>();
        for (Object sj : section.getJSONArray("subjects")) {
            for (Object i : ((JSONObject) sj).getJSONArray("items")) {
                items.add((JSONObject) i);
            }
        }
        return items;
    }

    private static List<JSONObject> items(JSONObject eva) {
        List<JSONObject> items = new ArrayList<>();
        for (Object s : eva.getJSONArray("sections")) {
            items.addAll(sectionItems((JSONObject) s));
        }
        return items;
    }

    private static JSONObject section(JSONObject eva, String sectionId) {
        for (Object s : eva.getJSONArray("sections")) {
            if (((JSONObject) s).getString("sectionId").equals(sectionId)) {
                return (JSONObject) s;
            }
        }
        return null;
    }

    private static JSONObject sectionOf(JSONObject eva, JSONObject item) {
        for (Object s : eva.getJSONArray("sections")) {
            if (sectionItems((JSONObject) s).contains(item)) {
                return (JSONObject) s;
            }
        }
        return new JSONObject();
    }

    private static JSONObject item(JSONObject eva, String itemId) {
        for (JSONObject item : items(eva)) {
            if (item.getString("itemId").equals(itemId)) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject detail(JSONObject eva, String detailId) {
        for (JSONObject item : items(eva)) {
            for (Object d : item.getJSONArray("details")) {
                if (((JSONObject) d).getString("itemId").equals(detailId)) {
                    return (JSONObject) d;
                }
            }
        }
        return null;
    }

    private static JSONObject selectDetail(JSONObject item) {
        for (Object d : item.getJSONArray("details")) {
            if (((JSONObject) d).getIntValue("itemType") == ITEM_TYPE_SELECT) {
                return (JSONObject) d;
            }
        }
        return null;
    }

    private static JSONObject option(JSONObject detail, String value) {
        JSONArray options = detail.getJSONArray("options");
        if (options != null) {
            for (Object o : options) {
                if (((JSONObject) o).getString("value").equals(value)) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    private static int maxValue(JSONObject detail) {
        int max = 0;
        for (Object o : detail.getJSONArray("options")) {
            max = Math.max(max, ((JSONObject) o).getIntValue("value"));
        }
        return max;
    }

    /** The answer an evaluator gave on one detail of a student, or null. */
    private static JSONObject answer(Store store, JSONObject eva, String detailId, String studentId, int methodType, String evaluatorId) {
        for (Object o : store.list("qualityAnswers")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("evaId").equals(eva.getString("evaId")) && a.getString("itemId").equals(detailId)
                    && a.getString("studentId").equals(studentId) && a.getIntValue("methodType") == methodType
                    && a.getString("evaluatorId").equals(evaluatorId)) {
                return a;
            }
        }
        return null;
    }

    /** Whether an evaluator answered every detail of an item for a student. */
    private static boolean isDone(Store store, JSONObject eva, JSONObject item, String studentId, int methodType, String evaluatorId) {
        for (Object d : item.getJSONArray("details")) {
            if (answer(store, eva, ((JSONObject) d).getString("itemId"), studentId, methodType, evaluatorId) == null) {
                return false;
            }
        }
        return true;
    }

    /** Whether anyone answered an item of a student in that way. */
    private static boolean isDoneByAnyone(Store store, JSONObject eva, JSONObject item, String studentId, int methodType) {
        for (Object d : item.getJSONArray("details")) {
            boolean found = false;
            for (Object o : store.list("qualityAnswers")) {
                JSONObject a = (JSONObject) o;
                found |= a.getString("evaId").equals(eva.getString("evaId")) && a.getString("itemId").equals(((JSONObject) d).getString("itemId"))
                        && a.getString("studentId").equals(studentId) && a.getIntValue("methodType") == methodType;
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** The answers given on an item's details for a student, oldest first. */
    private static List<JSONObject> answersOf(Store store, JSONObject eva, JSONObject item, String studentId) {
        List<JSONObject> list = new ArrayList<>();
        for (Object d : item.getJSONArray("details")) {
            for (Object o : store.list("qualityAnswers")) {
                JSONObject a = (JSONObject) o;
                if (a.getString("evaId").equals(eva.getString("evaId")) && a.getString("itemId").equals(((JSONObject) d).getString("itemId"))
                        && a.getString("studentId").equals(studentId)) {
                    list.add(a);
                }
            }
        }
        return list;
    }

    private static JSONObject latestAnswer(Store store, JSONObject eva, String detailId, String studentId) {
        JSONObject latest = null;
        for (Object o : store.list("qualityAnswers")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("evaId").equals(eva.getString("evaId")) && a.getString("itemId").equals(detailId)
                    && a.getString("studentId").equals(studentId)
                    && (latest == null || a.getLongValue("time") >= latest.getLongValue("time"))) {
                latest = a;
            }
        }
        return latest;
    }

    /** The other evaluations of a student's item, shown beside the one being answered. */
    private static JSONArray refers(Store store, JSONObject eva, JSONObject item, String studentId, int methodType) {
        JSONArray list = new JSONArray();
        for (JSONObject record : answersOf(store, eva, item, studentId)) {
            if (record.getIntValue("methodType") == methodType) {
                continue;
            }
            JSONObject evaluator = store.user(record.getString("evaluatorId"));
            JSONObject refer = new JSONObject();
            refer.put("type", record.getIntValue("itemType") == ITEM_TYPE_SELECT ? 1 : 2);
            refer.put("name", (evaluator == null ? "" : evaluator.getString("username")) + methodName(store, record));
            refer.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(record.getLongValue("time"))));
            refer.put("result", answerText(eva, record));
            refer.put("resources", record.getJSONArray("resources"));
            list.add(refer);
        }
        return list;
    }

    private static String answerText(JSONObject eva, JSONObject record) {
        JSONObject detail = detail(eva, record.getString("itemId"));
        JSONObject option = detail == null ? null : option(detail, record.getString("value"));
        return option != null ? option.getString("name") : record.getString("value");
    }

    /** How an answer was given: 自评, 家长评 (a parent answering the self evaluation), 互评 or 教师评. */
    static String methodName(Store store, JSONObject record) {
        int methodType = record.getIntValue("methodType");
        JSONObject evaluator = store.user(record.getString("evaluatorId"));
        if (methodType == METHOD_SELF && evaluator != null && "PARENT".equals(evaluator.getString("dutyId"))) {
            methodType = METHOD_PARENT;
        }
        switch (methodType) {
            case METHOD_SELF:
                return "自评";
            case METHOD_PARENT:
                return "家长评";
            case METHOD_EACH:
                return "互评";
            default:
                return "教师评";
        }
    }

    /** How many select answers of a student's items fall in each level (the option's name). */
    private static JSONArray levels(Store store, JSONObject eva, List<JSONObject> items, String studentId) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject item : items) {
            JSONObject select = selectDetail(item);
            if (select == null) {
                continue;
            }
            for (Object o : select.getJSONArray("options")) {
                counts.putIfAbsent(((JSONObject) o).getString("name"), 0);
            }
            JSONObject latest = latestAnswer(store, eva, select.getString("itemId"), studentId);
            JSONObject option = latest == null ? null : option(select, latest.getString("value"));
            if (option != null) {
                counts.put(option.getString("name"), counts.get(option.getString("name")) + 1);
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            JSONObject level = new JSONObject();
            level.put("levelName", entry.getKey());
            level.put("count", entry.getValue());
            list.add(level);
        }
        return list;
    }

    private static float averageLevel(JSONArray radar) {
        float sum = 0;
        int n = 0;
        for (Object o : radar) {
            int level = ((JSONObject) o).getIntValue("level");
            if (level > 0) {
                sum += level;
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    private static String levelName(float level) {
        return level >= 3.5f ? "优秀" : level >= 2.5f ? "良好" : level >= 1.5f ? "合格" : level > 0 ? "待合格" : "未评";
    }

    private static JSONObject teacherComment(Store store, JSONObject eva, String studentId) {
        JSONObject comment = eva.getJSONObject("report").getJSONObject("comments").getJSONObject(studentId);
        if (comment == null) {
            return null;
        }
        JSONObject teacher = store.user(comment.getString("tchId"));
        JSONObject view = new JSONObject();
        view.put("icon", teacher == null ? "" : teacher.getString("userhead"));
        view.put("tchName", teacher == null ? "" : teacher.getString("username"));
        view.put("comment", comment.getString("comment"));
        view.put("date", comment.getLongValue("date"));
        return view;
    }

    private static List<JSONObject> students(Store store, JSONObject eva, String classId) {
        List<JSONObject> list = new ArrayList<>();
        for (Object s : eva.getJSONArray("students")) {
            JSONObject student = store.user((String) s);
            if (student != null && (classId.isEmpty() || classId.equals(student.getString("classId")))) {
                list.add(student);
            }
        }
        return list;
    }

    /** Done/total counts of each way of evaluating, over items × students. */
    private static void counts(JSONObject row, Store store, JSONObject eva, List<JSONObject> items, List<JSONObject> students) {
        int[][] done = new int[5][1];
        for (JSONObject item : items) {
            for (JSONObject student : students) {
                for (int method : new int[]{METHOD_SELF, METHOD_EACH, METHOD_PARENT, 1}) {
                    done[method][0] += isDoneByAnyone(store, eva, item, student.getString("userid"), method) ? 1 : 0;
                }
            }
        }
        String sum = String.valueOf(items.size() * students.size());
        row.put("selfHave", String.valueOf(done[METHOD_SELF][0]));
        row.put("selfSum", sum);
        row.put("otherHave", String.valueOf(done[METHOD_EACH][0]));
        row.put("otherSum", sum);
        row.put("parentHave", String.valueOf(done[METHOD_PARENT][0]));
        row.put("parentSum", sum);
        row.put("teacherHave", String.valueOf(done[1][0]));
        row.put("teacherSum", sum);
    }

    private static JSONObject answerOf(JSONObject result, String qId) {
        return result == null || result.getJSONObject("answers") == null ? null : result.getJSONObject("answers").getJSONObject(qId);
    }

    private static float totalScore(JSONObject exam, JSONObject result) {
        if (result != null && result.containsKey("score")) {
            // a score the teacher entered for an exam without a paper
            return result.getFloatValue("score");
        }
        float sum = 0;
        for (Object g : exam.getJSONArray("groups")) {
            for (Object q : ((JSONObject) g).getJSONArray("questions")) {
                JSONObject given = answerOf(result, ((JSONObject) q).getString("qId"));
                sum += given == null ? 0 : given.getFloatValue("score");
            }
        }
        return sum;
    }

    /**
     * An exam's question groups with a student's answers, as QuestionGroupDTO; a group on a page of
     * the student's scanned answer sheet (the result's "sheets", a picture a group) has it as its
     * imageInfo, whose fileKey the app shows as the picture's address.
     */
    private static JSONArray groups(Request r, JSONObject exam, JSONObject result) {
        JSONArray groups = new JSONArray();
        JSONArray sheets = result == null || result.getJSONArray("sheets") == null ? new JSONArray() : result.getJSONArray("sheets");
        for (Object g : exam.getJSONArray("groups")) {
            JSONObject group = (JSONObject) g;
            JSONArray questions = new JSONArray();
            int total = 0;
            for (Object q : group.getJSONArray("questions")) {
                JSONObject question = (JSONObject) q;
                JSONObject given = answerOf(result, question.getString("qId"));
                JSONObject content = new JSONObject();
                content.put("content", question.getString("content"));
                content.put("answerDTOs", question.getJSONArray("answers") == null ? new JSONArray() : question.getJSONArray("answers"));
                // the question's stored knowledge points
                content.put("qTagDTOs", question.getJSONArray("qTags") == null ? new JSONArray() : question.getJSONArray("qTags"));
                JSONObject view = new JSONObject();
                view.put("qId", question.getString("qId"));
                view.put("itemScore", question.getIntValue("itemScore"));
                view.put("itemType", group.getIntValue("qType"));
                view.put("trueAnswer", question.getJSONArray("trueAnswer"));
                view.put("userAnswer", given == null ? new JSONArray() : given.getJSONArray("userAnswer"));
                view.put("rw", given == null ? 0 : given.getIntValue("rw"));
                view.put("questDTO", content);
                questions.add(view);
                total += question.getIntValue("itemScore");
            }
            JSONObject view = new JSONObject();
            view.put("qType", group.getIntValue("qType"));
            view.put("qTypeName", group.getString("qTypeName"));
            view.put("qNum", questions.size());
            view.put("totalScore", total);
            view.put("questions", questions);
            if (groups.size() < sheets.size()) {
                String key = sheets.getString(groups.size());
                JSONObject image = new JSONObject(true);
                image.put("fileKey", UploadEndpoints.url(r, key));
                image.put("fileName", key.substring(key.lastIndexOf('/') + 1));
                image.put("fileSuffix", key.substring(key.lastIndexOf('.') + 1));
                image.put("sort", groups.size() + 1);
                view.put("imageInfo", image);
            }
            groups.add(view);
        }
        return groups;
    }

    /** An online exam's full score: the total of its question groups. */
    private static int onlineFullScore(JSONObject online) {
        int fullScore = 0;
        for (Object g : online.getJSONArray("qGroup")) {
            fullScore += ((JSONObject) g).getIntValue("totalScore");
        }
        return fullScore;
    }
}

// Part of the stand-in server (see StandInServer): challenges (competition/*): a subject's
// challenge questions, challenging a classmate, submitting a challenge, a finished challenge's
// result, the monthly student and class rankings with their awards, the attack and defence records
// with their clouds, the classmates to challenge (in batches bought with clouds), today's
// challenges left, and the reports of a wrong challenge question.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ChallengeEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        // Challenge questions are marked like any exercise (exercise/correct, by their wrapped id):
        // their right answers.
        for (Object o : store.list("challengeQuestions")) {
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
        server.register("competition/challengeSubject", r -> {
            // The subject's questions after the correctNumber already answered right.
            JSONArray questions = new JSONArray();
            int skip = r.intParam("correctNumber", 0);
            for (JSONObject question : store.findAll("challengeQuestions", "subjectId", r.param("subject"))) {
                if (skip-- <= 0) {
                    questions.add(question);
                }
            }
            JSONObject reply = Reply.ok("questionList", questions);
            reply.put("questionCount", questions.size());
            reply.put("randomKey", r.param("randomKey").isEmpty() ? store.newId("rk") : r.param("randomKey"));
            reply.put("subjectId", r.param("subject"));
            return reply;
        });
        // A finished subject challenge: the answers marked right (rw "1", as exercise/correct marked
        // them) score their questions; the result counts for the challenger's month and subject.
        server.register("competition/submitChallenge", r -> {
            JSONObject student = challenger(store, r);
            String monthSubject = r.param("monthsubject");
            if (student == null || monthSubject.length() != 9) {
                return Reply.fail("挑战信息不完整");
            }
            JSONArray answers = new JSONArray();
            for (String value : r.params("questionList")) {
                answers.addAll(value.trim().startsWith("[") ? JSON.parseArray(value) : java.util.Collections.singletonList(JSON.parseObject(value)));
            }
            int score = 0;
            int correct = 0;
            int streak = 0;
            int bestStreak = 0;
            JSONArray infos = new JSONArray();
            JSONObject marked = new JSONObject(true);
            for (Object o : answers) {
                JSONObject answer = (JSONObject) o;
                JSONObject question = store.find("challengeQuestions", "questionId", answer.getString("queId"));
                if (question == null) {
                    continue;
                }
                boolean right = "1".equals(answer.getString("rw"));
                JSONObject mark = new JSONObject(true);
                mark.put("rw", right ? 1 : 0);
                mark.put("score", right ? question.getIntValue("score") : 0);
                mark.put("queTime", answer.getLongValue("queTime"));
                mark.put("answerIds", answer.getJSONArray("answerIdList"));
                marked.put(question.getString("questionId"), mark);
                score += right ? question.getIntValue("score") : 0;
                correct += right ? 1 : 0;
                streak = right ? streak + 1 : 0;
                bestStreak = Math.max(bestStreak, streak);
                JSONObject info = new JSONObject(true);
                info.putAll(question);
                info.put("rw", answer.getString("rw"));
                info.put("sContent", answer.getString("sContent"));
                info.put("queTime", answer.getString("queTime"));
                infos.add(info);
            }
            long spend = Math.max(0, Long.parseLong(r.param("endTime", "0")) - Long.parseLong(r.param("beginTime", "0")));
            JSONObject dto = new JSONObject(true);
            dto.put("score", score);
            dto.put("spendTime", spend);
            dto.put("continuityCorrect", bestStreak);
            dto.put("result", 1);
            dto.put("monthsubject", monthSubject);
            dto.put("subjectName", subjectName(store, monthSubject.substring(6)));
            JSONObject attack = new JSONObject(true);
            attack.put("userName", student.getString("username"));
            attack.put("userIcon", student.getString("userhead"));
            attack.put("rate", answers.isEmpty() ? 0 : correct * 100 / answers.size());
            attack.put("score", score);
            attack.put("spendTime", spend);
            dto.put("attackInfo", attack);
            JSONObject defend = new JSONObject(true);
            defend.put("userName", "");
            dto.put("defendInfo", defend);
            JSONObject result = new JSONObject(true);
            result.put("id", store.newId("ch"));
            result.put("studentId", student.getString("userid"));
            result.put("challengeType", 1);
            result.put("challengeTime", System.currentTimeMillis());
            result.put("competitionResultDTO", dto);
            result.put("answers", marked);
            // a revenge names the defence record it answers
            result.put("logId", r.param("logId"));
            // Against a classmate (aclId "vs-<id>-..."): the higher score wins; a won defence earns clouds.
            String aclId = r.param("aclId");
            if (aclId.startsWith("vs-") && store.user(aclId.substring(3, aclId.lastIndexOf('-'))) != null) {
                int defence = 0;
                String defenderId = aclId.substring(3, aclId.lastIndexOf('-'));
                for (JSONObject last : store.findAll("challengeResults", "studentId", defenderId)) {
                    if (last.containsKey("answers")) {
                        // the defender as its last challenge of the subject answered
                        defence = last.getJSONObject("competitionResultDTO").getIntValue("score");
                        defend.put("rate", last.getJSONObject("competitionResultDTO").getJSONObject("attackInfo").getIntValue("rate"));
                        defend.put("spendTime", last.getJSONObject("competitionResultDTO").getLongValue("spendTime"));
                    }
                }
                defend.put("userName", store.user(defenderId).getString("username"));
                defend.put("userIcon", store.user(defenderId).getString("userhead"));
                defend.put("score", defence);
                defend.put("rank", rank(totals(store, monthSubject, null), defenderId));
                result.put("defenderId", aclId.substring(3, aclId.lastIndexOf('-')));
                result.put("challengeType", 2);
                // the defence as ChallengeDefenseRecordAdapter reads it: 1 held, 2 level, 0 lost
                result.put("defendResult", score < defence ? 1 : score == defence ? 2 : 0);
                result.put("cloudCount", score < defence ? 5 : 0);
                result.put("cloudRece", 0);
                dto.put("result", score > defence ? 1 : score == defence ? 2 : 0);
            }
            int before = rank(totals(store, monthSubject, null), student.getString("userid"));
            store.list("challengeResults").add(result);
            achievements(store, student.getString("userid"));
            int after = rank(totals(store, monthSubject, null), student.getString("userid"));
            dto.put("rank", after);
            dto.put("rankChange", before == 0 ? 0 : before - after);
            attack.put("rank", after);
            JSONObject answer = Reply.ok("aclId", result.getString("id"));
            answer.put("score", String.valueOf(score));
            answer.put("questInfoDTOs", infos);
            return answer;
        });
        // Challenging a classmate: the subject's questions, with the classmate's own answers to them
        // from their last challenge of the subject (unanswered ones count as wrong). Submitting it
        // (aclId) records whom it was against.
        server.register("competition/challengeClassmate", r -> {
            JSONObject me = challenger(store, r);
            JSONObject classmate = store.user(r.param("chanllengedStudentId"));
            if (me == null || classmate == null || classmate == me) {
                return Reply.fail("没有可挑战的同学");
            }
            JSONObject last = null;
            for (Object o : store.list("challengeResults")) {
                JSONObject result = (JSONObject) o;
                last = classmate.getString("userid").equals(result.getString("studentId")) && result.containsKey("answers") ? result : last;
            }
            JSONArray questions = new JSONArray();
            JSONArray defended = new JSONArray();
            int total = 0;
            for (JSONObject question : store.findAll("challengeQuestions", "subjectId", r.param("subjectId"))) {
                questions.add(question);
                JSONObject answer = last == null ? null : last.getJSONObject("answers").getJSONObject(question.getString("questionId"));
                JSONObject defence = new JSONObject(true);
                defence.put("rw", answer == null ? 0 : answer.getIntValue("rw"));
                defence.put("score", answer == null ? 0 : answer.getIntValue("score"));
                defence.put("queTime", answer == null ? 0 : answer.getLongValue("queTime"));
                defended.add(defence);
                total += question.getIntValue("score");
            }
            String monthSubject = new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date()) + r.param("subjectId");
            Map<String, Integer> totals = totals(store, monthSubject, null);
            JSONObject answer = Reply.ok("questDTOs", questions);
            answer.put("defendAnswerResults", defended);
            answer.put("aclId", "vs-" + classmate.getString("userid") + "-" + store.newId("ch"));
            answer.put("randomKey", store.newId("rk"));
            answer.put("me", studentBean(me));
            answer.put("classmate", studentBean(classmate));
            answer.put("totalScore", total);
            answer.put("successScore", total / 2 + 1);
            answer.put("attackerRank", rank(totals, me.getString("userid")));
            answer.put("defenderRank", rank(totals, classmate.getString("userid")));
            return answer;
        });
        // The month's students by their challenge scores: in the user's class or school, or everywhere.
        server.register("competition/getStudentStatistics", r -> {
            JSONObject me = challenger(store, r);
            String monthSubject = r.param("year") + r.param("month") + r.param("subjectId");
            String scope = scopeOf(store, me, r.param("range"));
            Map<String, Integer> totals = totals(store, monthSubject, scope);
            JSONArray rows = new JSONArray();
            int rank = 0;
            for (Map.Entry<String, Integer> entry : totals.entrySet()) {
                JSONObject student = store.user(entry.getKey());
                JSONObject row = new JSONObject(true);
                row.put("id", student.getString("userid"));
                row.put("studentName", student.getString("username"));
                row.put("studentIcon", student.getString("userhead"));
                row.put("className", store.clazz(student.getString("classId")).getString("className"));
                row.put("schoolName", store.school(store.clazz(student.getString("classId")).getString("schoolId")).getString("schoolName"));
                row.put("score", String.valueOf(entry.getValue()));
                row.put("rank", String.valueOf(++rank));
                // the student's places in its school, its city (the school's areaCode's first four
                // digits) and everywhere, by the month's totals
                JSONObject school = store.school(store.clazz(student.getString("classId")).getString("schoolId"));
                row.put("schoolRank", String.valueOf(rank(totals(store, monthSubject, "s:" + school.getString("schoolId")), entry.getKey())));
                row.put("regionalRank", String.valueOf(rank(totals(store, monthSubject, "a:" + area(school)), entry.getKey())));
                row.put("nationalRank", String.valueOf(rank(totals(store, monthSubject, null), entry.getKey())));
                rows.add(row);
            }
            JSONObject info = new JSONObject(true);
            if (me != null) {
                info.put("id", me.getString("userid"));
                info.put("studentName", me.getString("username"));
                info.put("studentIcon", me.getString("userhead"));
                info.put("className", store.clazz(me.getString("classId")).getString("className"));
                info.put("score", totals.containsKey(me.getString("userid")) ? totals.get(me.getString("userid")) : 0);
                info.put("rank", rank(totals, me.getString("userid")));
            }
            JSONObject answer = Reply.ok("userInfo", info);
            answer.put("stuStatisticsList", Reply.page(rows, r));
            return answer;
        });
        // (T) The month's classes by the sum of their students' challenge scores.
        server.register("competition/getClassStatistics", r -> {
            String monthSubject = r.param("year") + r.param("month") + r.param("subjectId");
            Map<String, Integer> classTotals = new LinkedHashMap<>();
            Map<String, String> top = new LinkedHashMap<>();
            // Within the range (the user's classes, its school, or all) and the grade chosen.
            JSONObject me = challenger(store, r);
            List<String> mine = classIdsOf(me);
            String school = mine.isEmpty() ? "" : store.clazz(mine.get(0)).getString("schoolId");
            for (Map.Entry<String, Integer> entry : totals(store, monthSubject, null).entrySet()) {
                String classId = store.user(entry.getKey()).getString("classId");
                JSONObject clazz = store.clazz(classId);
                if (("class".equals(r.param("range")) && !mine.contains(classId))
                        || ("school".equals(r.param("range")) && !school.equals(clazz.getString("schoolId")))
                        || (!r.param("gradeNum").isEmpty() && !r.param("gradeNum").equals(clazz.getString("gradeNum")))) {
                    continue;
                }
                classTotals.merge(classId, entry.getValue(), Integer::sum);
                top.putIfAbsent(classId, entry.getKey());
            }
            List<Map.Entry<String, Integer>> sorted = new ArrayList<>(classTotals.entrySet());
            sorted.sort((a, b) -> b.getValue() - a.getValue());
            JSONArray rows = new JSONArray();
            JSONObject own = null;
            for (int i = 0; i < sorted.size(); i++) {
                JSONObject clazz = store.clazz(sorted.get(i).getKey());
                JSONObject best = store.user(top.get(sorted.get(i).getKey()));
                JSONObject row = new JSONObject(true);
                row.put("className", clazz.getString("className"));
                row.put("schoolName", store.school(clazz.getString("schoolId")).getString("schoolName"));
                row.put("totalScore", String.valueOf(sorted.get(i).getValue()));
                row.put("classRank", String.valueOf(i + 1));
                row.put("topStuName", best.getString("username"));
                row.put("topStuIcon", best.getString("userhead"));
                rows.add(row);
                own = me != null && me.getString("classId").equals(clazz.getString("classId")) ? row : own;
            }
            JSONObject answer = Reply.ok("classStatisticsList", Reply.page(rows, r));
            answer.put("userClassInfo", own);
            return answer;
        });
        // Rank awards (rankAwards: id, studentId, awardCount clouds, received) go to the user's clouds once.
        server.register("competition/receiveRankAward", r -> {
            int clouds = 0;
            for (String id : r.param("awardIds").split(",")) {
                JSONObject award = store.find("rankAwards", "id", id.trim());
                if (award == null || award.getBooleanValue("received")) {
                    return Reply.fail("奖励不存在或已领取");
                }
                award.put("received", true);
                clouds += award.getIntValue("awardCount");
            }
            JSONObject balances = store.object("cloudBalances");
            balances.put(r.userId(), balances.getIntValue(r.userId()) + clouds);
            return Reply.ok();
        });
        // The month's challenge counts: subject challenges (normalTime) and classmate challenges
        // (challengeTime) left today, three of each a day, and the month's attacks.
        server.register("competition/getChallengeInformation", r -> {
            JSONObject me = challenger(store, r);
            String monthSubject = r.param("year") + r.param("month") + r.param("subjectId");
            String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
            int subjectToday = 0;
            int classmateToday = 0;
            int attacks = 0;
            for (Object o : store.list("challengeResults")) {
                JSONObject result = (JSONObject) o;
                if (me == null || !me.getString("userid").equals(result.getString("studentId"))) {
                    continue;
                }
                boolean isToday = today.equals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(result.getLongValue("challengeTime"))));
                subjectToday += isToday && result.getIntValue("challengeType") == 1 ? 1 : 0;
                classmateToday += isToday && result.getIntValue("challengeType") == 2 ? 1 : 0;
                attacks += monthSubject.equals(result.getJSONObject("competitionResultDTO").getString("monthsubject")) ? 1 : 0;
            }
            JSONObject school = me == null ? new JSONObject() : store.school(store.clazz(me.getString("classId")).getString("schoolId"));
            JSONObject answer = Reply.ok("areaName", school.getString("areaName"));
            answer.put("normalTime", Math.max(0, 3 - subjectToday));
            answer.put("challengeTime", Math.max(0, 3 - classmateToday));
            answer.put("attackCount", attacks);
            // The grades of the user's classes (a teacher's ranking is chosen by grade).
            JSONArray grades = new JSONArray();
            for (String classId : classIdsOf(me)) {
                String grade = store.clazz(classId).getString("gradeNum");
                JSONObject info = new JSONObject(true);
                info.put("grade", grade);
                info.put("name", "一二三四五六七八九".charAt(Integer.parseInt(grade) - 1) + "年级");
                if (!grades.contains(info)) {
                    grades.add(info);
                }
            }
            answer.put("gradeInfo", grades);
            return answer;
        });
        // The month's rank awards not taken yet.
        server.register("competition/getRankAward", r -> {
            JSONObject me = challenger(store, r);
            JSONArray awards = new JSONArray();
            for (Object o : store.list("rankAwards")) {
                JSONObject award = (JSONObject) o;
                if (me != null && me.getString("userid").equals(award.getString("studentId")) && !award.getBooleanValue("received")
                        && r.param("monthsubject").equals(award.getString("monthsubject"))) {
                    awards.add(award);
                }
            }
            JSONObject answer = Reply.ok("awards", awards);
            answer.put("awardMessage", awards.isEmpty() ? "" : "恭喜获得上月排名奖励");
            return answer;
        });
        // Before a challenge: today's challenges left in the subject (three of each kind), the
        // user's clouds and what a classmate challenge costs.
        server.register("competition/getChallengeAndClouds", r -> {
            int[] today = today(store, challenger(store, r), r.param("subjectId"));
            JSONObject answer = Reply.ok("normalTime", Math.max(0, 3 - today[0]));
            answer.put("challengeTime", Math.max(0, 3 - today[1]));
            answer.put("totalNormalTime", 3);
            answer.put("totalChallengeTime", 3);
            answer.put("cloudCount", store.object("cloudBalances").getIntValue(r.userId()));
            answer.put("consumeIntegration", store.object("challengeSettings").getIntValue("classmateCost"));
            return answer;
        });
        // The classmate challenge's page: the month's score, rank, attacks and defences, and a
        // batch of schoolmates to challenge.
        server.register("competition/challengeStudentMonthData", r -> {
            JSONObject me = challenger(store, r);
            String monthSubject = r.param("monthsubject");
            if (me == null || monthSubject.length() != 9) {
                return Reply.fail("挑战信息不完整");
            }
            String myId = me.getString("userid");
            Map<String, Integer> totals = totals(store, monthSubject, null);
            JSONObject stats = new JSONObject(true);
            int attacks = 0;
            int attacksWon = 0;
            int defences = 0;
            int defencesWon = 0;
            int clouds = 0;
            for (Object o : store.list("challengeResults")) {
                JSONObject result = (JSONObject) o;
                if (!monthSubject.equals(result.getJSONObject("competitionResultDTO").getString("monthsubject"))) {
                    continue;
                }
                if (myId.equals(result.getString("studentId")) && result.getIntValue("challengeType") == 2) {
                    attacks++;
                    attacksWon += result.getJSONObject("competitionResultDTO").getIntValue("result") == 1 ? 1 : 0;
                }
                if (myId.equals(result.getString("defenderId"))) {
                    defences++;
                    defencesWon += result.getIntValue("defendResult") == 1 ? 1 : 0;
                    clouds += result.getIntValue("cloudRece") == 1 ? result.getIntValue("cloudCount") : 0;
                }
            }
            stats.put("userId", myId);
            stats.put("monthsubject", monthSubject);
            stats.put("attackCount", attacks);
            stats.put("attackSuccCount", attacksWon);
            stats.put("defendCount", defences);
            stats.put("defendSuccCount", defencesWon);
            stats.put("cloudCount", clouds);
            stats.put("score", totals.containsKey(myId) ? totals.get(myId) : 0);
            JSONObject answer = Reply.ok("challengeClasmate", classmates(store, me, monthSubject));
            answer.put("acccStatisticsDTO", stats);
            answer.put("globalRank", rank(totals, myId));
            answer.put("score", stats.getIntValue("score"));
            answer.put("cloudCount", store.object("cloudBalances").getIntValue(r.userId()));
            answer.put("consumeIntegration", store.object("challengeSettings").getIntValue("changeCost"));
            answer.put("userIcon", me.getString("userhead"));
            answer.put("challengeMateCount", Math.max(0, 3 - today(store, me, monthSubject.substring(6))[1]));
            return answer;
        });
        server.register("competition/queryCloudCount", r -> {
            JSONObject answer = Reply.ok("userIntegration", store.object("cloudBalances").getIntValue(r.userId()));
            answer.put("consumeIntegration", store.object("challengeSettings").getIntValue("changeCost"));
            return answer;
        });
        // Another batch of schoolmates, for the clouds it costs.
        server.register("competition/changeChallengeStudent", r -> {
            JSONObject me = challenger(store, r);
            JSONObject balances = store.object("cloudBalances");
            int cost = store.object("challengeSettings").getIntValue("changeCost");
            if (me == null || balances.getIntValue(r.userId()) < cost) {
                return Reply.fail("云朵不足");
            }
            balances.put(r.userId(), balances.getIntValue(r.userId()) - cost);
            JSONObject batches = store.object("challengeBatches");
            String key = me.getString("userid") + ":" + r.param("subjectId");
            batches.put(key, batches.getIntValue(key) + BATCH);
            String monthSubject = new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date()) + r.param("subjectId");
            return Reply.ok("classmates", classmates(store, me, monthSubject));
        });
        // A won defence whose clouds are not taken yet.
        server.register("competition/redPointOfDefend", r -> {
            JSONObject me = challenger(store, r);
            boolean waiting = false;
            for (Object o : store.list("challengeResults")) {
                JSONObject result = (JSONObject) o;
                waiting |= me != null && me.getString("userid").equals(result.getString("defenderId"))
                        && result.getIntValue("defendResult") == 1 && result.getIntValue("cloudRece") == 0;
            }
            return Reply.ok("wrapper", waiting);
        });
        server.register("competition/upgrade", r -> Reply.ok("upgrade", false));
        // Attack records (type "1": the challenger's) or defence records ("2": the challenged's), newest
        // first, before the challengeTime cursor.
        server.register("competition/queryAttackAndDefend", r -> {
            JSONObject me = challenger(store, r);
            boolean defence = "2".equals(r.param("type"));
            long before = r.param("challengeTime").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.param("challengeTime"));
            List<JSONObject> records = new ArrayList<>();
            for (Object o : store.list("challengeResults")) {
                JSONObject result = (JSONObject) o;
                String owner = defence ? result.getString("defenderId") : result.getString("studentId");
                if (me != null && me.getString("userid").equals(owner) && result.getLongValue("challengeTime") < before
                        && r.param("monthsubject").equals(result.getJSONObject("competitionResultDTO").getString("monthsubject"))) {
                    records.add(result);
                }
            }
            records.sort((a, b) -> Long.compare(b.getLongValue("challengeTime"), a.getLongValue("challengeTime")));
            JSONArray list = new JSONArray();
            for (JSONObject result : records.subList(0, Math.min(20, records.size()))) {
                JSONObject dto = result.getJSONObject("competitionResultDTO");
                JSONObject other = store.user(defence ? result.getString("studentId") : result.getString("defenderId"));
                JSONObject record = new JSONObject(true);
                record.put("id", result.getString("id"));
                record.put("attackerId", result.getString("studentId"));
                record.put("defenderId", result.getString("defenderId"));
                record.put("userName", other == null ? dto.getString("subjectName") : other.getString("username"));
                record.put("userIcon", other == null ? "" : other.getString("userhead"));
                record.put("monthsubject", dto.getString("monthsubject"));
                record.put("challengeTime", result.getLongValue("challengeTime"));
                record.put("challengeResult", defence ? result.getIntValue("defendResult") : dto.getIntValue("result"));
                record.put("challengeType", result.getIntValue("challengeType"));
                record.put("score", dto.getIntValue("score"));
                record.put("challengeScore", dto.getIntValue("score"));
                record.put("correctRate", dto.getJSONObject("attackInfo").getString("rate"));
                record.put("cloudCount", result.getIntValue("cloudCount"));
                record.put("cloudRece", result.getIntValue("cloudRece"));
                if (defence) {
                    record.put("revengeType", revengeType(store, result));
                }
                list.add(record);
            }
            JSONObject answer = Reply.ok("challengeList", list);
            answer.put("subjectName", subjectName(store, r.param("monthsubject").length() == 9 ? r.param("monthsubject").substring(6) : ""));
            // a revenge only in the records' month; defence clouds while the month's taken ones are under the limit
            answer.put("challenge", r.param("monthsubject").startsWith(new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date())));
            answer.put("received", me != null && awardsTaken(store, me, r.param("monthsubject")) < store.object("challengeSettings").getIntValue("defenceAwardLimit"));
            return answer;
        });
        // The clouds of a won defence, taken once by the defender.
        server.register("competition/getCloudAward", r -> {
            JSONObject me = challenger(store, r);
            JSONObject result = store.find("challengeResults", "id", r.param("challengeId"));
            if (result == null || me == null || !me.getString("userid").equals(result.getString("defenderId"))
                    || result.getIntValue("defendResult") != 1 || result.getIntValue("cloudCount") <= 0) {
                return Reply.fail("没有可领取的云朵");
            }
            if (result.getIntValue("cloudRece") == 1) {
                return Reply.fail("云朵已领取");
            }
            String monthSubject = result.getJSONObject("competitionResultDTO").getString("monthsubject");
            int limit = store.object("challengeSettings").getIntValue("defenceAwardLimit");
            if (awardsTaken(store, me, monthSubject) >= limit) {
                return Reply.fail("已达到奖励上限");
            }
            result.put("cloudRece", 1);
            JSONObject balances = store.object("cloudBalances");
            balances.put(r.userId(), balances.getIntValue(r.userId()) + result.getIntValue("cloudCount"));
            JSONObject answer = Reply.ok("received", awardsTaken(store, me, monthSubject) < limit);
            // the clouds taken, which the records page shows in its award dialog
            JSONObject award = new JSONObject(true);
            award.put("id", result.getString("id"));
            award.put("monthsubject", monthSubject);
            award.put("awardCount", result.getIntValue("cloudCount"));
            answer.put("accAwardDTO", award);
            return answer;
        });
        server.register("competition/queryChallengeResult", r -> {
            JSONObject result = store.find("challengeResults", "id", r.param("id"));
            if (result == null) {
                return Reply.fail("没有这次挑战");
            }
            return Reply.ok("competitionResultDTO", result.getJSONObject("competitionResultDTO"));
        });
        // A student's challenge ticket, taken as the challenge starts: three of each kind a subject a day.
        server.register("competition/deductionChallengeTimes", r -> {
            JSONObject me = challenger(store, r);
            int type = r.intParam("challengeType", 1);
            if (me == null || r.param("subject").isEmpty()) {
                return Reply.fail("挑战信息不完整");
            }
            boolean left = today(store, me, r.param("subject"))[type == 2 ? 1 : 0] < 3;
            if (left) {
                JSONObject ticket = new JSONObject(true);
                ticket.put("studentId", me.getString("userid"));
                ticket.put("subjectId", r.param("subject"));
                ticket.put("challengeType", type);
                ticket.put("day", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
                store.list("challengeTickets").add(ticket);
            }
            return Reply.ok("costSuccess", left);
        });
        // An activity's challenge (challengeActivities, by its package id): its questions, under the
        // activity's subject.
        server.register("competition/activitiesChallenge", r -> {
            JSONObject activity = store.find("challengeActivities", "id", r.param("subjectId"));
            if (activity == null) {
                return Reply.fail("活动不存在或已结束");
            }
            JSONArray questions = new JSONArray();
            for (Object id : activity.getJSONArray("questionIds")) {
                questions.add(store.find("challengeQuestions", "questionId", String.valueOf(id)));
            }
            JSONObject reply = Reply.ok("questionList", questions);
            reply.put("questionCount", questions.size());
            reply.put("randomKey", r.param("randomKey").isEmpty() ? store.newId("rk") : r.param("randomKey"));
            reply.put("subjectId", activity.getString("subjectId"));
            return reply;
        });
        // A finished challenge's questions with the answers given (what was chosen, right or wrong).
        server.register("competition/queryCompetitionDetail", r -> {
            JSONObject result = store.find("challengeResults", "id", r.param("challengeId"));
            if (result == null || result.getJSONObject("answers") == null) {
                return Reply.fail("没有这次挑战的答题记录");
            }
            JSONArray infos = new JSONArray();
            for (Map.Entry<String, Object> entry : result.getJSONObject("answers").entrySet()) {
                JSONObject question = store.find("challengeQuestions", "questionId", entry.getKey());
                JSONObject mark = (JSONObject) entry.getValue();
                JSONArray chosen = mark.getJSONArray("answerIds") == null ? new JSONArray() : mark.getJSONArray("answerIds");
                JSONObject info = new JSONObject(true);
                info.putAll(question);
                JSONArray answers = new JSONArray();
                for (Object a : question.getJSONArray("answers")) {
                    JSONObject answer = new JSONObject(true);
                    answer.putAll((JSONObject) a);
                    answer.put("isStuans", chosen.contains(answer.getString("answerId")) ? "1" : "0");
                    answers.add(answer);
                }
                info.put("answers", answers);
                info.put("rw", mark.getString("rw"));
                info.put("queTime", mark.getString("queTime"));
                infos.add(info);
            }
            JSONObject answer = Reply.ok("questInfoDTOs", infos);
            answer.put("challengeId", result.getString("id"));
            return answer;
        });
        // The achievements the challenger's finished challenges have earned and that were not shown yet.
        server.register("achievement/getCurrentAchieve", r -> {
            JSONObject me = challenger(store, r);
            JSONArray fresh = new JSONArray();
            for (JSONObject earned : me == null ? new ArrayList<JSONObject>() : achievements(store, me.getString("userid"))) {
                if (!earned.getBooleanValue("announced")) {
                    earned.put("announced", true);
                    fresh.add(store.find("challengeAchievements", "id", earned.getString("achieveId")));
                }
            }
            return Reply.ok("achieveDTO", fresh);
        });
        // A student's card: the challenge achievement the student shows (achieve/showAchieve), else
        // the last one earned, how many are earned, and the month's rank in the subject.
        server.register("achievement/getShowAchieve", r -> {
            JSONObject student = store.user(r.param("id"));
            if (student == null) {
                return Reply.fail("没有这个学生");
            }
            List<JSONObject> earned = achievements(store, student.getString("userid"));
            JSONObject shown = earned.isEmpty() ? null : earned.get(earned.size() - 1);
            for (JSONObject got : earned) {
                shown = got.getBooleanValue("showStatus") ? got : shown;
            }
            JSONObject answer = Reply.ok("achieve", shown == null ? null : store.find("challengeAchievements", "id", shown.getString("achieveId")));
            answer.put("achievedCount", earned.size());
            answer.put("rank", rank(totals(store, r.param("monthsubject"), null), student.getString("userid")));
            return answer;
        });
        server.register("competition/challengeFeedback", r -> {
            if (r.param("questionId").isEmpty() || r.param("reportItem").isEmpty()) {
                return Reply.fail("请选择反馈的问题");
            }
            JSONObject report = new JSONObject();
            report.put("id", store.newId("cf"));
            report.put("userId", r.userId());
            for (String key : new String[]{"bookId", "questionId", "questionType", "reportItem", "itemContent", "answerContent"}) {
                report.put(key, r.param(key));
            }
            store.list("challengeFeedbacks").add(report);
            return Reply.ok();
        });
    }

    /** The student who challenges: a student user, or a parent's current child. */
    private static JSONObject challenger(Store store, Request r) {
        return "PARENT".equals(r.user().getString("dutyId")) ? store.currentChild(r.user()) : r.user();
    }

    private static final int BATCH = 3;

    /** Today's subject challenges and classmate challenges of the student in the subject (any when empty). */
    /**
     * A defence record's revenge state as ChallengeDefenseRecordAdapter reads it: 0 a won defence,
     * 1 a lost one not answered yet, else the defender's revenge (logId) won 2, lost 3, drawn 4.
     */
    private static int revengeType(Store store, JSONObject defence) {
        if (defence.getIntValue("defendResult") == 1) {
            return 0;
        }
        JSONObject revenge = store.find("challengeResults", "logId", defence.getString("id"));
        if (revenge == null) {
            return 1;
        }
        int result = revenge.getJSONObject("competitionResultDTO").getIntValue("result");
        return result == 1 ? 2 : result == 2 ? 4 : 3;
    }

    /** How many won defences' clouds the student has taken in a month's subject (monthsubject). */
    private static int awardsTaken(Store store, JSONObject me, String monthSubject) {
        int taken = 0;
        for (JSONObject result : store.findAll("challengeResults", "defenderId", me.getString("userid"))) {
            taken += result.getIntValue("cloudRece") == 1 && monthSubject.equals(result.getJSONObject("competitionResultDTO").getString("monthsubject")) ? 1 : 0;
        }
        return taken;
    }

    private static int[] today(Store store, JSONObject me, String subjectId) {
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        int[] counts = new int[2];
        for (Object o : store.list("challengeResults")) {
            JSONObject result = (JSONObject) o;
            String monthSubject = result.getJSONObject("competitionResultDTO").getString("monthsubject");
            if (me != null && me.getString("userid").equals(result.getString("studentId"))
                    && day.equals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(result.getLongValue("challengeTime"))))
                    && (subjectId.isEmpty() || (monthSubject != null && monthSubject.endsWith(subjectId)))) {
                counts[0] += result.getIntValue("challengeType") == 1 ? 1 : 0;
                counts[1] += result.getIntValue("challengeType") == 2 ? 1 : 0;
            }
        }
        // A student takes a ticket as a challenge starts (deductionChallengeTimes): the day's
        // tickets count where they are more than the finished challenges.
        int[] tickets = new int[2];
        for (Object o : store.list("challengeTickets")) {
            JSONObject ticket = (JSONObject) o;
            if (me != null && me.getString("userid").equals(ticket.getString("studentId")) && day.equals(ticket.getString("day"))
                    && (subjectId.isEmpty() || subjectId.equals(ticket.getString("subjectId")))) {
                tickets[ticket.getIntValue("challengeType") == 2 ? 1 : 0]++;
            }
        }
        counts[0] = Math.max(counts[0], tickets[0]);
        counts[1] = Math.max(counts[1], tickets[1]);
        return counts;
    }

    /**
     * Records in userAchievements (beside the user's other achievements, with their showStatus) the
     * challenge achievements (challengeAchievements) that the student's finished challenges have
     * earned and that are not recorded yet; answers the student's recorded challenge achievements.
     */
    private static List<JSONObject> achievements(Store store, String studentId) {
        int finished = 0;
        boolean fullMarks = false;
        for (JSONObject result : store.findAll("challengeResults", "studentId", studentId)) {
            finished++;
            JSONObject attack = result.getJSONObject("competitionResultDTO").getJSONObject("attackInfo");
            fullMarks |= attack != null && attack.getIntValue("rate") == 100;
        }
        List<JSONObject> earned = new ArrayList<>();
        for (Object o : store.list("challengeAchievements")) {
            JSONObject achieve = (JSONObject) o;
            JSONObject got = null;
            for (JSONObject entry : store.findAll("userAchievements", "userId", studentId)) {
                got = achieve.getString("id").equals(entry.getString("achieveId")) ? entry : got;
            }
            if (got == null && finished > 0 && finished >= achieve.getIntValue("challenges") && (!achieve.getBooleanValue("fullMarks") || fullMarks)) {
                got = new JSONObject(true);
                got.put("userId", studentId);
                got.put("achieveId", achieve.getString("id"));
                got.put("createTime", System.currentTimeMillis());
                got.put("showStatus", false);
                store.list("userAchievements").add(got);
            }
            if (got != null) {
                earned.add(got);
            }
        }
        return earned;
    }

    /**
     * The student's current batch of schoolmates to challenge (BATCH of them, from the offset that
     * changeChallengeStudent moves on), with their month's score and rank, what beating them
     * earns (the subject's full score) and how the student's last challenge against them ended
     * (-1 none, 0 lost, 1 won, 2 drawn).
     */
    private static JSONArray classmates(Store store, JSONObject me, String monthSubject) {
        String schoolId = store.clazz(me.getString("classId")).getString("schoolId");
        List<JSONObject> pool = new ArrayList<>();
        for (Object o : store.list("users")) {
            JSONObject user = (JSONObject) o;
            if ("STUDENT".equals(user.getString("dutyId")) && user != me && user.getString("classId") != null
                    && schoolId.equals(store.clazz(user.getString("classId")).getString("schoolId"))) {
                pool.add(user);
            }
        }
        String subjectId = monthSubject.substring(6);
        int full = 0;
        for (JSONObject question : store.findAll("challengeQuestions", "subjectId", subjectId)) {
            full += question.getIntValue("score");
        }
        Map<String, Integer> totals = totals(store, monthSubject, null);
        int offset = store.object("challengeBatches").getIntValue(me.getString("userid") + ":" + subjectId);
        JSONArray batch = new JSONArray();
        for (int i = 0; i < Math.min(BATCH, pool.size()); i++) {
            JSONObject user = pool.get((offset + i) % pool.size());
            JSONObject clazz = store.clazz(user.getString("classId"));
            JSONObject mate = new JSONObject(true);
            mate.put("userId", user.getString("userid"));
            mate.put("userName", user.getString("username"));
            mate.put("userIcon", user.getString("userhead"));
            mate.put("classId", clazz.getString("classId"));
            mate.put("className", clazz.getString("className"));
            mate.put("schoolId", schoolId);
            mate.put("schoolName", store.school(schoolId).getString("schoolName"));
            mate.put("grade", clazz.getIntValue("gradeNum"));
            mate.put("score", totals.containsKey(user.getString("userid")) ? totals.get(user.getString("userid")) : 0);
            mate.put("rank", rank(totals, user.getString("userid")));
            mate.put("challengeScore", full);
            int last = -1;
            for (Object o : store.list("challengeResults")) {
                JSONObject result = (JSONObject) o;
                if (me.getString("userid").equals(result.getString("studentId")) && user.getString("userid").equals(result.getString("defenderId"))
                        && monthSubject.equals(result.getJSONObject("competitionResultDTO").getString("monthsubject"))) {
                    mate.put("challengeFlag", true);
                    last = result.getJSONObject("competitionResultDTO").getIntValue("result");
                }
            }
            mate.put("challengeResult", last);
            batch.add(mate);
        }
        return batch;
    }

    /** A teacher's classes, or a student's one class. */
    private static List<String> classIdsOf(JSONObject user) {
        List<String> ids = new ArrayList<>();
        if (user != null && user.getJSONArray("classIds") != null) {
            ids.addAll(user.getJSONArray("classIds").toJavaList(String.class));
        } else if (user != null && user.getString("classId") != null) {
            ids.add(user.getString("classId"));
        }
        return ids;
    }

    private static JSONObject studentBean(JSONObject student) {
        JSONObject bean = new JSONObject(true);
        bean.put("userId", student.getString("userid"));
        bean.put("userName", student.getString("username"));
        bean.put("userIcon", student.getString("userhead"));
        return bean;
    }

    private static String subjectName(Store store, String subjectId) {
        JSONObject subject = store.object("challengeSubjects");
        return subject.getString(subjectId) == null ? "" : subject.getString(subjectId);
    }

    /** "class" or "school": the class or school id that bounds a ranking; else null (everywhere). */
    private static String scopeOf(Store store, JSONObject me, String range) {
        if (me == null) {
            return null;
        }
        JSONObject clazz = store.clazz(me.getString("classId"));
        return "class".equals(range) ? "c:" + clazz.getString("classId") : "school".equals(range) ? "s:" + clazz.getString("schoolId") : null;
    }

    /** Each student's challenge score of the month and subject, highest first, within the scope. */
    private static Map<String, Integer> totals(Store store, String monthSubject, String scope) {
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (Object o : store.list("challengeResults")) {
            JSONObject result = (JSONObject) o;
            JSONObject dto = result.getJSONObject("competitionResultDTO");
            JSONObject student = store.user(result.getString("studentId"));
            if (student == null || !monthSubject.equals(dto.getString("monthsubject"))) {
                continue;
            }
            JSONObject clazz = store.clazz(student.getString("classId"));
            if (scope == null || scope.equals("c:" + clazz.getString("classId")) || scope.equals("s:" + clazz.getString("schoolId"))
                    || scope.equals("a:" + area(store.school(clazz.getString("schoolId"))))) {
                totals.merge(student.getString("userid"), dto.getIntValue("score"), Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(totals.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        Map<String, Integer> out = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : sorted) {
            out.put(entry.getKey(), entry.getValue());
        }
        return out;
    }

    /** A school's city: its areaCode's first four digits. */
    private static String area(JSONObject school) {
        String code = school == null || school.getString("areaCode") == null ? "" : school.getString("areaCode");
        return code.substring(0, Math.min(4, code.length()));
    }

    /** A student's place in the totals (first 1), or 0 when absent. */
    private static int rank(Map<String, Integer> totals, String studentId) {
        int place = 0;
        for (String id : totals.keySet()) {
            place++;
            if (id.equals(studentId)) {
                return place;
            }
        }
        return 0;
    }
}

// Part of the stand-in server (see StandInServer): the app centre and app store (appCenter*/*,
// productStore/*), magic work and sync class (magic2/*, syncClass*/*, magicReview/*) and the
// practice centre of challenges (competition/traceIndex). Buying goes through pay/* (never paid).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class MagicEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        server.register("appCenterNew/subjectListV3", r -> Reply.ok("subjectList", store.list("magicSubjects")));
        server.register("appCenterNew/productListV3", r -> {
            JSONObject reply = Reply.ok("commodityList", store.findAll("magicCommodities", "subjectId", r.param("subjectId")));
            reply.put("acAppDTOs", new JSONArray());
            reply.put("h5Url", store.object("magicSettings").getString("h5Url"));
            reply.put("vip", false);
            return reply;
        });
        server.register("appCenter/getProductList", r -> {
            JSONObject reply = Reply.ok("productList", store.list("magicProducts"));
            reply.put("subjectInfos", store.list("magicSubjects"));
            reply.put("gradeInfos", store.list("magicGrades"));
            return reply;
        });
        server.register("appCenter/getActivies", r -> Reply.ok("activities", new JSONArray()));
        server.register("appCenter/getAppStoreList", r -> {
            // Apps of the chosen grades and subjects (comma-joined ids; none chosen: all).
            List<String> grades = ids(r.param("gradeIds"));
            List<String> subjects = ids(r.param("subjectIds"));
            List<JSONObject> apps = new ArrayList<>();
            for (Object o : store.list("magicApps")) {
                JSONObject app = (JSONObject) o;
                if ((grades.isEmpty() || grades.contains(app.getString("gradeId")))
                        && (subjects.isEmpty() || subjects.contains(app.getString("subjectId")))) {
                    JSONObject info = appInfo(app);
                    info.put("isOrder", bought(store, r, app.getString("appId")) == null ? "0" : "1");
                    apps.add(info);
                }
            }
            JSONObject reply = Reply.ok("appInfos", Reply.page(apps, r));
            reply.put("gradeinfos", store.list("magicGrades"));
            reply.put("subjectinfos", store.list("magicSubjects"));
            return reply;
        });
        server.register("appCenter/getAppDetail", r -> {
            JSONObject app = store.find("magicApps", "appId", r.param("appId"));
            if (app == null) {
                return Reply.fail("应用不存在");
            }
            JSONObject info = appInfo(app);
            info.put("appDesc", app.getString("appDesc"));
            info.put("isOrder", bought(store, r, app.getString("appId")) == null ? "0" : "1");
            return Reply.ok("appInfo", info);
        });
        server.register("productStore/getBuyAppList", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject purchase : store.findAll("magicPurchases", "studentId", r.param("studentId"))) {
                JSONObject app = store.find("magicApps", "appId", purchase.getString("appId"));
                if (app != null) {
                    JSONObject item = new JSONObject(true);
                    item.put("appId", app.getString("appId"));
                    item.put("appType", app.getString("appType"));
                    item.put("bookId", app.getString("bookId"));
                    item.put("subjectId", app.getString("subjectId"));
                    item.put("productionName", app.getString("appName"));
                    item.put("appTypeName", app.getString("appTypeName"));
                    item.put("provider", app.getString("makeName"));
                    item.put("cover", app.getString("appIcon"));
                    item.put("price", app.getString("price"));
                    item.put("forever", purchase.getBooleanValue("forever"));
                    item.put("endTime", purchase.getString("endTime"));
                    list.add(item);
                }
            }
            return Reply.ok("buyAppDTOList", list);
        });
        // The practice centres: the student's (or the teacher's) entries of one kind of app.
        for (String[] centre : new String[][]{{"magic2/traceIndex", "magic"}, {"magic2/tchTraceIndex", "magic"},
                {"syncClass/traceIndex", "sync"}, {"syncClass/tchTraceIndex", "sync"},
                {"competition/traceIndex", "competition"}, {"competition/tchTraceIndex", "competition"}}) {
            final String kind = centre[1];
            server.register(centre[0], r -> {
                JSONObject reply = Reply.ok("wrapper", store.findAll("magicTraces", "kind", kind));
                reply.put("h5Url", store.object("magicSettings").getString("h5Url"));
                return reply;
            });
        }
        server.register("magic2/getUnitListNew", r -> {
            JSONObject book = store.find("magicBooks", "bookId", r.param("bookId"));
            if (book == null) {
                return Reply.fail("教材不存在");
            }
            JSONObject reply = Reply.ok("stuStatistics", book.getJSONObject("statistics"));
            reply.put("tchStatistics", book.getJSONObject("statistics"));
            return reply;
        });
        server.register("syncClass2/getUnitList", r -> {
            JSONObject book = store.find("magicBooks", "bookId", r.param("bookId"));
            if (book == null) {
                return Reply.fail("教材不存在");
            }
            JSONObject reply = Reply.ok("ctUnitInfos", book.getJSONObject("statistics").getJSONArray("ctUnitInfos"));
            reply.put("subName", book.getJSONObject("statistics").getString("subName"));
            return reply;
        });
        server.register("appCenter/getMagicWorkQuestion", r -> {
            List<JSONObject> questions = store.findAll("magicQuestions", "unitId", r.param("unitId"));
            if (questions.isEmpty()) {
                return Reply.fail("本课时暂无题目");
            }
            JSONArray forUser = new JSONArray();
            for (JSONObject question : questions) {
                forUser.add(question.getJSONObject("question"));
            }
            JSONObject reply = Reply.ok("questions", forUser);
            reply.put("questionCount", String.valueOf(forUser.size()));
            reply.put("challengeId", store.newId("mc"));
            return reply;
        });
        server.register("appCenter/submitMagicWork", r -> submit(store, r));
        server.register("magic2/challengeHistoryQue", r -> {
            JSONObject challenge = store.find("magicChallenges", "challengeId", r.param("challengeId"));
            if (challenge == null) {
                return Reply.fail("没有这次练习");
            }
            JSONObject reply = Reply.ok("questInfoDTOs", challenge.getJSONArray("questInfoDTOs"));
            for (String key : new String[]{"score", "rate", "cTime", "rQNum", "wQNum", "scoreContext"}) {
                reply.put(key, challenge.get(key));
            }
            return reply;
        });
        server.register("magic2/rankList", r -> {
            List<JSONObject> ranks = store.findAll("magicRanks", "bookId", r.param("bookId"));
            return Reply.ok("unitRankList", Reply.page(ranks, r));
        });
    }

    /**
     * Grades the answers (ansQueJSON: the JSON list of the user's answers) against the unit's
     * questions, keeps the challenge for its history, and answers the level reached (5 to 10 by
     * the share of right answers) with each question's right answer ids.
     */
    private static JSONObject submit(Store store, Request r) {
        List<JSONObject> questions = store.findAll("magicQuestions", "unitId", r.param("unitId"));
        if (questions.isEmpty()) {
            return Reply.fail("本课时暂无题目");
        }
        JSONArray answers = r.param("ansQueJSON").isEmpty() ? new JSONArray() : JSON.parseArray(r.param("ansQueJSON"));
        JSONArray checks = new JSONArray();
        JSONArray rightAnswers = new JSONArray();
        JSONArray history = new JSONArray();
        int right = 0;
        for (JSONObject entry : questions) {
            JSONObject question = entry.getJSONObject("question");
            String questionId = question.getString("questionId");
            List<String> rightIds = new ArrayList<>();
            for (Object o : question.getJSONArray("answers")) {
                if ("1".equals(((JSONObject) o).getString("isCorrect"))) {
                    rightIds.add(((JSONObject) o).getString("answerId"));
                }
            }
            List<String> chosen = new ArrayList<>();
            for (Object o : answers) {
                JSONObject answer = (JSONObject) o;
                if (questionId.equals(answer.getString("queId")) && answer.getJSONArray("aIds") != null) {
                    chosen.addAll(answer.getJSONArray("aIds").toJavaList(String.class));
                }
            }
            boolean correct = !chosen.isEmpty() && chosen.containsAll(rightIds) && rightIds.containsAll(chosen);
            right += correct ? 1 : 0;
            JSONObject check = new JSONObject(true);
            check.put("questionId", questionId);
            check.put("resultCode", correct ? "0" : "1");
            checks.add(check);
            JSONObject rightAnswer = new JSONObject(true);
            rightAnswer.put("questionId", questionId);
            rightAnswer.put("answerIds", rightIds);
            rightAnswers.add(rightAnswer);
            JSONObject quest = (JSONObject) question.clone();
            quest.put("rw", correct ? "1" : "0");
            JSONArray marked = new JSONArray();
            for (Object o : question.getJSONArray("answers")) {
                JSONObject a = (JSONObject) ((JSONObject) o).clone();
                a.put("isStuans", chosen.contains(a.getString("answerId")) ? "1" : "0");
                marked.add(a);
            }
            quest.put("answers", marked);
            history.add(quest);
        }
        int rate = right * 100 / questions.size();
        String score = String.valueOf(5 + rate / 20);
        String challengeId = r.param("challengeId").isEmpty() ? store.newId("mc") : r.param("challengeId");
        JSONObject challenge = new JSONObject(true);
        challenge.put("challengeId", challengeId);
        challenge.put("studentId", r.userId());
        challenge.put("unitId", r.param("unitId"));
        challenge.put("score", score);
        challenge.put("rate", rate + "%");
        challenge.put("rQNum", right);
        challenge.put("wQNum", questions.size() - right);
        challenge.put("cTime", String.valueOf(Math.max(0, (parseLong(r.param("endTime")) - parseLong(r.param("beginTime"))) / 1000)));
        challenge.put("questInfoDTOs", history);
        store.list("magicChallenges").add(challenge);
        JSONObject result = new JSONObject(true);
        result.put("correctingQuestions", checks);
        result.put("questionRightAnswerList", rightAnswers);
        result.put("score", score);
        result.put("level", score);
        result.put("point", String.valueOf(right));
        result.put("practiceId", r.param("practiceId"));
        result.put("challengeId", challengeId);
        return Reply.ok("magicResult", result);
    }

    private static JSONObject appInfo(JSONObject app) {
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"appId", "appName", "appIcon", "makeName", "appType", "price"}) {
            info.put(key, app.getString(key));
        }
        return info;
    }

    private static JSONObject bought(Store store, Request r, String appId) {
        JSONObject child = r.user() != null && "PARENT".equals(r.user().getString("dutyId")) ? store.currentChild(r.user()) : null;
        String student = r.param("studentId", child == null ? r.userId() : child.getString("userid"));
        for (JSONObject purchase : store.findAll("magicPurchases", "appId", appId)) {
            if (student.equals(purchase.getString("studentId"))) {
                return purchase;
            }
        }
        return null;
    }

    private static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        for (String id : Arrays.asList(joined.split(","))) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

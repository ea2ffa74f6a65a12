// Part of the stand-in server (see StandInServer): English listening/speaking practice (listenEnglish/*)
// and spoken English evaluation (appCenter/*Spoken*), answering from data.json's "englishBooks",
// "spokenEnglishTypes" and "spokenEnglishWords" and keeping practices and scores in the store.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class CommonsEndpoints implements StandInServer.Endpoints {

    /** Spoken grade bands, lowest score of each, best first. */
    private static final int[] LEVEL_SCORES = {85, 60, 0};
    private static final String[] LEVEL_NAMES = {"优秀", "良好", "待提高"};

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        server.register("listenEnglish/getUnitInfos", r -> {
            JSONObject book = store.find("englishBooks", "bookId", r.param("bookId"));
            if (book == null) {
                book = store.list("englishBooks").isEmpty() ? null : store.list("englishBooks").getJSONObject(0);
            }
            if (book == null) {
                return Reply.fail("没有教材");
            }
            String studentId = r.param("studentId");
            JSONArray units = new JSONArray();
            for (Object u : book.getJSONArray("units")) {
                JSONObject unit = (JSONObject) u;
                JSONArray tags = new JSONArray();
                for (Object t : unit.getJSONArray("tags")) {
                    JSONObject tag = (JSONObject) t;
                    int count = tag.getJSONArray("words").size();
                    int spoken = practiced(store, studentId, unit.getString("unitId"), tag.getString("tagName"), "1");
                    int listened = practiced(store, studentId, unit.getString("unitId"), tag.getString("tagName"), "0");
                    JSONObject view = new JSONObject(true);
                    view.put("tagName", tag.getString("tagName"));
                    view.put("isFinish", spoken + listened > 0 ? "1" : "0");
                    view.put("doneSpokenCount", String.valueOf(Math.min(spoken, count)));
                    view.put("spokenCount", String.valueOf(count));
                    view.put("doneListenCount", String.valueOf(Math.min(listened, count)));
                    view.put("listenCount", String.valueOf(count));
                    tags.add(view);
                }
                JSONObject view = new JSONObject(true);
                view.put("unitId", unit.getString("unitId"));
                view.put("unitName", unit.getString("unitName"));
                view.put("locateTags", tags);
                units.add(view);
            }
            JSONObject answer = Reply.ok("gradeName", book.getString("gradeName"));
            answer.put("practiceCount", String.valueOf(store.findAll("englishPractices", "studentId", studentId).size()));
            answer.put("unitInfos", units);
            return answer;
        });
        server.register("listenEnglish/getLocateTagWords", r -> {
            JSONObject tag = tag(store, r.param("unitId"), r.param("tagName"));
            return tag == null ? Reply.fail("没有该课时") : Reply.ok("tagWords", tag.getJSONArray("words"));
        });
        server.register("listenEnglish/analysisAnswer", r -> analysis(r.param("content"), r.param("answer")));
        server.register("listenEnglish/savePractice", r -> {
            JSONObject tag = tag(store, r.param("unitId"), r.param("tagName"));
            if (tag == null) {
                return Reply.fail("没有该课时");
            }
            JSONArray answers = new JSONArray();
            for (String value : r.params("tagWords")) {
                Object parsed = JSON.parse(value);
                if (parsed instanceof JSONArray) {
                    answers.addAll((JSONArray) parsed);
                } else if (parsed instanceof JSONObject) {
                    answers.add(parsed);
                }
            }
            boolean speak = "1".equals(r.param("type"));
            JSONObject student = store.user(r.param("studentId"));
            JSONObject practice = new JSONObject(true);
            practice.put("practiceId", store.newId("pr"));
            practice.put("studentId", r.param("studentId"));
            practice.put("studentName", student == null ? "" : student.getString("username"));
            practice.put("unitId", r.param("unitId"));
            practice.put("tagName", r.param("tagName"));
            practice.put("type", speak ? "1" : "0");
            practice.put("questionCount", tag.getJSONArray("words").size());
            practice.put("useTime", parseLong(r.param("endTime")) - parseLong(r.param("startTime")));
            int done = 0;
            int right = 0;
            int[] levels = new int[LEVEL_SCORES.length];
            for (Object a : answers) {
                JSONObject answer = (JSONObject) a;
                if (answer.getLongValue("endTime") == 0L) {
                    continue;
                }
                done++;
                if (speak) {
                    levels[level(answer.getIntValue("score"))]++;
                } else if ("1".equals(answer.getString("listenResult"))) {
                    right++;
                }
            }
            practice.put("doneQuestionCount", done);
            practice.put("successQuestionCount", speak ? 0 : right);
            practice.put("errorQuestionCount", speak ? 0 : done - right);
            if (speak) {
                JSONArray spokenLevels = new JSONArray();
                for (int i = 0; i < levels.length; i++) {
                    JSONObject level = new JSONObject(true);
                    level.put("levelName", LEVEL_NAMES[i]);
                    level.put("count", levels[i]);
                    spokenLevels.add(level);
                }
                practice.put("spokenLevels", spokenLevels);
            }
            practice.put("tagWords", answers);
            store.list("englishPractices").add(practice);
            return Reply.ok("practiceResult", practice);
        });
        server.register("listenEnglish/showPracticeResult", r -> {
            // postId names the space post that shared the practice: its share's pId is the practice
            JSONObject post = store.find("posts", "postId", r.param("postId"));
            JSONObject share = post == null ? null : post.getJSONObject("share");
            JSONObject practice = share == null ? null : store.find("englishPractices", "practiceId", share.getString("pId"));
            return practice == null ? Reply.fail("练习不存在") : Reply.ok("practiceResult", practice);
        });
        server.register("appCenter/getSpokenEnglishType", r -> {
            String parent = r.param("ekCode");
            String userId = r.param("studentId", r.userId());
            JSONArray types = new JSONArray();
            for (Object t : store.list("spokenEnglishTypes")) {
                JSONObject type = (JSONObject) t;
                if (!parent.equals(type.getString("ekParentCode"))) {
                    continue;
                }
                JSONObject view = (JSONObject) type.clone();
                view.put("childNum", String.valueOf(store.findAll("spokenEnglishTypes", "ekParentCode", type.getString("ekCode")).size()));
                view.put("percent", String.valueOf(percent(store, userId, type.getString("ekCode"))));
                types.add(view);
            }
            return Reply.ok("types", types);
        });
        server.register("appCenter/getSpokenEnglishWords", r -> {
            JSONArray words = new JSONArray();
            for (JSONObject word : store.findAll("spokenEnglishWords", "ekCode", r.param("ekCode"))) {
                JSONObject view = (JSONObject) word.clone();
                JSONObject score = score(store, r.userId(), word.getString("enId"));
                view.put("score", score == null ? "" : score.getString("score"));
                words.add(view);
            }
            return Reply.ok("words", words);
        });
        server.register("appCenter/addUserSpokenEnglishScore", r -> {
            if (store.find("spokenEnglishWords", "enId", r.param("eId")) == null) {
                return Reply.fail("句子不存在");
            }
            JSONObject score = score(store, r.userId(), r.param("eId"));
            if (score == null) {
                score = new JSONObject(true);
                score.put("userId", r.userId());
                score.put("enId", r.param("eId"));
                store.list("spokenEnglishScores").add(score);
            }
            score.put("score", r.param("score"));
            return Reply.ok();
        });
    }

    /** Answer check: words compared without case and punctuation; missed words are struck in desc. */
    static JSONObject analysis(String content, String answer) {
        List<String> typed = words(answer);
        StringBuilder desc = new StringBuilder();
        boolean right = true;
        int i = 0;
        for (String word : content.trim().split("\\s+")) {
            String bare = bare(word);
            boolean match = i < typed.size() && typed.get(i).equals(bare);
            if (match) {
                i++;
            } else {
                right = false;
            }
            desc.append(desc.length() == 0 ? "" : " ").append(match ? word : "<strike>" + word + "</strike>");
        }
        right = right && i == typed.size();
        JSONObject reply = Reply.ok("result", right ? "1" : "0");
        reply.put("desc", desc.toString());
        return reply;
    }

    private static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        for (String word : text.trim().split("\\s+")) {
            if (!bare(word).isEmpty()) {
                out.add(bare(word));
            }
        }
        return out;
    }

    private static String bare(String word) {
        return word.replaceAll("[^A-Za-z0-9']", "").toLowerCase(Locale.ROOT);
    }

    private static int level(int score) {
        for (int i = 0; i < LEVEL_SCORES.length; i++) {
            if (score >= LEVEL_SCORES[i]) {
                return i;
            }
        }
        return LEVEL_SCORES.length - 1;
    }

    static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static JSONObject tag(Store store, String unitId, String tagName) {
        for (Object b : store.list("englishBooks")) {
            for (Object u : ((JSONObject) b).getJSONArray("units")) {
                JSONObject unit = (JSONObject) u;
                if (!unit.getString("unitId").equals(unitId)) {
                    continue;
                }
                for (Object t : unit.getJSONArray("tags")) {
                    if (((JSONObject) t).getString("tagName").equals(tagName)) {
                        return (JSONObject) t;
                    }
                }
            }
        }
        return null;
    }

    private static int practiced(Store store, String studentId, String unitId, String tagName, String type) {
        int done = 0;
        for (JSONObject practice : store.findAll("englishPractices", "studentId", studentId)) {
            if (practice.getString("unitId").equals(unitId) && practice.getString("tagName").equals(tagName)
                    && practice.getString("type").equals(type)) {
                done = Math.max(done, practice.getIntValue("doneQuestionCount"));
            }
        }
        return done;
    }

    private static JSONObject score(Store store, String userId, String enId) {
        for (JSONObject score : store.findAll("spokenEnglishScores", "userId", userId)) {
            if (score.getString("enId").equals(enId)) {
                return score;
            }
        }
        return null;
    }

    /** Share of a type's sentences that the user has scored at 60 or more. */
    private static int percent(Store store, String userId, String ekCode) {
        List<JSONObject> words = store.findAll("spokenEnglishWords", "ekCode", ekCode);
        if (words.isEmpty()) {
            return 0;
        }
        int passed = 0;
        for (JSONObject word : words) {
            JSONObject score = score(store, userId, word.getString("enId"));
            if (score != null && parseLong(score.getString("score")) >= 60) {
                passed++;
            }
        }
        return passed * 100 / words.size();
    }
}

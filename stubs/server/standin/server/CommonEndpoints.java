// Part of the stand-in server (see StandInServer): the shared module's calls: URL white list, red
// points, red envelopes, lesson-video access, question marking and fault reports, usage dots.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class CommonEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        // asked by every web page, the login screen's 成为家长 page too: no log-in needed
        server.registerOpen("whiteList", r -> Reply.ok("wrapper", store.list("urlWhiteList")));
        // The web pages that the code opens on outside hosts, at their paths (webPages: path -> title, text).
        for (String path : store.object("webPages").keySet()) {
            server.registerOpen(path, r -> webPage(store.object("webPages").getJSONObject(path)));
        }

        server.register("redNode/findRedNodes", r -> {
            JSONArray wrapper = new JSONArray();
            for (JSONObject node : store.findAll("redNodes", "userId", r.userId())) {
                if (node.getIntValue("count") > 0) {
                    wrapper.add(redPoint(node));
                }
            }
            return Reply.ok("wrapper", wrapper);
        });
        server.register("redNode/disableCoachRedNode", r -> {
            Set<String> keys = new HashSet<>(Arrays.asList(r.param("keys", "").split(",")));
            for (JSONObject node : store.findAll("redNodes", "userId", r.userId())) {
                if (keys.contains(node.getString("businessKey"))) {
                    node.put("count", 0);
                }
            }
            return Reply.ok();
        });
        server.register("oa/approval/apply/redNode", r -> {
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("unApprovalNum", countNodes(store, r.userId(), "R_APPROVAL"));
            wrapper.put("unReadNum", countNodes(store, r.userId(), "R_APPROVAL_READ"));
            return Reply.ok("wrapper", wrapper);
        });

        // The user's unopened red envelope of this action, if any; answering opens it.
        server.register("redenvelope/getOne", r -> {
            for (JSONObject envelope : store.findAll("redEnvelopes", "userId", r.userId())) {
                if (envelope.getString("actionType").equals(r.param("actionType")) && !envelope.getBooleanValue("opened")) {
                    envelope.put("opened", true);
                    JSONObject bonus = new JSONObject(true);
                    bonus.put("redEnvelopeId", envelope.getString("redEnvelopeId"));
                    bonus.put("redType", envelope.getString("redType"));
                    bonus.put("actionType", envelope.getString("actionType"));
                    bonus.put("money", envelope.getString("money"));
                    bonus.put("createTime", envelope.getString("createTime"));
                    bonus.put("userName", r.user().getString("username"));
                    bonus.put("userHeader", r.user().getString("userhead"));
                    return Reply.ok("bonusDTO", bonus);
                }
            }
            return Reply.ok();
        });

        // Lesson videos: isOut 1 may watch; a child with no service record has none (isOut 0).
        server.register("stuCoach/tagMooc", r -> {
            JSONObject record = store.find("lessonVideoAccess", "studentId", r.param("studentId"));
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("isOut", record == null ? 0 : record.getIntValue("isOut"));
            wrapper.put("limitNum", record == null ? 0 : record.getIntValue("limitNum"));
            return Reply.ok("wrapper", wrapper);
        });

        // Marks each question: right when the chosen answer ids are exactly its right answers.
        server.register("exercise/correct", r -> {
            JSONArray questions = JSON.parseArray(r.param("correctingQuestions", "[]"));
            JSONArray results = new JSONArray();
            for (Object item : questions) {
                JSONObject question = (JSONObject) item;
                JSONObject known = store.find("questionAnswers", "questionId", question.getString("questionId"));
                JSONObject result = new JSONObject(true);
                result.put("questionId", question.getString("questionId"));
                if (known == null) {
                    result.put("resultCode", 1);
                    result.put("isCorrect", false);
                    results.add(result);
                    continue;
                }
                Set<String> right = new HashSet<>(known.getJSONArray("rightAnswerIds").toJavaList(String.class));
                Set<String> chosen = new HashSet<>();
                JSONArray wrong = new JSONArray();
                JSONArray answers = question.getJSONArray("userAnswers");
                for (int i = 0; answers != null && i < answers.size(); i++) {
                    String answerId = answers.getJSONObject(i).getString("answerId");
                    chosen.add(answerId);
                    if (!right.contains(answerId)) {
                        wrong.add(answerId);
                    }
                }
                result.put("resultCode", chosen.equals(right) ? 0 : 1);
                result.put("isCorrect", chosen.equals(right));
                result.put("rightAnswerIds", new JSONArray(new java.util.ArrayList<Object>(right)));
                result.put("wrongAnswerIds", wrong);
                results.add(result);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("correctingQuestions", results);
            JSONObject answer = Reply.ok("wrapper", wrapper);
            answer.put("correctingQuestions", results);
            return answer;
        });

        StandInServer.Handler types = r -> {
            boolean hasAudio = Boolean.parseBoolean(r.param("hasAudio", "false"));
            boolean hasSolution = Boolean.parseBoolean(r.param("hasSolution", "false"));
            JSONArray wrapper = new JSONArray();
            for (Object item : store.list("feedbackTypes")) {
                JSONObject type = (JSONObject) item;
                if ((type.getBooleanValue("needAudio") && !hasAudio) || (type.getBooleanValue("needSolution") && !hasSolution)) {
                    continue;
                }
                JSONObject dto = new JSONObject(true);
                dto.put("code", type.getString("code"));
                dto.put("name", type.getString("name"));
                wrapper.add(dto);
            }
            return Reply.ok("wrapper", wrapper);
        };
        server.register("exercise/feedback/types", types);
        server.register("feedback/types", types);

        StandInServer.Handler report = r -> {
            List<Object> feedbacks = JSON.parseArray(r.param("feedbacks", "[]"));
            if (feedbacks.isEmpty()) {
                return Reply.fail("请选择问题类型");
            }
            JSONObject entry = new JSONObject(true);
            entry.put("userId", r.userId());
            entry.put("questionId", r.param("questionId"));
            entry.put("bookId", r.param("bookId"));
            entry.put("unitId", r.param("unitId"));
            entry.put("model", r.param("model"));
            entry.put("feedbacks", feedbacks);
            entry.put("time", System.currentTimeMillis());
            store.list("questionFeedbacks").add(entry);
            return Reply.ok();
        };
        server.register("exercise/feedback", report);
        server.register("feedback/submit", report);

        server.register("coachTask/BJDot", r -> {
            JSONObject dot = new JSONObject(true);
            dot.put("userId", r.userId());
            dot.put("actionId", r.param("actionId"));
            dot.put("data", JSON.parse(r.param("data", "{}")));
            store.list("dots").add(dot);
            return Reply.ok();
        });
    }

    private static JSONObject redPoint(JSONObject node) {
        JSONObject point = new JSONObject(true);
        point.put("businessKey", node.getString("businessKey"));
        point.put("count", node.getIntValue("count"));
        point.put("kidUserId", node.getString("kidUserId"));
        return point;
    }

    private static int countNodes(Store store, String userId, String businessKey) {
        int count = 0;
        for (JSONObject node : store.findAll("redNodes", "userId", userId)) {
            if (businessKey.equals(node.getString("businessKey"))) {
                count += node.getIntValue("count");
            }
        }
        return count;
    }

    /**
     * A plain HTML page: its title as heading, each text line a paragraph, and each of its
     * "links" ({"text", "href"}) a paragraph holding that link.
     */
    static String webPage(JSONObject page) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(page.getString("title"))).append("</title></head><body><h1>")
                .append(escape(page.getString("title"))).append("</h1>");
        JSONArray text = page.getJSONArray("text");
        for (int i = 0; text != null && i < text.size(); i++) {
            html.append("<p>").append(escape(text.getString(i))).append("</p>");
        }
        JSONArray links = page.getJSONArray("links");
        for (int i = 0; links != null && i < links.size(); i++) {
            html.append("<p><a href=\"").append(escape(links.getJSONObject(i).getString("href"))).append("\">")
                    .append(escape(links.getJSONObject(i).getString("text"))).append("</a></p>");
        }
        return html.append("</body></html>").toString();
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

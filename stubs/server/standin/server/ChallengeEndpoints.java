// Part of the stand-in server (see StandInServer): challenges (competition/*): a subject's
// challenge questions, a finished challenge's result and the reports of a wrong challenge question.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ChallengeEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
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
        server.register("competition/queryChallengeResult", r -> {
            JSONObject result = store.find("challengeResults", "id", r.param("id"));
            if (result == null) {
                return Reply.fail("没有这次挑战");
            }
            return Reply.ok("competitionResultDTO", result.getJSONObject("competitionResultDTO"));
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
}

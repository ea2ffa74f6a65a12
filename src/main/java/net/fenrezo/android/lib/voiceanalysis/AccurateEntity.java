/*
 * Turns a pronunciation-evaluation JSON object into an overall score and a list of the words whose
 * own score fell below ACCURATE_MIN_SCORE. parseObj reads one flat "details" array, while
 * parseParagraph goes through each detail's nested "snt_details" array. Both hand each array to
 * findWordList, which appends to the entity's wrongTextList. When "details" is missing or empty,
 * wrongTextList stays null, so callers must check it for null before use.
 */
package net.fenrezo.android.lib.voiceanalysis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccurateEntity {
    /**
     * A word scoring 59 counts as wrong and one scoring 60 as right;
     * VoiceAnalysisUtils.getRealTimeColor uses the same threshold.
     */
    public static final int ACCURATE_MIN_SCORE = 60;

    public int score;
    public List<String> wrongTextList;

    public static AccurateEntity parseObj(JSONObject jsonObj) {
        AccurateEntity entity = new AccurateEntity();
        entity.score = jsonObj.optInt("pron");

        JSONArray detailArr = jsonObj.optJSONArray("details");
        if (detailArr == null || detailArr.length() == 0) {
            return entity;
        }

        entity.wrongTextList = new ArrayList<>();
        findWordList(detailArr, entity);

        return entity;
    }

    public static AccurateEntity parseParagraph(JSONObject jsonObj) {
        AccurateEntity entity = new AccurateEntity();
        entity.score = jsonObj.optInt("pron");

        JSONArray detailArr = jsonObj.optJSONArray("details");
        if (detailArr == null || detailArr.length() == 0) {
            return entity;
        }

        entity.wrongTextList = new ArrayList<>();

        for (int i = 0; i < detailArr.length(); i++) {
            JSONObject obj = detailArr.optJSONObject(i);
            // A detail with no "snt_details" yields null here, and findWordList then returns
            // without adding anything.
            JSONArray arrayOfEn = obj.optJSONArray("snt_details");
            findWordList(arrayOfEn, entity);
        }

        return entity;
    }

    private static void findWordList(JSONArray jsonArr, AccurateEntity entity) {
        if (jsonArr == null || jsonArr.length() == 0) {
            return;
        }

        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject jsonObj = jsonArr.optJSONObject(i);
            // optInt gives 0 when "score" is missing, so an entry without a score always lands in
            // wrongTextList.
            int score = jsonObj.optInt("score");
            if (score < ACCURATE_MIN_SCORE) {
                String word = jsonObj.optString("char");
                entity.wrongTextList.add(word);
            }
        }
    }
}

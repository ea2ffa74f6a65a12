/*
 * Reads the completeness part of an evaluation result: the "integrity" score, plus the words
 * marked by "dp_type" as left out (STATUS_LOST) or repeated (STATUS_REPEAT). parseObj handles a
 * flat "details" array, and parseParagraph handles one "snt_details" array per detail; both
 * delegate to findWordList. Unlike AccurateEntity, both word lists are created before any parsing,
 * so they are empty rather than null when there are no details. A null input returns null.
 */
package net.fenrezo.android.lib.voiceanalysis;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntegrityEntity {

    /**
     * These dp_type codes are also read by VoiceAnalysisUtils, which uses STATUS_NORMAL and
     * STATUS_LOST to colour words and to find the reading position.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_LOST = 1;
    public static final int STATUS_REPEAT = 2;

    public int score;

    public List<String> lostWordList;
    public List<String> repeatWordList;

    public static IntegrityEntity parseObj(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }

        IntegrityEntity entity = new IntegrityEntity();
        entity.lostWordList = new ArrayList<>();
        entity.repeatWordList = new ArrayList<>();

        entity.score = jsonObj.optInt("integrity");

        findWordList(jsonObj.optJSONArray("details"), entity);

        return entity;
    }

    /**
     * Appends to the entity's lists without clearing them, so repeated calls accumulate. A missing
     * dp_type counts as normal, codes other than 1 and 2 are dropped, and empty "char" values are
     * skipped. For example, [{"char":"a","dp_type":1},{"char":"b","dp_type":2},{"char":"c"}] gives
     * lost [a] and repeat [b].
     */
    public static void findWordList(JSONArray jsonArr, IntegrityEntity entity) {
        if (jsonArr == null || jsonArr.length() == 0) {
            return;
        }

        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject jsonObj = jsonArr.optJSONObject(i);
            int type = jsonObj.optInt("dp_type", STATUS_NORMAL);
            if (type == STATUS_NORMAL) {
                continue;
            }

            String word = jsonObj.optString("char");
            if (TextUtils.isEmpty(word)) {
                continue;
            }

            if (type == STATUS_LOST) {
                entity.lostWordList.add(word);
            } else if (type == STATUS_REPEAT) {
                entity.repeatWordList.add(word);
            }
        }
    }

    public static IntegrityEntity parseParagraph(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }

        IntegrityEntity entity = new IntegrityEntity();
        entity.score = jsonObj.optInt("integrity");
        entity.lostWordList = new ArrayList<>();
        entity.repeatWordList = new ArrayList<>();

        JSONArray detailArr = jsonObj.optJSONArray("details");
        // Only null is checked here; an empty array simply skips the loop and returns the score
        // with empty lists.
        if (detailArr == null) {
            return entity;
        }

        for (int i = 0; i < detailArr.length(); i++) {
            JSONObject obj = detailArr.optJSONObject(i);
            JSONArray arrayOfEn = obj.optJSONArray("snt_details");
            findWordList(arrayOfEn, entity);
        }

        return entity;
    }
}

/*
 * Helpers for the voice-analysis code: converting a reference-text list to JSON, checking
 * connectivity, and rendering evaluation details as text with <font color> spans.
 * getRealTimeColor, getParagraphResult and getSentResult each gather a per-word detail array and
 * pass it to analysisWordList. That method walks the reference text and the array side by side,
 * and analysisWord classifies each word as correct, wrong or lost. getLastReadTextPos turns
 * realtime details into a character count.
 */
package net.fenrezo.android.lib.voiceanalysis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceAnalysisUtils {

    /**
     * Differs from the three status values, so the first word always opens a span without closing
     * one first.
     */
    private static final int STATUS_IDLE = -3301;
    private static final int STATUS_CORRECT = 1;
    private static final int STATUS_WRONG = 2;
    private static final int STATUS_LOST = 3;

    /**
     * Empty, so isJumpSymbol returns false for every char and no reference character is ever
     * copied through unscored.
     */
    private static final char[] JUMP_SYMBOL = {};

    /**
     * Default passed to optInt for "score", so that a missing score can be told apart from a real
     * 0.
     */
    private static final int EMPTY_VALUE = -3301;

    /**
     * Each string becomes {"text": string}; an entry whose put fails is skipped, so the array may
     * be shorter than the list.
     */
    public static JSONArray refTextListToJson(List<String> refTextList) {
        if (refTextList == null || refTextList.size() == 0) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < refTextList.size(); i++) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("text", refTextList.get(i));
                jsonArray.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    private static boolean isJumpSymbol(char symbol) {
        for (char c : JUMP_SYMBOL) {
            if (c == symbol) {
                return true;
            }
        }
        return false;
    }

    public static String getRealTimeColor(JSONObject resultObj, String rightColor, String wrongColor) {

        JSONObject rootObj = resultObj.optJSONObject("result");
        if (rootObj == null) {
            return null;
        }

        JSONArray realTimeArr = rootObj.optJSONArray("realtime_details");
        // Realtime colouring uses the fixed AccurateEntity threshold and shows lost words in
        // wrongColor.
        int minRate = AccurateEntity.ACCURATE_MIN_SCORE;

        // The reference text is read from the outer object, not from "result".
        String refText = resultObj.optString("refText");
        return analysisWordList(refText, realTimeArr, minRate, rightColor, wrongColor, wrongColor);
    }

    public static String getParagraphResult(String refText, JSONObject jsonObj, int minRate, String rightColor, String wrongColor, String lostColor) {

        JSONArray detailArr = jsonObj.optJSONArray("details");
        int len = detailArr.length();
        if (len == 0) {
            return null;
        }

        JSONArray array = new JSONArray();
        int count = 0;

        // Flattens every "snt_details" array into one array in order, with count as the next free
        // index; details holding 2 and 3 entries give indices 0 to 4.
        for (int i = 0; i < len; i++) {
            JSONObject obj = detailArr.optJSONObject(i);

            JSONArray arrayOfSnt = obj.optJSONArray("snt_details");

            if (arrayOfSnt.length() == 0) {
                continue;
            }

            for (int j = 0; j < arrayOfSnt.length(); j++) {
                try {
                    array.put(count, arrayOfSnt.optJSONObject(j));
                    count++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return analysisWordList(refText, array, minRate, rightColor, wrongColor, lostColor);
    }

    public static String getSentResult(String refText, JSONObject jsonObj, int minRate, String rightColor, String wrongColor, String lostColor) {
        JSONArray detailArr = jsonObj.optJSONArray("details");
        return analysisWordList(refText, detailArr, minRate, rightColor, wrongColor, lostColor);
    }

    /**
     * Each entry's "char" length advances refTextIndex, so the walk expects the "char" values to
     * follow the reference text in order, and it stops when either side runs out. With refText
     * "cat", entries {"char":"c","score":80} and {"char":"at","score":40}, and minRate 60, the
     * output is <font color='R'>c</font><font color='W'>at</font>.
     */
    private static String analysisWordList(String refText, JSONArray recogArr, int minRate, String rightColor, String wrongColor, String lostColor) {

        StringBuilder sb = new StringBuilder();

        int refTextLen = refText.length();
        int sumLen = recogArr.length();

        int refTextIndex = 0;
        int recogArrIndex = 0;

        int lastStatus = STATUS_IDLE;

        while (refTextIndex < refTextLen && recogArrIndex < sumLen) {
            char symbol = refText.charAt(refTextIndex);
            if (isJumpSymbol(symbol)) {
                refTextIndex++;
                sb.append(symbol);
                continue;
            }

            JSONObject obj = recogArr.optJSONObject(recogArrIndex);
            String word = obj.optString("char");
            int wordLen = word.length();

            lastStatus = analysisWord(word, obj, lastStatus, sb, minRate, rightColor, wrongColor, lostColor);
            recogArrIndex++;

            refTextIndex += wordLen;
        }

        // The final span is closed only if something was written, so no matching words give an
        // empty string.
        if (sb.length() > 0) {
            sb.append("</font>");
        }

        return sb.toString().replaceAll("\n", "");
    }

    private static int analysisWord(String word, JSONObject wordObj, int lastStatus, StringBuilder sb,
                                    int minRate, String rightColor, String wrongColor, String lostColor) {

        // A lost mark (dp_type 1) overrides the score, a missing score counts as correct, and a
        // repeated word (dp_type 2) is judged by its score alone.
        int dpType = wordObj.optInt("dp_type", IntegrityEntity.STATUS_NORMAL);

        int status;
        if (dpType == IntegrityEntity.STATUS_LOST) {
            status = STATUS_LOST;
        } else {
            int accuracy = wordObj.optInt("score", EMPTY_VALUE);
            if (accuracy == EMPTY_VALUE) {
                status = STATUS_CORRECT;
            } else {
                status = accuracy < minRate ? STATUS_WRONG : STATUS_CORRECT;
            }
        }

        // A word with the same status as the previous one joins the open span, so runs of one
        // colour share a single font tag.
        if (status == lastStatus) {
            sb.append(word);
        } else {
            if (lastStatus != STATUS_IDLE) {
                sb.append("</font>");
            }

            String color;
            if (status == STATUS_LOST) {
                color = lostColor;
            } else if (status == STATUS_WRONG) {
                color = wrongColor;
            } else {
                color = rightColor;
            }


            sb.append("<font color='").append(color).append("'>").append(word);

        }

        return status;
    }

    /**
     * Finds the last entry with normal dp_type, then adds one plus the "char" length for every
     * entry up to it. For entries "ab" (normal), "c" (lost) and "de" (normal), the last normal
     * index is 2 and the count is 3+2+3=8. Returns 0 when "result" is missing or no entry is
     * normal.
     */
    public static int getLastReadTextPos(JSONObject jsonObject) {

        JSONObject rootObj = jsonObject.optJSONObject("result");
        if (rootObj == null) {
            return 0;
        }

        JSONArray realTimeArr = rootObj.optJSONArray("realtime_details");

        int lastNormalPosition = -1;

        for (int i = 0; i < realTimeArr.length(); i++) {
            JSONObject obj = realTimeArr.optJSONObject(i);
            int dpType = obj.optInt("dp_type", IntegrityEntity.STATUS_NORMAL);
            if (dpType == IntegrityEntity.STATUS_NORMAL) {
                lastNormalPosition = i;
            }
        }

        int count = 0;
        for (int i = 0; i <= lastNormalPosition; i++) {
            count++;//JUMP
            JSONObject obj = realTimeArr.optJSONObject(i);
            count += obj.optString("char").length();
        }

        return count;
    }

    /**
     * Returns true only when an active network exists, reports itself connected, and is in state
     * CONNECTED; any exception gives false.
     */
    public static boolean isConnect(Context context) {
        ConnectivityManager connectivityManager;
        NetworkInfo networkInfo;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    return networkInfo.getState() == NetworkInfo.State.CONNECTED;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}

/*
 * Represents one word or sentence item. It carries display data (English and Chinese text, audio
 * URL, grade letter) and the learner's attempt data (timing, answer, listening result, score,
 * recording path). One constructor builds a listening attempt with an answer and result, and the
 * other builds a speaking attempt with a score and recording path. toJson serialises an attempt,
 * skipping optional fields that are empty.
 */
package net.fenrezo.ensentol.model;

import android.text.TextUtils;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.ensentol.R;

import org.json.JSONException;
import org.json.JSONObject;

public class M_TagWord {

    private String enId;
    private String enWord;
    private String chWord;
    private String fileUrl;

    private String scoreDesc;

    private long startTime;
    private long endTime;
    private String answer;
    private String listenResult;
    private String score;
    private String record;
    private String eOrder;


    public M_TagWord() {

    }

    /**
     * Listening attempt: score is explicitly null, so toJson omits it, and record is left unset.
     */
    public M_TagWord(String enId, long startTime, long endTime, String answer, String listenResult, String eOrder) {
        this.enId = enId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.answer = answer;
        this.listenResult = listenResult;
        this.score = null;
        this.eOrder = eOrder;
    }

    /**
     * Speaking attempt: answer and listenResult stay null, so toJson writes only the score and
     * order beside the identity and times.
     */
    public M_TagWord(String enId, String record, long startTime, long endTime, String score, String eOrder) {
        this.enId = enId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.score = score;
        this.record = record;
        this.eOrder = eOrder;
    }

    public String getEnId() {
        return enId;
    }

    public void setEnId(String enId) {
        this.enId = enId;
    }

    public String getEnWord() {
        return enWord;
    }

    public void setEnWord(String enWord) {
        this.enWord = enWord;
    }

    public String getChWord() {
        return chWord;
    }

    public void setChWord(String chWord) {
        this.chWord = chWord;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String geteOrder() {
        return eOrder;
    }

    public void seteOrder(String eOrder) {
        this.eOrder = eOrder;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    /**
     * Grades "A" to "D" map to their icons; null or any other value returns 0, meaning no image
     * resource.
     */
    public int getScoreImage() {
        if ("A".equals(scoreDesc)) {
            return R.mipmap.ic_en_sent_a;
        } else if ("B".equals(scoreDesc)) {
            return R.mipmap.ic_en_sent_b;
        } else if ("C".equals(scoreDesc)) {
            return R.mipmap.ic_en_sent_c;
        } else if ("D".equals(scoreDesc)) {
            return R.mipmap.ic_en_sent_d;
        }
        return 0;
    }

    public String getAnswer() {
        // Never returns null; a missing answer reads as an empty string.
        return answer == null ? "" : answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getListenResult() {
        return listenResult;
    }

    public void setListenResult(String listenResult) {
        this.listenResult = listenResult;
    }

    public int getListenResultImage() {
        // "1" maps to the right icon and "0" to the wrong icon; anything else, including null,
        // returns 0.
        if ("1".equals(listenResult)) {
            return R.mipmap.ic_en_sent_right;
        } else if ("0".equals(listenResult)) {
            return R.mipmap.ic_en_sent_wrong;
        }
        return 0;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getRecord() {
        // The getter assigns a new .wav path in the "english" cache folder the first time the
        // value is empty. Later calls return that same stored path.
        if (TextUtils.isEmpty(record)) {
            record = XLFileManager.getFile(XLDataType.Cache, "english", DateTimeUtil.generateSequenceNo() + ".wav");
        }
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public JSONObject toJson() {
        // enId and both times are always written, while score, answer, listenResult and eOrder are
        // written only when non-empty. On a JSONException the trace is printed and the partly
        // filled object is still returned.
        JSONObject object = new JSONObject();
        try {
            object.put("enId", enId);
            object.put("startTime", startTime);
            object.put("endTime", endTime);
            if (!TextUtils.isEmpty(score)) {
                object.put("score", score);
            }
            if (!TextUtils.isEmpty(answer)) {
                object.put("answer", answer);
            }
            if (!TextUtils.isEmpty(listenResult)) {
                object.put("listenResult", listenResult);
            }
            if (!TextUtils.isEmpty(eOrder)) {
                object.put("eOrder", eOrder);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}

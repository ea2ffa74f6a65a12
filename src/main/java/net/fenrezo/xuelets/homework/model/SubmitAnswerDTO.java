/*
 * Answer payload for one submission, with score, JSON answer body, audio key and duration, file
 * list JSON and time used, plus a static field-by-field content comparison.
 */
package net.fenrezo.xuelets.homework.model;

import android.support.annotation.NonNull;

import net.fenrezo.android.common.tools.CommonUtil;

public class SubmitAnswerDTO {
    public String answerId;
    public Integer score;               // 得分
    public String answerJson;           // json作答内容

    public String answerAudioDuration;  // 语音答案时长   string
    public String answerAudioKey;       // 语音答案key
    public String answerFileJson;       // 文档类回答的文档列表
    public long useTime;                // 做题用时

    /**
     * Compares six fields through CommonUtil.equalsIgnoreEmpty and leaves out useTime, so two
     * answers that differ only in time used count as equal. The Integer score goes through
     * String.valueOf, so a null score becomes the text "null": null against 5 compares "null" with
     * "5".
     */
    public static boolean contentEquals(@NonNull SubmitAnswerDTO bean1, @NonNull SubmitAnswerDTO bean2) {
        return CommonUtil.equalsIgnoreEmpty(bean1.answerId, bean2.answerId)
                && CommonUtil.equalsIgnoreEmpty(String.valueOf(bean1.score), String.valueOf(bean2.score))
                && CommonUtil.equalsIgnoreEmpty(bean1.answerAudioKey, bean2.answerAudioKey)
                && CommonUtil.equalsIgnoreEmpty(bean1.answerAudioDuration, bean2.answerAudioDuration)
                && CommonUtil.equalsIgnoreEmpty(bean1.answerJson, bean2.answerJson)
                && CommonUtil.equalsIgnoreEmpty(bean1.answerFileJson, bean2.answerFileJson);
    }
}

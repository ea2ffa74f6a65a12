/*
 * Serializable bean with only public String fields, so ids, flags and sort values stay text and
 * are never parsed here.
 */
package net.fenrezo.android.ui.question;

import java.io.Serializable;

/**
 * 服务器答案选项
 */
public class AnswersBean implements Serializable {
    public String answerId;
    public String answerContent;
    /**
     * "1" 为正确答案
     */
    public String isCorrect;
    /**
     * "1" 为学生作答
     */
    public String isStuans;
    public String sort;
    public String sortid;
}

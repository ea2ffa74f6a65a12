/*
 * Both values are kept as strings, so resultCode holds the code as text.
 */
package net.fenrezo.android.ui.question.answer;

import java.io.Serializable;

/**
 * 服务器批改的一道题的结果，resultCode 为 0 表示答对
 */
public class M_AnswerServerCheck implements Serializable {
    public String questionId;
    public String resultCode;
}

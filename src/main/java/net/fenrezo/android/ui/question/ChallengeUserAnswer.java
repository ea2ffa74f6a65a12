/*
 * Adds public fields for one challenge question's result to UserAnswer; the three id lists start
 * empty rather than null. generateContent fills sContent by joining the inherited
 * answerContentList with "$", so ["A", "C"] becomes "A$C".
 */
package net.fenrezo.android.ui.question;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 挑战题的学生作答
 */
public class ChallengeUserAnswer extends UserAnswer {
    public String queId;
    /**
     * "1" 答对
     */
    public String rw;
    public String qType;
    public String version;
    /**
     * 作答用时（毫秒）
     */
    public String queTime;
    public String sContent;
    public String listenServerDesc;
    public int difficulty;
    public boolean isSubmitted;
    public List<String> rightAnswerIds = new ArrayList<>();
    public List<String> wrongAnswerIds = new ArrayList<>();
    public List<String> wrongCodes = new ArrayList<>();

    /**
     * 由作答内容组成提交内容
     */
    public void generateContent() {
        sContent = TextUtils.join("$", answerContentList);
    }
}

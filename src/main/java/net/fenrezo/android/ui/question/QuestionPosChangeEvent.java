/*
 * Event carrying only the new current question position, as a public int.
 */
package net.fenrezo.android.ui.question;

/**
 * 当前题目位置变化
 */
public class QuestionPosChangeEvent {
    public int currentPos;

    public QuestionPosChangeEvent(int currentPos) {
        this.currentPos = currentPos;
    }
}

package net.fenrezo.xuelets.exam.event;

/**
 * Switch the exam question pager to the first question of a question group.
 */
public class ExamSwitchQuesEvent {
    public int QuesGroupIndex;

    public ExamSwitchQuesEvent(int quesGroupIndex) {
        QuesGroupIndex = quesGroupIndex;
    }
}

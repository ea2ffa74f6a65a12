/*
 * Mutable holder for one answer-card cell, pairing its display text with a
 * QuestionState.OptionStateEnum; both start null until their setters run.
 */
package net.fenrezo.android.ui.answercard;

import net.fenrezo.android.ui.question.QuestionState;

/**
 * 答题卡中的一格：显示文字和作答状态
 */
public class M_CircleNumberGrid {
    private String text;
    private QuestionState.OptionStateEnum optionStateEnum;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public QuestionState.OptionStateEnum getOptionStateEnum() {
        return optionStateEnum;
    }

    public void setOptionStateEnum(QuestionState.OptionStateEnum optionStateEnum) {
        this.optionStateEnum = optionStateEnum;
    }
}

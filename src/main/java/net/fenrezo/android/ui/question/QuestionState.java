/*
 * Groups two display-state enums, one for choice options and one for fill-in blanks; their
 * constants carry no data or behaviour.
 */
package net.fenrezo.android.ui.question;

/**
 * 题目选项与填空的显示状态
 */
public class QuestionState {

    /**
     * 选项状态
     */
    public enum OptionStateEnum {
        Empty, Selected, Selected_Gray, Correct, Wrong, Disable, HAS_CHECK, NOT_CHECK
    }

    /**
     * 填空状态
     */
    public enum InputStateEnum {
        NoText, HasText, Correct, Wrong, ShowAnswer
    }
}

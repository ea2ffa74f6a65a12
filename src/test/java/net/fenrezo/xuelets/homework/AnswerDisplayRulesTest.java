/*
 * Unit tests of the text and state rules for showing a child's answer against the right one.
 * HomeworkUtils.getStudentAnswer is checked for choice, judgement and other types, and
 * QuestionUtils.getInputOptionState for fill-in blanks. It runs under Robolectric but starts no
 * activity or server.
 */
package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.ui.question.QuestionState.OptionStateEnum;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.xuelets.homework.model.AnswerOptionDTO;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a child's answer is shown against the right one, by question type. */
@RunWith(RobolectricTestRunner.class)
public class AnswerDisplayRulesTest {

    @Test
    public void eachChosenLetterIsMarkedAgainstTheRightOptions() {
        // Type 12: each letter the child chose is shown, joined with 、. A is in the right content
        // AB, so it is green; C is not, so it is red; B, which the child missed, is not shown at
        // all.
        AnswerOptionDTO answer = new AnswerOptionDTO();
        answer.content = "AC";
        answer.rightContent = "AB";
        assertEquals(QuestionUtils.greenText("A") + "、" + QuestionUtils.redText("C"),
                HomeworkUtils.getStudentAnswer(Collections.singletonList(answer), 12, true));
        // With the last argument false, the letters come back without colour markup.
        assertEquals("A、C", HomeworkUtils.getStudentAnswer(Collections.singletonList(answer), 12, false));
    }

    @Test
    public void aJudgementShowsAsRightOrWrongInTheColourOfItsMark() {
        AnswerOptionDTO answer = new AnswerOptionDTO();
        // Type 2: content 1 shows as 正确 and 0 as 错误, but the colour follows isRight, so 1 with
        // isRight false is red. The expected markup is lowercased to match the result's casing.
        answer.content = "1";
        answer.isRight = false;
        assertEquals(QuestionUtils.redText("正确").toLowerCase(),
                HomeworkUtils.getStudentAnswer(Collections.singletonList(answer), 2, true));
        answer.content = "0";
        answer.isRight = true;
        assertEquals(QuestionUtils.greenText("错误").toLowerCase(),
                HomeworkUtils.getStudentAnswer(Collections.singletonList(answer), 2, true));
    }

    @Test
    public void eachBlankIsMarkedByItsOwnAnswer() {
        // the child left the first blank empty and filled the second one rightly
        M_UserAnswerOption second = new M_UserAnswerOption("b2", "4个");
        second.setUserCorrect(true);
        List<M_UserAnswerOption> answers = new ArrayList<>(Collections.singletonList(second));
        Map<String, OptionStateEnum> states = QuestionUtils.getInputOptionState(answers, Arrays.asList("b1", "b2"), false);
        assertEquals(OptionStateEnum.Wrong, states.get("b1"));
        assertEquals(OptionStateEnum.Correct, states.get("b2"));
    }

    @Test
    public void otherTypesAndNoAnswerShowNothing() {
        AnswerOptionDTO answer = new AnswerOptionDTO();
        answer.content = "A";
        // Type 51 gives an empty string even with an answer, and an empty answer list gives one
        // even for a choice type such as 11.
        assertEquals("", HomeworkUtils.getStudentAnswer(Collections.singletonList(answer), 51, true));
        assertEquals("", HomeworkUtils.getStudentAnswer(Collections.<AnswerOptionDTO>emptyList(), 11, true));
    }
}

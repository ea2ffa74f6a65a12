package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import net.fenrezo.android.ui.question.QuestionUtils;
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
        AnswerOptionDTO answer = new AnswerOptionDTO();
        answer.content = "AC";
        answer.rightContent = "AB";
        assertEquals(QuestionUtils.greenText("A") + "、" + QuestionUtils.redText("C"),
                HomeworkUtils.getStudentAnswer(Collections.singletonList(answer), 12, true));
        assertEquals("A、C", HomeworkUtils.getStudentAnswer(Collections.singletonList(answer), 12, false));
    }

    @Test
    public void aJudgementShowsAsRightOrWrongInTheColourOfItsMark() {
        AnswerOptionDTO answer = new AnswerOptionDTO();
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
    public void otherTypesAndNoAnswerShowNothing() {
        AnswerOptionDTO answer = new AnswerOptionDTO();
        answer.content = "A";
        assertEquals("", HomeworkUtils.getStudentAnswer(Collections.singletonList(answer), 51, true));
        assertEquals("", HomeworkUtils.getStudentAnswer(Collections.<AnswerOptionDTO>emptyList(), 11, true));
    }
}

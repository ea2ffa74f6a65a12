/*
 * Checks that generateContent joins answerContentList with "$" into sContent: the list ["3",
 * "x+1"] gives "3$x+1".
 */
package net.fenrezo.android.ui.question;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChallengeUserAnswerTest {

    @Test
    public void generateContentJoinsAnswersWithDollar() {
        ChallengeUserAnswer answer = new ChallengeUserAnswer();
        answer.answerContentList.add("3");
        answer.answerContentList.add("x+1");
        answer.generateContent();
        assertEquals("3$x+1", answer.sContent);
    }
}

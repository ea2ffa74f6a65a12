/*
 * Runs CommonApi calls for question feedback and answer marking against a local server.
 * CommonTestServer starts a new one for each test, with the parent par1 logged in. The first test
 * checks how many feedback types come back, that a feedback is stored on the server, and that an
 * empty feedback list fails. The second sends three answer sets for one question and checks which
 * are marked right.
 */
package net.fenrezo.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.model.CorrectingQuestionModel;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.common.model.RE_FeedBackTypes;
import net.fenrezo.android.core.http.RE_Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Report a question and have answers marked: the calls CommonApi makes for the question pages,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionReportTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        // start points the HTTP layer at a new server, and loginParent sets the token sent with
        // every call. Without loginParent the token stays empty.
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        // stop waits for calls still in flight before shutting the server down, so no answer lands
        // in the next test.
        mServer.stop();
    }

    @Test
    public void reportTypesDependOnTheQuestionAndAReportIsKept() throws Exception {
        // The flags change the count: feedBackTypes(false, false, 1) must give 3 types and
        // c2FeedBackTypes(true, true, 1) must give 5, so these numbers track the server's lists
        // for those flags.
        List<RE_FeedBackTypes.FeedBackTypeDTO> plain = CommonApi.ready.feedBackTypes(false, false, 1).execute().body().wrapper;
        List<RE_FeedBackTypes.FeedBackTypeDTO> full = CommonApi.ready.c2FeedBackTypes(true, true, 1).execute().body().wrapper;
        assertEquals(3, plain.size());
        assertEquals(5, full.size());

        FeedBackDTO feedBack = new FeedBackDTO();
        feedBack.setType(2);
        feedBack.setRemark("答案应为B");
        RE_Result result = CommonApi.ready.feedBack("book1", Collections.singletonList(feedBack), "1", "q1", "unit1", "").execute().body();
        assertTrue(result.isSuccess());
        // Reads back what the server stored: the first entry of questionFeedbacks, whose
        // questionId and first remark must match what was sent.
        JSONObject kept = (JSONObject) mServer.server.store().list("questionFeedbacks").get(0);
        assertEquals("q1", kept.getString("questionId"));
        assertEquals("答案应为B", kept.getJSONArray("feedbacks").getJSONObject(0).getString("remark"));

        // The same call with an empty feedback list must come back unsuccessful.
        RE_Result empty = CommonApi.ready.feedBack("book1", new ArrayList<FeedBackDTO>(), "1", "q1", "unit1", "").execute().body();
        assertFalse(empty.isSuccess());
    }

    @Test
    public void anAnswerIsRightOnlyWithExactlyTheRightChoices() throws Exception {
        // Three answer sets for question q2: {q2a, q2c}, {q2a} and {q2a, q2b, q2c}. Only the first
        // is expected right, which makes q2a and q2c exactly the right choices.
        List<CorrectingQuestionModel> questions = Arrays.asList(question("q2", "q2a", "q2c"), question("q2", "q2a"),
                question("q2", "q2a", "q2b", "q2c"));

        RE_CorrectingQuestionModel marked = CommonApi.ready.exerciseCorrect(questions).execute().body();

        List<RE_CorrectingQuestionModel.CorrectingResultDetail> details = marked.getWrapper().getCorrectingQuestions();
        assertTrue(details.get(0).isCorrect());
        // Too few choices (q2c missing) is wrong, and so is too many, with the extra q2b listed as
        // the only wrong id.
        assertFalse(details.get(1).isCorrect());
        assertFalse(details.get(2).isCorrect());
        assertEquals(Collections.singletonList("q2b"), details.get(2).wrongAnswerIds);
        // The same answer is read both through getWrapper() and through correctingQuestions, which
        // must hold one entry for each question sent.
        assertEquals(3, marked.correctingQuestions.size());
    }

    /**
     * Builds a question with one UserAnswerModel per answer id, in the order given. Passing no ids
     * gives an empty answer list.
     */
    private static CorrectingQuestionModel question(String questionId, String... answerIds) {
        CorrectingQuestionModel model = new CorrectingQuestionModel();
        model.questionId = questionId;
        model.userAnswers = new ArrayList<>();
        for (String answerId : answerIds) {
            CorrectingQuestionModel.UserAnswerModel answer = new CorrectingQuestionModel.UserAnswerModel();
            answer.answerId = answerId;
            model.userAnswers.add(answer);
        }
        return model;
    }
}

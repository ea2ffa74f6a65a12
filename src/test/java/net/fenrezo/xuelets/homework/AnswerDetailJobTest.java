/*
 * Checks the parent's per-question answer detail for homework hw3. Each test rewrites the child's
 * stored answer on the test server, then walks from the done list through the homework detail into
 * the question's detail. It then reads the verdict and answer labels. HomeworkTestEnv supplies a
 * parent login and a server for each test, and open reuses HomeworkDetailJobTest's helpers to
 * reach the homework page.
 */
package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelets.homework.activity.FamilyHomeworkDetailActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** Answer detail per question (parent): teacherWork/v3/getItemDetail marks the child's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class AnswerDetailJobTest {
    /**
     * Created in setUp and stopped in tearDown, once per test.
     */
    private HomeworkTestEnv mEnv;

    @Before
    public void setUp() throws Exception {
        mEnv = HomeworkTestEnv.startAsParent();
    }

    @After
    public void tearDown() {
        mEnv.stop();
    }

    @Test
    public void marksTheChildsChoiceAgainstTheRightOne() throws Exception {
        // With A stored, the screen says wrong and shows A as the child's answer; with B stored,
        // it says right.
        answer("[\"A\"]");
        FamilyHomeworkDetailActivity wrong = open();
        assertEquals("回答错误", text(wrong, R.id.tv_familyQuestion_desc));
        assertEquals("A", text(wrong, R.id.tv_familyQuestion_answer));

        // The whole path is opened again after the stored answer changes, so the new verdict comes
        // from a fresh load.
        answer("[\"B\"]");
        assertEquals("回答正确", text(open(), R.id.tv_familyQuestion_desc));
    }

    @Test
    public void anUnansweredQuestionSaysSo() throws Exception {
        // A null answerJson together with finishStatus 0 (overriding the 1 that answer sets) makes
        // the question unanswered. Opening it waits for 未作答, because the default prefix 回答 would
        // never match.
        answer(null);
        mEnv.test.server.store().list("homeworkAnswers").getJSONObject(0).put("finishStatus", 0);
        FamilyHomeworkDetailActivity activity = open("未作答");
        assertEquals("未作答", text(activity, R.id.tv_familyQuestion_desc));
    }

    /** The child's answer to hw3's question (hw3: the handed-in family homework, work type 9). */
    private void answer(String json) {
        // The answer id joins the work, item and student ids, e.g. "hw3-q3-" followed by the
        // child's student id.
        String studentId = LoginManager.getInstance().getChildrenStudentId();
        JSONObject answer = new JSONObject(true);
        answer.put("answerId", "hw3-q3-" + studentId);
        answer.put("workId", "hw3");
        answer.put("itemId", "q3");
        answer.put("studentId", studentId);
        answer.put("finishStatus", 1);
        answer.put("useTime", "12000");
        answer.put("answerJson", json);
        // Clearing before adding leaves exactly one answer, so getJSONObject(0) in the unanswered
        // test picks this one.
        mEnv.test.server.store().list("homeworkAnswers").clear();
        mEnv.test.server.store().list("homeworkAnswers").add(answer);
    }

    private FamilyHomeworkDetailActivity open() throws Exception {
        // The default prefix 回答 matches both 回答正确 and 回答错误.
        return open("回答");
    }

    /** hw3's row in the done list opens its detail, whose question row opens the answer's detail. */
    private FamilyHomeworkDetailActivity open(final String expected) throws Exception {
        HomeWorkStudentActivity detail = HomeworkDetailJobTest.open(true, "亲子共读古诗");
        // Clicks only once the question row has its click listener, otherwise no activity would be
        // started.
        HomeworkTestEnv.waitUntil(() -> HomeworkDetailJobTest.summaryView(detail, R.id.ll_studentQuestion_content).hasOnClickListeners());
        HomeworkDetailJobTest.summaryView(detail, R.id.ll_studentQuestion_content).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        final FamilyHomeworkDetailActivity activity = Robolectric.buildActivity(FamilyHomeworkDetailActivity.class, intent).setup().get();
        // Waits until the description starts with the expected text, not merely until it is
        // non-empty.
        HomeworkTestEnv.waitUntil(() -> text(activity, R.id.tv_familyQuestion_desc).startsWith(expected));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

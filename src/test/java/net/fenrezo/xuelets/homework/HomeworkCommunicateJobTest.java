/*
 * Robolectric tests of the homework question's talk screen as a parent sees it. setUp seeds the
 * fake server's store with one comment on hw1's question q1 and a hand-in for stu1, and each test
 * reaches the talk either by clicking through the detail and answer screens or from a tapped push.
 * Every screen is built by hand from the intent its predecessor started. Because loading is
 * asynchronous, each check first polls with waitUntil and then reads the adapter's data or the
 * server store.
 */
package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelets.homework.activity.HomeWorkCommunicateActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.adapter.CommunicateAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Discuss a question with the teacher (parent): the talk comes from cloudworkComm/v3/commentPageList;
 * a parent reads it but posts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class HomeworkCommunicateJobTest {
    /**
     * Started fresh for each test; setUp fills its server store before any screen opens, and
     * tearDown stops it.
     */
    private HomeworkTestEnv mEnv;

    @Before
    public void setUp() throws Exception {
        mEnv = HomeworkTestEnv.startAsParent();
        // Passing true makes fastjson keep the keys in insertion order.
        JSONObject comment = new JSONObject(true);
        comment.put("commentId", "cm1");
        comment.put("workId", "hw1");
        comment.put("workItemId", "q1");
        comment.put("userId", "tch1");
        comment.put("userName", "王老师");
        comment.put("context", "注意“晴”的部首");
        comment.put("commentTime", 1709510400000L);
        // This is the only seeded comment, so the talk starts with exactly one row, or two once
        // the mention test adds its reply.
        mEnv.test.server.store().list("homeworkComments").add(comment);
        JSONObject handedIn = new JSONObject();
        handedIn.put("workId", "hw1");
        handedIn.put("studentId", "stu1");
        handedIn.put("submitStatus", 1);
        // A submitted record for hw1, so it counts as handed in when the first test opens it from
        // the done list through open(true).
        mEnv.test.server.store().list("homeworkSubmissions").add(handedIn);
    }

    @After
    public void tearDown() {
        mEnv.stop();
    }

    @Test
    public void showsTheTalkAndKeepsTheParentFromPosting() throws Exception {
        // the handed-in hw1's detail: its question's row opens the answer, whose 交流 opens the talk
        HomeWorkStudentActivity detail = HomeworkDetailJobTest.open(true);
        // summaryView returns a dummy TextView until the detail is bound, so clicking before its
        // listener is set would do nothing.
        HomeworkTestEnv.waitUntil(() -> HomeworkDetailJobTest.summaryView(detail, R.id.ll_studentQuestion_content).hasOnClickListeners());
        HomeworkDetailJobTest.summaryView(detail, R.id.ll_studentQuestion_content).performClick();
        // The row starts the answer screen for a result, and Robolectric does not launch it, so it
        // is built from the recorded intent.
        QuestionAnswerDetailActivity answer = Robolectric.buildActivity(QuestionAnswerDetailActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        answer.findViewById(R.id.title_right_text).performClick();
        // The answer screen's title action started the talk with a plain startActivity, which this
        // picks up.
        HomeWorkCommunicateActivity activity = Robolectric.buildActivity(HomeWorkCommunicateActivity.class,
                shadowOf(answer).getNextStartedActivity()).setup().get();
        final RecyclerView list = ParentHomeworkListJobTest.findRecycler(activity.findViewById(R.id.recycler_view_communicate));
        // The adapter exists before the server's page arrives, so the wait checks its data rather
        // than the adapter.
        HomeworkTestEnv.waitUntil(() -> ((CommunicateAdapter) list.getAdapter()).getData().size() > 0);
        final CommunicateAdapter adapter = (CommunicateAdapter) list.getAdapter();
        assertEquals("注意“晴”的部首", adapter.getData().get(0).getContext());

        ((android.widget.EditText) activity.findViewById(R.id.et_send_communicate)).setText("谢谢老师");
        // The send attempt as a parent.
        activity.findViewById(R.id.iv_send_communicate).performClick();
        // the refusal shows as a toast
        HomeworkTestEnv.waitUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null || adapter.getData().size() > 1);
        // The wait ends on a toast or on a second row, so a post that got through fails these
        // asserts instead of timing out; both the list and the store must still hold one comment.
        assertEquals(1, adapter.getData().size());
        assertEquals(1, mEnv.test.server.store().list("homeworkComments").size());
    }

    @Test
    public void discussionPushOpensTheQuestionsTalk() throws Exception {
        // the teacher's reply about hw1's question q1, pushed (120) to the parent and tapped
        HomeWorkCommunicateActivity activity = HomeworkTestEnv.tapPush("parent01", "xl2024jz",
                "{\"messageType\":\"2\",\"messageId\":\"m120\",\"functionType\":\"120\",\"functionId\":\"hw1\",\"extra\":\"q1\"}",
                HomeWorkCommunicateActivity.class);
        // The push opens the talk directly, and the adapter may not be set yet, so the wait checks
        // for null first.
        final RecyclerView list = ParentHomeworkListJobTest.findRecycler(activity.findViewById(R.id.recycler_view_communicate));
        HomeworkTestEnv.waitUntil(() -> list.getAdapter() != null && ((CommunicateAdapter) list.getAdapter()).getData().size() > 0);
        // Exactly one row, the seeded comment on q1, so nothing from another question is mixed in.
        assertEquals("q1's talk", 1, ((CommunicateAdapter) list.getAdapter()).getData().size());
        assertEquals("注意“晴”的部首", ((CommunicateAdapter) list.getAdapter()).getData().get(0).getContext());
    }

    @Test
    public void aMentionOfANameWithBracketsIsMarked() throws Exception {
        // the teacher's reply to q1 names the parent as the talk lists her, with brackets
        JSONObject reply = new JSONObject(true);
        reply.put("commentId", "cm2");
        reply.put("workId", "hw1");
        reply.put("workItemId", "q1");
        reply.put("userId", "tch1");
        reply.put("userName", "王老师");
        reply.put("context", "@王小明(妈妈) 请提醒孩子订正");
        // 3,600,000 ms after the seeded comment, so it comes after it.
        reply.put("commentTime", 1709514000000L);
        JSONObject target = new JSONObject(true);
        target.put("tarUserId", "par1");
        target.put("tarUserName", "王小明(妈妈)");
        // The single target's name carries the same bracketed part the text mentions after its @.
        reply.put("targetList", java.util.Collections.singletonList(target));
        mEnv.test.server.store().list("homeworkComments").add(reply);
        HomeWorkCommunicateActivity activity = HomeworkTestEnv.tapPush("parent01", "xl2024jz",
                "{\"messageType\":\"2\",\"messageId\":\"m120\",\"functionType\":\"120\",\"functionId\":\"hw1\",\"extra\":\"q1\"}",
                HomeWorkCommunicateActivity.class);
        final RecyclerView list = ParentHomeworkListJobTest.findRecycler(activity.findViewById(R.id.recycler_view_communicate));
        HomeworkTestEnv.waitUntil(() -> list.getAdapter() != null && ((CommunicateAdapter) list.getAdapter()).getData().size() == 2);
        // Without a measure and layout the list creates no child views, the loop finds nothing and
        // shown stays null.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        android.widget.TextView shown = null;
        // Keeps the last row whose text starts with @, which is the reply; the seeded comment does
        // not start that way.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView content = list.getChildAt(i).findViewById(R.id.tv_content_communicate);
            if (content != null && content.getText().toString().startsWith("@")) {
                shown = content;
            }
        }
        // the whole mention, brackets and all, is marked as one
        android.text.Spanned text = (android.text.Spanned) shown.getText();
        // Exactly one clickable span must cover the whole mention, brackets included, rather than
        // stopping at the opening bracket.
        android.text.style.ClickableSpan[] marks = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        assertEquals(1, marks.length);
        assertEquals("@王小明(妈妈)", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());
    }
}

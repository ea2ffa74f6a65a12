package net.fenrezo.app.learnrecord;

import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.find;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.shows;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.learnrecord.activity.ParentCreateWrongQuestionActivity;
import net.fenrezo.app.learnrecord.activity.ParentUndoCoachActivity;
import net.fenrezo.app.learnrecord.activity.WrongWorksDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The wrong-question book and the coaching a parent gives from it: the book lists the child's wrong
 * questions by subject; the parent picks a subject, the count, and gives the task, which then
 * stands in the child's list of works not done ("learnRecord/unDoCoach").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class WrongCoachJobTest {
    private LearnRecordTestSupport mTest;

    @Before
    public void setUp() throws Exception {
        mTest = new LearnRecordTestSupport().loginParent();
    }

    @After
    public void tearDown() {
        mTest.stop();
    }

    @Test
    public void wrongBookListsTheChildsWrongQuestionsBySubject() throws Exception {
        WrongWorksDetailActivity book = mTest.open("learnRecord/wrongWorksDetail");
        // the 所有 page's header: the child's two questions to correct of three
        waitFor(() -> shows(book, "待订正错题：2 / 共3题"));
        assertEquals("错题辅导", ((TextView) book.findViewById(R.id.btn_wrong_coach)).getText().toString());
        assertEquals("错题本", ((TextView) book.findViewById(R.id.title_text)).getText().toString());
        // "all" first, then math (one of two corrected) and Chinese: the parent taps 数学
        waitFor(() -> find(book.getWindow().getDecorView(), "数学") != null);
        View math = find(book.getWindow().getDecorView(), "数学");
        while (!math.isClickable()) {
            math = (View) math.getParent();
        }
        math.performClick();
        waitFor(() -> shows(book, "待订正错题：1 / 共2题"));
        assertTrue(shows(book, "待订正错题：1 / 共2题"));
    }

    @Test
    public void parentGivesWrongQuestionCoachingThatTheChildHasToDo() throws Exception {
        ParentCreateWrongQuestionActivity create = mTest.open("learnRecord/wrongCoachCreate");
        // the pager lays out both tabs (订正, 巩固), each asking for its own subjects: the parent
        // picks on the tab shown, whichever answer comes first
        ViewPager tabs = create.findViewById(R.id.viewpager);
        waitFor(() -> find(shownTab(tabs), "数学") != null);
        LearnRecordTestSupport.tapRow(shownTab(tabs), "数学");
        TextView next = create.findViewById(R.id.tv_smart_next);
        assertTrue(next.isEnabled());
        next.performClick();
        waitFor(() -> "布置给孩子".contentEquals(next.getText()));
        // the button takes one tap a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next.performClick();
        waitFor(create::isFinishing);
        assertTrue(create.isFinishing());

        JSONObject task = null;
        for (JSONObject t : mTest.server.server.store().findAll("wrongCoachTasks", "studentId", "stu1")) {
            task = t.getIntValue("status") == 0 ? t : task;
        }
        assertEquals("2", task.getString("subjectId"));
        assertEquals(1, task.getIntValue("questNum"));

        ParentUndoCoachActivity undone = mTest.open("learnRecord/unDoCoach");
        waitFor(() -> shows(undone, "错题辅导"));
        assertTrue(shows(undone, "数学"));
    }

    @Test
    public void parentSeesTheResultOfTheCoachingTheChildDid() throws Exception {
        // wct0: two math questions, the first right in 20 s, the second wrong in 15.5 s
        Activity result = mTest.open("learnRecord/wrongCoachResult", "notifyId", "wct0");
        waitFor(() -> shows(result, "本次订正数学错题2道"));
        assertTrue(shows(result, "答对1道"));
        assertEquals("1", ((TextView) result.findViewById(R.id.tv_answer_count)).getText().toString());
        assertEquals("1", ((TextView) result.findViewById(R.id.tv_answer_right_rate)).getText().toString());
    }

    /** The pager's page on screen, or null before the pager is laid out. */
    private static View shownTab(ViewPager tabs) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View page = tabs.getChildAt(i);
            if (page.getWidth() > 0 && page.getLeft() == tabs.getScrollX()) {
                return page;
            }
        }
        return null;
    }
}

/*
 * Tests of the child's not-done works list. Each test first adds an unfinished smart coaching for
 * the child to the server's coach tasks and then opens the list, so the first load returns it. The
 * first test goes through the route and taps the row to reach the not-done page. The second builds
 * the homework list directly, checks that its refresh has ended, pulls it up past its end and
 * counts the rows.
 */
package net.fenrezo.app.learnrecord;

import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.seen;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.shows;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.started;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.tapRow;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.app.learnrecord.activity.UnDoHomeWorkActivity;
import net.fenrezo.app.learnrecord.activity.UndoCoachActivity;
import net.fenrezo.xuelejz.AppJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The child's works not done yet ("learnRecord/unDoCoach"): a smart coaching not done has no result yet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class UndoneWorksTest {
    private LearnRecordTestSupport mTest;

    @Before
    public void setUp() throws Exception {
        // The parent is logged in before every test; loginParent returns the helper itself.
        mTest = new LearnRecordTestSupport().loginParent();
    }

    @After
    public void tearDown() {
        mTest.stop();
    }

    @Test
    public void aSmartCoachingNotDoneOpensTheNotDonePage() throws Exception {
        JSONObject task = new JSONObject();
        task.put("taskId", "ct9");
        task.put("studentId", "stu1");
        // Status 0 marks the task as not done, which is what places it in this list.
        task.put("status", 0);
        task.put("subjectId", "1");
        task.put("subjectName", "语文");
        mTest.server.server.store().list("coachTasks").add(task);

        Activity undone = mTest.open("learnRecord/unDoCoach");
        waitFor(() -> shows(undone, "智能辅导"));
        // the done coaching (ct1) is not in the list
        assertTrue(!shows(undone, "数学"));
        // Taps the row holding the text; the page launched from it is what started returns.
        tapRow(undone, "智能辅导");
        UndoCoachActivity page = started(undone);
        assertTrue(shows(page, "孩子还没有完成这次辅导"));
    }

    @Test
    public void theHomeworkListEndsItsRefreshAndPullingUpAddsNoCopies() throws Exception {
        JSONObject task = new JSONObject();
        task.put("taskId", "ct9");
        task.put("studentId", "stu1");
        task.put("status", 0);
        task.put("subjectId", "1");
        task.put("subjectName", "语文");
        mTest.server.server.store().list("coachTasks").add(task);

        // setup drives the activity through create, start and resume, and visible attaches its
        // window, so it can be drawn and dragged.
        UnDoHomeWorkActivity works = Robolectric.buildActivity(UnDoHomeWorkActivity.class).setup().visible().get();
        XRecyclerView list = works.findViewById(R.id.rv_un_do_recycle);
        waitFor(() -> shows(works, "智能辅导"));
        // Once the first load is shown, the pull-to-refresh state must be over.
        assertFalse(list.isRefreshing());
        // a finger pulls the list up at its end: the one work stays one row
        AppJobs.drag(list, -300);
        // Waits for the server's answers to the load-more request, then for the loading footer to
        // go away.
        CommonTestServer.awaitAnswers();
        waitFor(() -> !seen(works, "正在加载..."));
        int rows = 0;
        // Counts the laid-out rows that hold the work; if a page were appended again, this would
        // give 2.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows += LearnRecordTestSupport.find(list.getChildAt(i), "智能辅导") != null ? 1 : 0;
        }
        assertEquals(1, rows);
    }
}

package net.fenrezo.app.learnrecord;

import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.shows;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.learnrecord.activity.KnowledgePointDetailActivity;
import net.fenrezo.app.learnrecord.view.KnowledgeRealTakeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Coach results: the parent opens a finished smart-coaching task from its notice
 * ("learnRecord/coachResult"), and from it a knowledge point's mastery (stuCoach/getTagDetail);
 * the newer result page ("learnRecord/coachResultV2") shows the same task (coachTask/viewResult).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class CoachResultJobTest {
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
    public void showsTheFinishedTasksAnswersAndKnowledge() throws Exception {
        Activity result = mTest.open("learnRecord/coachResult", "notifyId", "ct1");
        waitFor(() -> shows(result, "80%"));
        assertTrue(shows(result, "80%"));
        assertTrue(shows(result, "王小明已完成了全部题目！"));
        assertTrue(shows(result, "两位数乘一位数"));

        // a knowledge point of the result opens with the child's answers on it
        View row = LearnRecordTestSupport.find(result.getWindow().getDecorView(), "两位数乘一位数");
        while (!(row.getParent() instanceof KnowledgeRealTakeLayout)) {
            row = (View) row.getParent();
        }
        row.performClick();
        KnowledgePointDetailActivity point = LearnRecordTestSupport.started(result);
        waitFor(() -> shows(point, "答题数12"));
        assertTrue(shows(point, "答题数12 | 错题数 2"));
        assertTrue(shows(point, "第二单元-乘法"));
        assertTrue(shows(point, "掌握"));
    }

    @Test
    public void theNewerResultPageShowsTheSameTask() throws Exception {
        // "learnRecord/coachResultV2" from its notice: the task, subject and its name as params
        Activity result = mTest.open("learnRecord/coachResultV2", "TASK_ID", "ct1", "SUBJECT_ID", "2", "SUBJECT_NAME", "数学");
        waitFor(() -> shows(result, "两位数乘一位数"));
        assertTrue(shows(result, "正确率:80%"));
    }
}

/*
 * Walks a teacher through a lesson's summary screens against a local test server. setUp starts the
 * server and logs in as teacher01. lessonSummary opens the magic-work book's first lesson from the
 * teacher's practice list, and practiceCount reads that list's practice-count row. The two rows
 * helpers return the data behind a list, found either under a view or in the summary's page of a
 * given fragment type. They return an empty list while it is absent, so waitFor can poll them
 * before screens load. laidOut measures and lays out a list so its view holders exist for clicks.
 * Each test may add practices to the server's store first, then checks rankings, who has not
 * practised, error-prone points and a student's own practice.
 */
package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.activity.MagicTeacherSummaryActivity;
import net.fenrezo.xuelets.magicwork.activity.SyncTeacherSummaryActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicStudentSummaryActivity;
import net.fenrezo.xuelets.magicwork.activity.SyncStudentSummaryActivity;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterPrcDetailInfo;
import net.fenrezo.xuelets.magicwork.model.Re_getMagicStuPracticeDetailByPage;
import net.fenrezo.xuelets.magicwork.fragment.TeacherMagicKnowledgePointFragment;
import net.fenrezo.xuelets.magicwork.fragment.TeacherMagicSummaryExeFragment;
import net.fenrezo.xuelets.magicwork.fragment.TeacherMagicSummaryRankingFragment;
import net.fenrezo.xuelets.magicwork.model.Re_KnowledgePoint;
import net.fenrezo.xuelets.magicwork.model.M_StuRankInfo;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;
import net.fenrezo.xuelets.magicwork.model.Re_TeacherStatistics;
import net.fenrezo.xuelets.magicwork.v3.activity.ImproveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * (T) A lesson's summary for its teacher (magic2/rankList by lesson, magic2/detail,
 * magic2/unInvolveStu; a sync-class lesson's syncClass2/getBookRankForTeacher and
 * syncClass2/unInvolveStu): the class's ranking, the practice, who has not practised yet, and
 * the lesson's error-prone points (magic2/knowledgePoint).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MagicTeacherSummaryJobTest {
    /**
     * The running test server; tests add practices to its store and read back the feedback stored
     * by the screens.
     */
    private GrowupTestServer test;

    @Before
    public void setUp() throws Exception {
        test = MagicTestEnv.start();
        // The summaries are teacher screens, so every test starts logged in as the teacher.
        MagicTestEnv.loginAs("teacher01", "js2024lj");
    }

    @After
    public void tearDown() {
        test.stop();
    }

    /** The magic-work book's lessons from the practice list, then the first lesson's (1 草原) statistics: its summary. */
    private static MagicTeacherSummaryActivity lessonSummary() throws Exception {
        return (MagicTeacherSummaryActivity) MagicTestEnv.tap(
                MagicTestEnv.lessons("cloudLearn/magicWorkHome").get(), R.id.tv_magic_work_unit_watch_statistics, "1 草原");
    }

    /** 挑战次数 on the teacher's magic-work row of the practice list the lessons were reached from. */
    private static String practiceCount() {
        // ActivityCollector still holds the practice list the lessons were opened from, so its
        // count can be read while the summary is on top.
        return ((TextView) ActivityCollector.getActivity(ImproveListActivity.class).findViewById(R.id.tv_exercise_count)).getText().toString();
    }

    /** The rows of the list with this id under root (none while it is absent). */
    private static List<?> rows(View root, int id) {
        XLRecyclerView list = root.findViewById(id);
        // A missing list or one without an adapter gives an empty list instead of a null pointer,
        // so a waitFor on size keeps polling until both exist.
        return list == null || list.getRecyclerView().getAdapter() == null ? Collections.emptyList()
                : ((BaseQuickAdapter<?, ?>) list.getRecyclerView().getAdapter()).getData();
    }

    /** The rows of the list with this id in the summary's page of this type. */
    private static List<?> rows(MagicTeacherSummaryActivity summary, Class<?> page, int id) {
        // Returns the rows of the first fragment of the requested type that has a view; pages not
        // yet created are skipped.
        for (Fragment fragment : summary.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.getView() != null) {
                return rows(fragment.getView(), id);
            }
        }
        // Empty when no such page has a view yet, which makes a waitFor on its size simply keep
        // polling.
        return Collections.emptyList();
    }

    @Test
    public void lessonSummaryRanksThePractisedAndListsTheOthers() throws Exception {
        // 王小红 has practised the lesson too, missing its second question (a 现代作家 point).
        JSONObject practice = JSON.parseObject("{\"challengeId\": \"mch2\", \"studentId\": \"stu2\", \"unitId\": \"ml1\", \"score\": \"7\","
                + " \"rQNum\": 1, \"wQNum\": 1, \"cTime\": \"80\", \"questInfoDTOs\": [{\"questionId\": \"mq1\", \"rw\": \"1\"}, {\"questionId\": \"mq2\", \"rw\": \"0\"}]}");
        // Added before the summary opens, so every request the screens make sees both practices.
        test.server.store().list("magicChallenges").add(practice);
        MagicTeacherSummaryActivity summary = lessonSummary();
        // the practice list's row counts both practices of her students
        assertEquals("挑战次数\u00a0\u00a02", practiceCount());
        final View root = summary.getWindow().getDecorView();
        // The ranking tab: 王小明 (level 10, mch1) before 王小红 (7).
        MagicTestEnv.waitFor(() -> rows(summary, TeacherMagicSummaryRankingFragment.class, R.id.rv_magicStudentSummary).size() == 2);
        assertEquals("王小明", ((Re_MagicRankingResult.UnitRankListBean) rows(summary, TeacherMagicSummaryRankingFragment.class, R.id.rv_magicStudentSummary).get(0)).getUserName());

        // The practice tab: their rows; 刘洋 has not practised.
        MagicTestEnv.tab(summary, 1);
        MagicTestEnv.waitFor(() -> rows(summary, TeacherMagicSummaryExeFragment.class, R.id.magicStudentSummary_xrecyclerView).size() == 2);
        // The first practice row's rate is "100%", read from the class info bean.
        assertEquals("100%", ((Re_TeacherStatistics.TchDetailBean.ClassInfoListBean) rows(summary, TeacherMagicSummaryExeFragment.class, R.id.magicStudentSummary_xrecyclerView).get(0)).getRate());
        XLRecyclerView practiceList = null;
        for (Fragment fragment : summary.getSupportFragmentManager().getFragments()) {
            // Keeps the list of the last practice fragment found, so practiceList ends as that
            // page's list.
            practiceList = fragment instanceof TeacherMagicSummaryExeFragment ? (XLRecyclerView) fragment.getView().findViewById(R.id.magicStudentSummary_xrecyclerView) : practiceList;
        }
        RecyclerView list = practiceList.getRecyclerView();
        // RecyclerView binds no view holders until measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two steps.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The unjoin link on row 0 opens a dialog of the students who have not practised.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvt_unjoin).performClick();
        MagicTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && rows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.un_committed_students).size() == 1);
        List<?> missing = rows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.un_committed_students);
        // Only 刘洋 is missing, since 王小明 and 王小红 have both practised.
        assertEquals("刘洋", ((RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean) missing.get(0)).studentName);
        // Dismissed before the next tab so that the next latest dialog is the solution dialog
        // opened below.
        ShadowDialog.getLatestDialog().dismiss();

        // The error-prone points tab (magic2/knowledgePoint): the question missed.
        MagicTestEnv.tab(summary, 2);
        // One error-prone question, since only mq2 was ever answered wrong.
        MagicTestEnv.waitFor(() -> rows(summary, TeacherMagicKnowledgePointFragment.class, R.id.magicStudentSummary_xrecyclerView).size() == 1);
        assertEquals("mq2", ((Re_KnowledgePoint.QuestionListBean) rows(summary, TeacherMagicKnowledgePointFragment.class, R.id.magicStudentSummary_xrecyclerView).get(0)).getQuestionId());

        // Its solution, marked as no help (appCenter/solutionFeedback, type 2).
        for (Fragment fragment : summary.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TeacherMagicKnowledgePointFragment) {
                // findViewById on the laid-out list returns the first tv_topic_explain in its
                // tree, the first row's, which opens that question's solution dialog.
                laidOut(fragment.getView(), R.id.magicStudentSummary_xrecyclerView).findViewById(R.id.tv_topic_explain).performClick();
            }
        }
        // The dialog's positive button sends the feedback this test checks as type "2".
        ShadowDialog.getLatestDialog().findViewById(R.id.questionSolution_positive).performClick();
        // The feedback reaches the store asynchronously, so the test waits for the row with
        // solution ms2 before reading it.
        MagicTestEnv.waitFor(() -> test.server.store().find("solutionFeedbacks", "solutionId", "ms2") != null);
        assertEquals("2", test.server.store().find("solutionFeedbacks", "solutionId", "ms2").getString("type"));
    }

    /** The list with this id under root, measured and laid out so its rows are bound. */
    private static RecyclerView laidOut(View root, int id) {
        // Like the inline measuring above: a fixed 1080 by 1920 pass that binds the rows that fit.
        RecyclerView list = ((XLRecyclerView) root.findViewById(id)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void aStudentsRowOpensTheirPracticeOfTheLesson() throws Exception {
        // No extra practice here, so the lesson has only mch1.
        MagicTeacherSummaryActivity summary = lessonSummary();
        // the practice list's row counts her students' one practice (mch1)
        assertEquals("挑战次数\u00a0\u00a01", practiceCount());
        MagicTestEnv.tab(summary, 1);
        // One data row: 王小明, the only student who practised.
        MagicTestEnv.waitFor(() -> rows(summary, TeacherMagicSummaryExeFragment.class, R.id.magicStudentSummary_xrecyclerView).size() == 1);
        for (Fragment fragment : summary.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TeacherMagicSummaryExeFragment) {
                // The clicked holder is at adapter position 1 while the data holds one row; the
                // click starts the student's summary.
                laidOut(fragment.getView(), R.id.magicStudentSummary_xrecyclerView).findViewHolderForAdapterPosition(1).itemView.performClick();
            }
        }
        // magic2/userStatistics: 王小明's one practice (mch1, level 10).
        Intent student = shadowOf(summary).getNextStartedActivity();
        assertEquals(MagicStudentSummaryActivity.class.getName(), student.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so it loads as if it had
        // opened on a device.
        final MagicStudentSummaryActivity practice = Robolectric.buildActivity(MagicStudentSummaryActivity.class, student).setup().get();
        MagicTestEnv.waitFor(() -> rows(practice.getWindow().getDecorView(), R.id.rv_magicStudentSummary).size() == 1);
        // The one row is mch1's level, "10".
        assertEquals("10", ((Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean) rows(practice.getWindow().getDecorView(), R.id.rv_magicStudentSummary).get(0)).getScore());
        // when it was practised, as the row's time shows it
        assertEquals(test.server.store().find("magicChallenges", "challengeId", "mch1").getString("challengeTime"),
                ((Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean) rows(practice.getWindow().getDecorView(), R.id.rv_magicStudentSummary).get(0)).getChallengeTime());
    }

    @Test
    public void syncLessonSummaryRanksThePlayersAndListsTheOthers() throws Exception {
        // the sync class's first lesson's statistics, from its lessons
        SyncTeacherSummaryActivity summary = (SyncTeacherSummaryActivity) MagicTestEnv.tap(
                MagicTestEnv.lessons("cloudLearn/syncTrainHome").get(), R.id.tv_magic_work_unit_watch_statistics, "1 分数乘法");
        final View root = summary.getWindow().getDecorView();
        // 王小明 played the lesson's game once (syncResults, 8 points).
        MagicTestEnv.waitFor(() -> rows(root, R.id.rv_magicStudentSummary).size() == 1);
        M_StuRankInfo first = (M_StuRankInfo) rows(root, R.id.rv_magicStudentSummary).get(0);
        assertEquals("王小明", first.getStudentName());
        // The total is the one game's 8 points, kept as a string.
        assertEquals("8", first.getTotalScore());

        // Tab 1 is the practice page; its list has its own id, recycler_magicStudentSummary.
        MagicTestEnv.tab(summary, 1);
        MagicTestEnv.waitFor(() -> rows(root, R.id.recycler_magicStudentSummary).size() == 1);
        RecyclerView list = ((XLRecyclerView) root.findViewById(R.id.recycler_magicStudentSummary)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // As in the magic summary, the list must be laid out before row 0's unjoin link can be
        // clicked.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvt_unjoin).performClick();
        MagicTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && rows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.un_committed_students).size() == 2);
        // Dismissed so the row click below is not sent to the dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // 王小明's row opens his games of the lesson (syncClass2/getStuPracticeDetailByPage).
        laidOut(root, R.id.recycler_magicStudentSummary).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent student = shadowOf(summary).getNextStartedActivity();
        assertEquals(SyncStudentSummaryActivity.class.getName(), student.getComponent().getClassName());
        final SyncStudentSummaryActivity games = Robolectric.buildActivity(SyncStudentSummaryActivity.class, student).setup().get();
        // The games page lists one row, the game already counted above.
        MagicTestEnv.waitFor(() -> rows(games.getWindow().getDecorView(), R.id.magicStudentSummary_xrecyclerView).size() == 1);
        // Its score matches the ranking total, 8, read from the row's score field.
        assertEquals("8", ((M_AppCenterPrcDetailInfo) rows(games.getWindow().getDecorView(), R.id.magicStudentSummary_xrecyclerView).get(0)).score);
    }
}

/*
 * Drives the ranking screens end to end against a local test server. setUp starts it and tearDown
 * stops it for each test. Each test opens a book's lesson list from a practice route, taps a
 * ranking or statistics link and polls the shown lists until they hold the expected rows. Student
 * tests use whoever the environment leaves logged in. Teacher tests log in as teacher01 first and
 * may add classes and practices to the server's store before any screen asks for them. The student
 * tests share the helpers lessonRanking and rows, which reach a ranking's tabs through its support
 * fragment manager.
 */
package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.activity.StudentMagicRankingDetailListActivity;
import net.fenrezo.xuelets.magicwork.fragment.AppCenterStudentRankFragment;
import net.fenrezo.xuelets.magicwork.activity.TeacherMagicRankingDetailListActivity;
import net.fenrezo.xuelets.magicwork.fragment.AppCenterStudentPracticeDetailFragment;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterPrcDetailInfo;
import net.fenrezo.xuelets.magicwork.model.M_StuRankInfo;
import net.fenrezo.xuelets.magicwork.model.RE_GetMagicStuPrcDetail;
import net.fenrezo.xuelets.magicwork.fragment.AppCenterMagicStudentPracticeDetailFragment;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rankings of a magic-work book (magic2/rankList): the class ranking lists its students; of a
 * sync-class lesson (syncClass2/getBookRankForStudent): the class's players and everyone's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MagicRankingJobTest {
    /**
     * The running test server and its store, which the teacher tests change before opening
     * screens.
     */
    private GrowupTestServer test;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so store changes such as the extra class and practice below do
        // not reach the other tests.
        test = MagicTestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        test.stop();
        // Clears the screen adaptation that the teacher book test's DeclaredOrientation callbacks
        // set, so later tests start unadapted.
        net.fenrezo.android.common.base.DeclaredOrientation.forgetAdaptedScreen();
    }

    @Test
    public void classRankingListsTheStudents() throws Exception {
        // the book's 班级排名 above its lessons
        Activity ranking = MagicTestEnv.tap(MagicTestEnv.lessons("cloudLearn/magicWorkHome").get(), R.id.tv_magic_work_watch_class_rank, null);
        assertEquals(StudentMagicRankingDetailListActivity.class, ranking.getClass());
        final View root = ranking.getWindow().getDecorView();
        // The rows arrive after a server call, so the test first waits for one name and only then
        // asserts both names.
        MagicTestEnv.waitFor(() -> MagicTestEnv.shows(root, "小红"));
        assertTrue(MagicTestEnv.shows(root, "小明"));
        assertTrue(MagicTestEnv.shows(root, "小红"));
    }

    /** The book's lessons from the route's practice list, then the first lesson's statistics: its ranking. */
    private static FragmentActivity lessonRanking(String route, String lesson) throws Exception {
        // The lesson title picks which lesson row's statistics link is tapped; students land on
        // the same ranking activity as the book's class ranking.
        Activity ranking = MagicTestEnv.tap(MagicTestEnv.lessons(route).get(), R.id.tv_magic_work_unit_watch_statistics, lesson);
        assertEquals(StudentMagicRankingDetailListActivity.class, ranking.getClass());
        return (FragmentActivity) ranking;
    }

    /** The rows of the ranking tab at this position (its fragments in the order they were added). */
    private static int rows(FragmentActivity ranking, int tab) {
        // Counts only ranking fragments that already have a view, so tab 0 is the first such
        // fragment, tab 1 the second, and so on.
        int index = 0;
        for (Fragment fragment : ranking.getSupportFragmentManager().getFragments()) {
            // The index++ runs only when both earlier checks pass, so fragments of other types, or
            // without a view yet, do not use up a tab number.
            if (fragment instanceof AppCenterStudentRankFragment && fragment.getView() != null && index++ == tab) {
                net.fenrezo.android.extension.recycler.XLRecyclerView list = fragment.getView().findViewById(R.id.rank_list_view);
                // The row count is the adapter's data size, which is the loaded rows whether or
                // not they are laid out.
                return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getRecyclerView().getAdapter()).getData().size();
            }
        }
        // -1 while no matching fragment exists yet, so waitFor keeps polling instead of failing on
        // a missing tab.
        return -1;
    }

    @Test
    public void syncLessonRankingListsTheClassAndEveryone() throws Exception {
        FragmentActivity ranking = lessonRanking("cloudLearn/syncTrainHome", "1 分数乘法");
        // 王小明 (8) is the class's only player; 陈晨 (9) of another class leads everyone.
        MagicTestEnv.waitFor(() -> rows(ranking, 0) == 1 && rows(ranking, 1) == 2);
    }

    @Test
    public void syncLessonRankingShowsTheChildsGames() throws Exception {
        FragmentActivity ranking = lessonRanking("cloudLearn/syncTrainHome", "1 分数乘法");
        // The practice tab (syncClass2/getStuPracticeDetailByPage): 王小明's one game, 8 points.
        MagicTestEnv.tab(ranking, 2);
        MagicTestEnv.waitFor(() -> {
            for (Fragment fragment : ranking.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AppCenterStudentPracticeDetailFragment && fragment.getView() != null) {
                    XLRecyclerView list = fragment.getView().findViewById(R.id.student_practice_recycler_view);
                    List<?> games = ((BaseQuickAdapter<?, ?>) list.getRecyclerView().getAdapter()).getData();
                    // The one game's score is compared as the string "8", as the model holds it.
                    return games.size() == 1 && "8".equals(((M_AppCenterPrcDetailInfo) games.get(0)).score);
                }
            }
            return false;
        });
    }

    @Test
    public void magicLessonRankingShowsTheChildsPractice() throws Exception {
        FragmentActivity ranking = lessonRanking("cloudLearn/magicWorkHome", "1 草原");
        // The practice tab (magic2/detail): 王小明's one practice of the lesson, level 10.
        MagicTestEnv.tab(ranking, 2);
        MagicTestEnv.waitFor(() -> {
            for (Fragment fragment : ranking.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AppCenterMagicStudentPracticeDetailFragment && fragment.getView() != null) {
                    XLRecyclerView list = fragment.getView().findViewById(R.id.student_practice_recycler_view);
                    List<?> records = ((BaseQuickAdapter<?, ?>) list.getRecyclerView().getAdapter()).getData();
                    // "10" is the practice's level, read through the row bean's getter.
                    return records.size() == 1 && "10".equals(((RE_GetMagicStuPrcDetail.StuDetailBean.UserRecordListBean) records.get(0)).getScore());
                }
            }
            return false;
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void teacherBookRankingRanksTheClassByTheirLessons() throws Exception {
        // She teaches 四年级(1)班 too, where 陈晨 practised the first lesson (level 8).
        test.server.store().user("tch1").put("classIds", com.alibaba.fastjson.JSON.parseArray("[\"cls1\", \"cls2\"]"));
        // 陈晨 (stu4) practised lesson ml1 at level 8 with one right and one wrong answer; this row
        // is what puts a second student into the all-classes ranking.
        test.server.store().list("magicChallenges").add(com.alibaba.fastjson.JSON.parseObject("{\"challengeId\": \"mch4\", \"studentId\": \"stu4\","
                + " \"unitId\": \"ml1\", \"score\": \"8\", \"rQNum\": 1, \"wQNum\": 1, \"cTime\": \"70\", \"questInfoDTOs\": []}"));
        // Logs in as the teacher before the lesson list opens, so the list and the ranking load
        // her data and not a student's.
        MagicTestEnv.loginAs("teacher01", "js2024lj");
        Activity lessons = MagicTestEnv.lessons("cloudLearn/magicWorkHome").get();
        // the ranking portrait as declared, its density adapted as on a device (the choice's width comes from DisplayUtil)
        org.robolectric.RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new net.fenrezo.android.common.base.DeclaredOrientation());
        Activity ranking = MagicTestEnv.tap(lessons, R.id.tv_magic_work_watch_class_rank, null);
        assertEquals(TeacherMagicRankingDetailListActivity.class, ranking.getClass());
        final XLRecyclerView list = ranking.findViewById(R.id.rv_magicWork_subject_list);
        // magic2/rankList of the book in all her classes: 王小明 (level 10) and 陈晨.
        MagicTestEnv.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getRecyclerView().getAdapter()).getData().size() == 2);
        // The class choice, opened and picked by finger: its rows shown, 三年级(2)班 ranks 王小明 alone.
        net.fenrezo.xuelejz.AppJobs.tap(ranking.findViewById(R.id.csv_class_select));
        // The latest popup window of the application is the class choice just opened; its content
        // view holds one row per choice.
        View classes = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Both "全部班级" (all classes) and the added class must be listed, showing that the choice is
        // built from her class ids.
        assertTrue(MagicTestEnv.shows(classes, "全部班级") && MagicTestEnv.shows(classes, "四年级(1)班"));
        java.util.ArrayList<View> picked = new java.util.ArrayList<>();
        // The row to pick is found by its shown text, since the popup's rows have no ids to look
        // up.
        classes.findViewsWithText(picked, "三年级(2)班", View.FIND_VIEWS_WITH_TEXT);
        net.fenrezo.xuelejz.AppJobs.tap(picked.get(0));
        // Picking 三年级(2)班 reloads the list down to one row, which drops 陈晨 of the other class.
        MagicTestEnv.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getRecyclerView().getAdapter()).getData().size() == 1);
        Re_MagicRankingResult.UnitRankListBean first = (Re_MagicRankingResult.UnitRankListBean) ((BaseQuickAdapter<?, ?>) list.getRecyclerView().getAdapter()).getData().get(0);
        assertEquals("王小明", first.getUserName());
        // The row keeps the level as the string "10", the mch1 practice's score.
        assertEquals("10", first.getTScore());
    }

    @Test
    public void teacherSyncBookRankingRanksTheClassByTheirGames() throws Exception {
        // No extra classes here: only her own class counts, so 陈晨 of another class stays out.
        MagicTestEnv.loginAs("teacher01", "js2024lj");
        Activity ranking = MagicTestEnv.tap(MagicTestEnv.lessons("cloudLearn/syncTrainHome").get(), R.id.tv_magic_work_watch_class_rank, null);
        assertEquals(TeacherMagicRankingDetailListActivity.class, ranking.getClass());
        final XLRecyclerView list = ranking.findViewById(R.id.rv_magicWork_subject_list);
        // syncClass2/getBookRankForTeacher of the book: 王小明's one game (8); 陈晨 is of another class.
        MagicTestEnv.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getRecyclerView().getAdapter()).getData().size() == 1);
        M_StuRankInfo first = (M_StuRankInfo) ((BaseQuickAdapter<?, ?>) list.getRecyclerView().getAdapter()).getData().get(0);
        assertEquals("王小明", first.getStudentName());
        // A sync row is an M_StuRankInfo, unlike the magic row above, and its total is the one
        // game's 8 points.
        assertEquals("8", first.getTotalScore());
    }
}

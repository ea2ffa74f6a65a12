/*
 * Robolectric tests that put challenge results and rank awards into a GrowupTestServer's store,
 * open the challenge rank screens through the router, and check what those screens show and start.
 * Each test starts a logged-in server in setUp and stops it in tearDown. result() adds a finished
 * challenge to the store's "challengeResults" list before any screen is built, so the screen's
 * first load already sees it. Every test reaches a screen the same way: register the
 * "app.challenge" route module, send a route from a bare host Activity, then build the target
 * activity from the intent the host recorded. The helpers firstRanking, card, awardDialog and
 * menuEntry locate the ranking list's adapter, shown dialogs and menu entries, and
 * MagicTestEnv.waitFor polls until the screens' asynchronous loads have landed.
 */
package net.fenrezo.xuelets.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.challenge.activity.ChallengeQuestionActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeRankActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeShareUserInfoActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentRankActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeTeacherRankActivity;
import net.fenrezo.xuelets.challenge.fragment.ChallengeStudentRankingFragment;
import net.fenrezo.xuelets.challenge.model.re.RE_ClassRank;
import net.fenrezo.xuelets.challenge.model.re.RE_StudentRank;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeRankSelectorHelper;
import net.fenrezo.xuelets.challenge.view.AchieveMonthRewardDialog;
import net.fenrezo.xuelets.challenge.view.StudentAchieveCardDialog;
import net.fenrezo.xuelets.magicwork.MagicTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The month's rankings of a subject from the rankings' routes: the students, highest score first,
 * the month's rank award taken from it, a ranking card shared to the class circle (as a picture of
 * the card), and (T) a teacher's classes by the sum of their scores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ChallengeRankJobTest {
    /**
     * Server and store for the current test, replaced in every setUp so seeded records never carry
     * over between tests.
     */
    private GrowupTestServer test;

    @Before
    public void setUp() throws Exception {
        // Every test begins logged in as the default account; tests that need a teacher switch
        // with MagicTestEnv.loginAs before routing.
        test = GrowupTestServer.startLoggedIn();
    }

    @After
    public void tearDown() {
        // Paired with setUp: stops this test's server.
        test.stop();
    }

    /**
     * Seeds a won (result 1) subject challenge (challengeType 1) for a student, stamped 60000 ms
     * (one minute) before now. JSONObject(true) keeps the fields in insertion order. The
     * month-subject key must be the one the helper computes for the subject under test, or the
     * record will not line up with the screen's query.
     */
    private void result(String id, String studentId, int score, String monthSubject) {
        JSONObject dto = new JSONObject(true);
        dto.put("score", score);
        dto.put("monthsubject", monthSubject);
        dto.put("result", 1);
        JSONObject result = new JSONObject(true);
        result.put("id", id);
        result.put("studentId", studentId);
        result.put("challengeType", 1);
        result.put("challengeTime", System.currentTimeMillis() - 60000);
        result.put("competitionResultDTO", dto);
        // The record goes straight into the store's list, so it has to be added before the
        // activity is built and loads.
        test.server.store().list("challengeResults").add(result);
    }

    @Test
    public void studentRankingListsTheMonthsScoresHighestFirst() throws Exception {
        // The helper computes the month-subject key for subject 101, so the seeded records carry
        // the same key the screen works with.
        ChallengeRankSelectorHelper month = new ChallengeRankSelectorHelper();
        month.subjectId = "101";
        result("cr1", "stu1", 10, month.getMonthSubject());
        result("cr2", "stu4", 40, month.getMonthSubject());
        // Registers the challenge routes; without them the go() call below finds no target and the
        // assertTrue fails.
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge");
        // A bare host activity: its shadow records the intent that the route starts, which the
        // test then reads back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("challenge/studentRank").param("subject_id", "101").param("subject_name", "语文").go(host));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ChallengeStudentRankActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent itself, so the route's subject_id and subject_name extras
        // reach the rank activity.
        final ChallengeStudentRankActivity rank = Robolectric.buildActivity(ChallengeStudentRankActivity.class, started).setup().get();
        // A one-element array, because the lambda below can only capture effectively final locals
        // but has to hand the adapter it finds back out.
        final BaseQuickAdapter[] list = new BaseQuickAdapter[1];
        // Waits until both seeded records appear as rows. With scores sorted highest first, stu4's
        // 40 comes before stu1's 10.
        MagicTestEnv.waitFor(() -> (list[0] = firstRanking(rank)) != null && list[0].getData().size() == 2);
        assertEquals(2, list[0].getData().size());
        // Index 0 here is a data index, not an adapter position, so header rows do not shift it.
        assertEquals("陈晨", ((RE_StudentRank.StuStatisticsListBean) list[0].getData().get(0)).getStudentName());
    }

    @Test
    public void rankingCardShowsTheAchievementsAStudentsChallengesEarned() throws Exception {
        ChallengeRankSelectorHelper month = new ChallengeRankSelectorHelper();
        month.subjectId = "101";
        result("cr2", "stu4", 40, month.getMonthSubject());
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("challenge/studentRank").param("subject_id", "101").param("subject_name", "语文").go(host));
        final ChallengeStudentRankActivity rank = Robolectric.buildActivity(ChallengeStudentRankActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Waits until the list is loaded and the expected student is in the top data row, because
        // the card to be opened belongs to that row.
        MagicTestEnv.waitFor(() -> firstRanking(rank) != null && !firstRanking(rank).getData().isEmpty()
                && "陈晨".equals(((RE_StudentRank.StuStatisticsListBean) firstRanking(rank).getData().get(0)).getStudentName()));

        // 陈晨's card (first, with the month's highest score): her one finished challenge has earned the first achievement.
        RecyclerView list = firstRanking(rank).getRecyclerView();
        // Lays the list out at a fixed 1080×1920 size; findViewHolderForAdapterPosition returns
        // null for rows that have not been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Adapter positions include the header rows: with one header, the first data row sits at
        // position 1.
        list.findViewHolderForAdapterPosition(firstRanking(rank).getHeaderLayoutCount()).itemView.performClick();
        // The card dialog fills in its achievement data after it opens, so the wait is for the
        // total-count text, not just for the dialog.
        MagicTestEnv.waitFor(() -> card() != null && MagicTestEnv.shows(card().getWindow().getDecorView(), "总成就数: 1"));
        assertTrue(MagicTestEnv.shows(card().getWindow().getDecorView(), "完成第一次挑战"));
    }

    /**
     * Returns the first showing StudentAchieveCardDialog among the shown dialogs, or null, so it
     * can serve directly as a waitFor condition.
     */
    private static Dialog card() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof StudentAchieveCardDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** The rankings' action menu, opened, and its entry with this title. */
    private static View menuEntry(ChallengeRankActivity rank, String title) {
        // Clicking the action button opens the menu. The entries are then searched among the views
        // in the button's parent.
        View action = rank.findViewById(R.id.fb_challenge_action);
        action.performClick();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        ((View) action.getParent()).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // The matched view holds the title text, and its parent is the entry that gets clicked.
        // found.get(0) throws IndexOutOfBoundsException if no entry has this title.
        return (View) found.get(0).getParent();
    }

    @Test
    public void subjectChallengeStartsFromTheRankings() throws Exception {
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("challenge/studentRank").param("subject_id", "101").param("subject_name", "语文").go(host));
        final ChallengeStudentRankActivity rank = Robolectric.buildActivity(ChallengeStudentRankActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // The subject challenge button. No results are seeded, so the daily limit is not reached.
        rank.findViewById(R.id.tv_challengeSubject).performClick();
        // peekNextStartedActivity does not take the intent off the queue, so the
        // getNextStartedActivity below still gets it.
        MagicTestEnv.waitFor(() -> shadowOf(rank).peekNextStartedActivity() != null);
        Intent started = shadowOf(rank).getNextStartedActivity();
        assertEquals(ChallengeQuestionActivity.class.getName(), started.getComponent().getClassName());
        // The subject id travels in the serialized ChallengeParamHelper extra, not as a plain
        // string extra.
        assertEquals("101", ((ChallengeParamHelper) started.getSerializableExtra(ChallengeParamHelper.PARAM_HELPER)).mHelper.subjectId);
    }

    @Test
    public void teacherStartsASubjectChallengeFromTheRankingsMenu() throws Exception {
        // Switches to a teacher account before routing, because the teacherRank screen is what is
        // under test.
        MagicTestEnv.loginAs("teacher01", "js2024lj");
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("challenge/teacherRank").param("subject_id", "102").param("subject_name", "数学").go(host));
        final ChallengeTeacherRankActivity rank = Robolectric.buildActivity(ChallengeTeacherRankActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // The intent is read right after the click with no waitFor, so the menu entry must start
        // the question screen synchronously.
        menuEntry(rank, "普通挑战").performClick();
        Intent started = shadowOf(rank).getNextStartedActivity();
        assertEquals(ChallengeQuestionActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void noSubjectChallengeStartsOnceTheDaysThreeAreUsed() throws Exception {
        ChallengeRankSelectorHelper month = new ChallengeRankSelectorHelper();
        month.subjectId = "101";
        // Three results for the same student, which reaches the daily limit of three that the
        // toast below names.
        for (int i = 0; i < 3; i++) {
            result("cr" + i, "stu1", 5, month.getMonthSubject());
            // Sets challengeTime to now on the stored record so all three count for today rather
            // than one minute earlier.
            test.server.store().find("challengeResults", "id", "cr" + i).put("challengeTime", System.currentTimeMillis());
        }
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("challenge/studentRank").param("subject_id", "101").param("subject_name", "语文").go(host));
        final ChallengeStudentRankActivity rank = Robolectric.buildActivity(ChallengeStudentRankActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        rank.findViewById(R.id.tv_challengeSubject).performClick();
        // Clicking the subject button past the limit shows this toast.
        MagicTestEnv.waitFor(() -> "每天每个科目最多可挑战 3 次".equals(ShadowToast.getTextOfLatestToast()));
        // No activity is started once the limit is reached.
        assertEquals(null, shadowOf(rank).peekNextStartedActivity());
    }

    @Test
    public void monthsRankAwardIsTakenOnce() throws Exception {
        ChallengeRankSelectorHelper month = new ChallengeRankSelectorHelper();
        month.subjectId = "101";
        // A month rank award for stu1 worth 20. The ordered JSONObject is kept as a reference, so
        // the test can later read the flag the server sets on it.
        JSONObject award = new JSONObject(true);
        award.put("id", "ra1");
        award.put("studentId", "stu1");
        award.put("monthsubject", month.getMonthSubject());
        award.put("awardFrom", 3);
        award.put("awardName", "月榜前十");
        award.put("awardCount", 20);
        test.server.store().list("rankAwards").add(award);
        // The balance is read before the claim so the check below compares a difference rather
        // than an absolute value.
        int clouds = test.server.store().object("cloudBalances").getIntValue("par1");
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("challenge/studentRank").param("subject_id", "101").param("subject_name", "语文").go(host));
        // The activity itself is not kept: the award dialog appears on its own once the rankings
        // load.
        Robolectric.buildActivity(ChallengeStudentRankActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        MagicTestEnv.waitFor(() -> awardDialog() != null);
        Dialog dialog = awardDialog();

        // Clicking the chest claims the award.
        dialog.findViewById(R.id.fl_chest_container).performClick();
        // Waits on the award object the store holds for the received flag, and on the confirm
        // button becoming visible once the claim is done.
        MagicTestEnv.waitFor(() -> award.getBooleanValue("received") && dialog.findViewById(R.id.bt_confirm).getVisibility() == android.view.View.VISIBLE);
        // The balance rises by exactly awardCount: for example, 100 before becomes 120.
        assertEquals(clouds + 20, test.server.store().object("cloudBalances").getIntValue("par1"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void teacherRanksTheClassesSheTeaches() throws Exception {
        // Teacher account; three results for subject 102 with scores 10, 15 and 40.
        MagicTestEnv.loginAs("teacher01", "js2024lj");
        ChallengeRankSelectorHelper month = new ChallengeRankSelectorHelper();
        month.subjectId = "102";
        result("cr1", "stu1", 10, month.getMonthSubject());
        result("cr2", "stu2", 15, month.getMonthSubject());
        result("cr3", "stu4", 40, month.getMonthSubject());
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("challenge/teacherRank").param("subject_id", "102").param("subject_name", "数学").go(host));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ChallengeTeacherRankActivity.class.getName(), started.getComponent().getClassName());
        final ChallengeTeacherRankActivity rank = Robolectric.buildActivity(ChallengeTeacherRankActivity.class, started).setup().get();
        // Waits for two student rows, although three records are seeded.
        MagicTestEnv.waitFor(() -> firstRanking(rank) != null && firstRanking(rank).getData().size() == 2);
        // her class's best, 王小红 (15), behind 陈晨 (40) of the same school and city
        // both rows laid out on the screen (the list takes the room below the sticky head)
        RecyclerView students = firstRanking(rank).getRecyclerView();
        // Header count, so that first is the adapter position of the top data row.
        int first = firstRanking(rank).getHeaderLayoutCount();
        // Waits until the second row also has a view holder, meaning both rows are laid out within
        // this test's 360×640dp screen.
        MagicTestEnv.waitFor(() -> students.findViewHolderForAdapterPosition(first + 1) != null);
        View best = students.findViewHolderForAdapterPosition(first).itemView;
        // The top row shows rank 2 at each of school, city and national level.
        assertTrue(MagicTestEnv.shows(best, "本校 2"));
        assertTrue(MagicTestEnv.shows(best, "地市 2"));
        assertTrue(MagicTestEnv.shows(best, "全国 2"));

        // By class, picked by finger from the rank types shown: her one class (三年级(2)班, grade 3), its students' scores summed.
        net.fenrezo.xuelejz.AppJobs.tap(rank.findViewById(R.id.tv_challenge_rankStudent));
        // The latest popup is the rank-type selector that the tap just opened.
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(types.isShowing() && MagicTestEnv.shows(types.getContentView(), "按班级") && MagicTestEnv.shows(types.getContentView(), "按学生"));
        // Picks ranking by class.
        net.fenrezo.xuelejz.AppJobs.tap(types.getContentView().findViewById(R.id.tv_class_type));
        // The wait requires a class bean at data index 0, so any student rows still in place do
        // not satisfy it.
        MagicTestEnv.waitFor(() -> firstRanking(rank) != null && !firstRanking(rank).getData().isEmpty()
                && firstRanking(rank).getData().get(0) instanceof RE_ClassRank.ClassStatisticsListBean);
        assertEquals(1, firstRanking(rank).getData().size());
        RE_ClassRank.ClassStatisticsListBean mine = (RE_ClassRank.ClassStatisticsListBean) firstRanking(rank).getData().get(0);
        assertEquals("三年级(2)班", mine.getClassName());
        // The total is a string: 25 = 10 + 15, the two seeded students of the class. The 40-point
        // record is not counted.
        assertEquals("25", mine.getTotalScore());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xhdpi")
    public void classRankingHeadNamesTheClassesChampion() throws Exception {
        // A single result, so the student list settles at one row before switching to classes.
        ChallengeRankSelectorHelper month = new ChallengeRankSelectorHelper();
        month.subjectId = "101";
        result("cr1", "stu1", 10, month.getMonthSubject());
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("challenge/studentRank").param("subject_id", "101").param("subject_name", "语文").go(host));
        final ChallengeStudentRankActivity rank = Robolectric.buildActivity(ChallengeStudentRankActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        MagicTestEnv.waitFor(() -> firstRanking(rank) != null && firstRanking(rank).getData().size() == 1);

        // By class: the head names the best of 王小明's class, 王小明 himself.
        net.fenrezo.xuelejz.AppJobs.tap(rank.findViewById(R.id.tv_challenge_rankStudent));
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        net.fenrezo.xuelejz.AppJobs.tap(types.getContentView().findViewById(R.id.tv_class_type));
        MagicTestEnv.waitFor(() -> firstRanking(rank) != null && !firstRanking(rank).getData().isEmpty()
                && firstRanking(rank).getData().get(0) instanceof RE_ClassRank.ClassStatisticsListBean);
        // The head text view above the list, checked once the class list has loaded.
        android.widget.TextView head = rank.findViewById(R.id.tv_challengeAchievement_check);
        assertEquals("王小明 获得了班级昨日冠军", head.getText().toString());
    }

    @Test
    public void rankingCardIsSharedToTheClassCircle() throws Exception {
        ChallengeRankSelectorHelper month = new ChallengeRankSelectorHelper();
        month.subjectId = "101";
        result("cr1", "stu1", 10, month.getMonthSubject());
        // Registers the space module alongside the challenge module. No other test in this class
        // does that.
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge", "app.space");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("challenge/studentRank").param("subject_id", "101").param("subject_name", "语文").go(host));
        final ChallengeStudentRankActivity rank = Robolectric.buildActivity(ChallengeStudentRankActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // 王小明's own ranking, once the month's list is in
        MagicTestEnv.waitFor(() -> firstRanking(rank) != null && firstRanking(rank).getData().size() == 1);

        // the share button of the rankings, then the card's share
        rank.findViewById(R.id.iv_challengeShare).performClick();
        // The share button starts the share card activity synchronously, so the intent is read
        // straight away.
        Intent started = shadowOf(rank).getNextStartedActivity();
        assertEquals(ChallengeShareUserInfoActivity.class.getName(), started.getComponent().getClassName());
        ChallengeShareUserInfoActivity card = Robolectric.buildActivity(ChallengeShareUserInfoActivity.class, started).setup().get();
        // The card shows the logged-in student's name.
        assertTrue(MagicTestEnv.shows(card.getWindow().getDecorView(), "王小明"));
        card.findViewById(R.id.bt_challengeShare).performClick();
        // The card's share starts its activity asynchronously, so the test waits for it.
        MagicTestEnv.waitFor(() -> shadowOf(card).peekNextStartedActivity() != null);
        Intent share = shadowOf(card).getNextStartedActivity();
        // Only checks that the extras, as a string, mention a .png, meaning the card is passed on
        // as an image file.
        assertTrue(String.valueOf(share.getExtras()).contains(".png"));
    }

    /**
     * Same scan as card(), but for a showing AchieveMonthRewardDialog; null until one shows.
     */
    private static Dialog awardDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AchieveMonthRewardDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** The first ranking page's list. */
    private static BaseQuickAdapter firstRanking(ChallengeRankActivity rank) {
        // Returns the adapter of the first ChallengeStudentRankingFragment that has a view, or
        // null before one exists. Both the student and the teacher rank activities are passed in,
        // and the same fragment holds both the student and the class lists.
        for (Fragment fragment : rank.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChallengeStudentRankingFragment && fragment.getView() != null) {
                return (BaseQuickAdapter) ((XLRecyclerView) fragment.getView().findViewById(R.id.xrv_challenge_studentRank)).getRecyclerView().getAdapter();
            }
        }
        return null;
    }
}

/*
 * Checks challenges against a classmate under Robolectric on a 360x640dp screen, with a test
 * server logged in. classmateChallenge walks from the subject ranking route to the classmates page
 * and taps the chosen row's button, returning the intent that tap starts. answer builds the
 * question screen from that intent, waits for its three pages, and taps each answer only once its
 * page has fully slid into place, then taps submit. run steps the main looper until a condition
 * holds. The tests then read challengeResults from the server's store or open the defence records
 * screen.
 */
package net.fenrezo.xuelets.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentRankActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentQuestionActivity;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelets.magicwork.MagicTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Challenging a classmate: the page of schoolmates to challenge (competition/challengeStudentMonthData)
 * opens the challenge against one after today's count is checked (competition/getChallengeAndClouds);
 * the subject's questions, answered against the classmate's own answers;
 * the submitted challenge records whom it was against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ChallengeClassmateJobTest {
    private GrowupTestServer test;

    @Before
    public void setUp() throws Exception {
        test = GrowupTestServer.startLoggedIn();
    }

    @After
    public void tearDown() {
        test.stop();
    }

    @Test
    public void classmateChallengeIsRecordedAgainstTheClassmate() throws Exception {
        final ChallengeStudentQuestionActivity activity = answer("陈晨", "cq1a", "cq2a", "cq3a");
        final JSONArray results = test.server.store().list("challengeResults");
        final int before = results.size();
        // Stops waiting as soon as either a new result is stored or the next screen has been
        // started, whichever comes first.
        run(() -> results.size() > before || shadowOf(activity).peekNextStartedActivity() != null);

        // The last entry is taken as the one just submitted.
        JSONObject submitted = results.getJSONObject(results.size() - 1);
        assertEquals("stu4", submitted.getString("defenderId"));
        // Three answers ending in "a" give a stored score of 15.
        assertEquals(15, submitted.getJSONObject("competitionResultDTO").getIntValue("score"));
        // the record's result (queryChallengeResult) names the opponent
        assertEquals("陈晨", submitted.getJSONObject("competitionResultDTO").getJSONObject("defendInfo").getString("userName"));
    }

    @Test
    public void aLevelChallengeIsLevelInTheDefencesRecords() throws Exception {
        // 王小明 answers 王小红's challenge all wrong: 0 to her 0, as she has answered none
        answer("王小红", "cq1b", "cq2b", "cq3b");
        final JSONArray results = test.server.store().list("challengeResults");
        // Waits until the newest stored result is against stu2 before switching users, so the
        // records screen has this challenge to show.
        run(() -> "stu2".equals(results.getJSONObject(results.size() - 1).getString("defenderId")));

        // 王小红's defence records (her mother, parent01, switched to her)
        test.server.store().user("par1").put("currentChild", "stu2");
        // The challenge routes must be registered before want(...).go can resolve
        // "challenge/studentRank"; go returning true is asserted.
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("challenge/studentRank").param("subject_id", "101").param("subject_name", "语文").go(host));
        ChallengeStudentRankActivity rank = Robolectric.buildActivity(ChallengeStudentRankActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        rank.findViewById(R.id.tv_defence_history).performClick();
        Activity records = Robolectric.buildActivity(net.fenrezo.xuelets.challenge.activity.ChallengeStudentRecordActivity.class,
                shadowOf(rank).getNextStartedActivity()).setup().get();
        run(() -> shownResult(records.getWindow().getDecorView()) != null);
        // With 0 points on both sides, the record reads 平局.
        assertEquals("平局", shownResult(records.getWindow().getDecorView()));
    }

    /** The classmate's challenge, each question answered by finger once its page has slid onto the drawn screen, and submitted. */
    private ChallengeStudentQuestionActivity answer(String classmate, String... answers) throws Exception {
        final ChallengeStudentQuestionActivity activity = Robolectric.buildActivity(ChallengeStudentQuestionActivity.class, classmateChallenge(classmate)).setup().get();
        final ViewPager pager = activity.findViewById(R.id.vp_challenge_question);
        // Three pages and a visible indicator mean both the questions and the loading step are
        // done.
        run(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3
                && activity.findViewById(R.id.pl_page_indicator_challenge_question).getVisibility() == View.VISIBLE);
        for (int i = 0; i < answers.length; i++) {
            final int page = i;
            final String answerId = answers[i];
            // For page 2, this needs getScrollX equal to twice the pager's width. A tap made while
            // a page is still sliding could land on the wrong view.
            run(() -> pager.getCurrentItem() == page && withAnswer(activity.getWindow().getDecorView(), answerId) != null
                    && AppJobs.drawn(activity) && pager.getScrollX() == page * pager.getWidth());
            AppJobs.tap(withAnswer(activity.getWindow().getDecorView(), answerId));
            // Submit is tapped after every answer. The tests wait for a stored result only after
            // the last tap.
            AppJobs.tap(activity.findViewById(R.id.tv_challenge_submit));
        }
        return activity;
    }

    /** The result of the first defence record shown, or null. */
    private static String shownResult(View view) {
        View result = view.findViewById(R.id.tv_result_challenge_defense_record);
        // isShown is false if this view or any ancestor is hidden. Returning null then keeps run
        // waiting.
        return result != null && result.isShown() ? ((android.widget.TextView) result).getText().toString() : null;
    }

    /** The challenge button of the classmate's row shown on the screen under the page's head, or null. */
    private static View challengeButton(RecyclerView list, String classmate) {
        // Only rows currently attached to the list are checked, so a classmate scrolled out of
        // view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(R.id.tv_action_challenge_student);
            java.util.ArrayList<View> named = new java.util.ArrayList<>();
            list.getChildAt(i).findViewsWithText(named, classmate, View.FIND_VIEWS_WITH_TEXT);
            // A visible global rect rules out a button shown but lying off screen. The row must
            // also contain the classmate's name as text.
            if (button != null && button.isShown() && button.getGlobalVisibleRect(new android.graphics.Rect()) && !named.isEmpty()) {
                return button;
            }
        }
        return null;
    }

    @Test
    public void classmatesPageOpensTheChallengeOfTheOneChosen() throws Exception {
        Intent next = classmateChallenge("王小红");
        assertEquals(ChallengeStudentQuestionActivity.class.getName(), next.getComponent().getClassName());
        // The chosen classmate's id travels in the PARAM_HELPER extra: stu2 for the one tapped
        // here.
        assertEquals("stu2", ((ChallengeParamHelper) next.getSerializableExtra("PARAM_HELPER")).challengeStudentId);
    }

    /** From the subject's rankings, its classmate challenge button, the classmate's 挑战: the challenge it opens. */
    private static Intent classmateChallenge(final String classmate) throws Exception {
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("challenge/studentRank").param("subject_id", "101").param("subject_name", "语文").go(host));
        ChallengeStudentRankActivity rank = Robolectric.buildActivity(ChallengeStudentRankActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        rank.findViewById(R.id.tv_challengeStudent).performClick();
        Intent intent = shadowOf(rank).getNextStartedActivity();
        assertEquals(ChallengeStudentActivity.class.getName(), intent.getComponent().getClassName());
        ChallengeStudentActivity page = Robolectric.buildActivity(ChallengeStudentActivity.class, intent).setup().get();
        final RecyclerView list = page.findViewById(R.id.rv_challenge_student);
        // 王小明's schoolmates, the first batch: 王小红, 刘洋, 陈晨.
        MagicTestEnv.waitFor(() -> challengeButton(list, classmate) != null);

        AppJobs.tap(challengeButton(list, classmate));
        MagicTestEnv.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).getNextStartedActivity();
    }

    private static void run(Callable<Boolean> condition) throws Exception {
        // Each round advances the main looper by 100ms of virtual time and sleeps 20ms for the
        // server's replies. That gives up to 200 rounds, or 20s virtual.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checks the condition once more so a timeout fails with an assertion.
        assertEquals(true, condition.call());
    }

    private static View withAnswer(View view, String answerId) {
        // Calling equals on answerId means an untagged view, whose tag is null, never matches. The
        // search is depth-first and returns the first match in child order.
        if (answerId.equals(view.getTag(R.id.magic_tag_answer_id))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withAnswer(((ViewGroup) view).getChildAt(i), answerId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Robolectric tests for the challenge result screen opened through the "parent/challengeResult"
 * route with a challenge id, a month-subject key and a challenge type. open() registers the
 * routes, sends the route from a bare host and builds the result activity from the started intent.
 * Each test waits for the correct-rate text or for the error state. review() seeds a finished
 * challenge with its answers, opens its result and clicks the detail link, then returns the intent
 * of the question screen it starts. One test inspects that intent and another builds the question
 * screen from it to report a question. The achievement dialog is checked after the screen's
 * delayed request.
 */
package net.fenrezo.xuelets.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.MagicTestEnv;
import net.fenrezo.xuelets.challenge.activity.ChallengeQuestionActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeResultV2Activity;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.view.AchieveRewardDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

/** The challenge result screen loads a finished subject challenge from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ChallengeResultJobTest {
    /**
     * Server and store for the current test, replaced in setUp.
     */
    private GrowupTestServer test;

    @Before
    public void setUp() throws Exception {
        // Logged in as the default account; some tests switch to the student account first.
        test = GrowupTestServer.startLoggedIn();
    }

    @After
    public void tearDown() {
        test.stop();
    }

    /** The result screen as the home page's trace row opens it (route parent/challengeResult). */
    private ChallengeResultV2Activity open(String challengeId) throws Exception {
        // Registers the challenge routes so go() finds the result screen.
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // JUMP_ID carries the challenge id; the month-subject key and challenge type are passed as
        // strings.
        assertTrue(XLRouteHelper.want("parent/challengeResult").param("JUMP_ID", challengeId).param("monthsubject", "202612101")
                .param("challengeType", "0").go(host));
        // Built from the host's recorded intent so that the route's parameters reach the activity.
        return Robolectric.buildActivity(ChallengeResultV2Activity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void subjectChallengeResultShowsTheCorrectRate() throws Exception {
        ChallengeResultV2Activity activity = open("ch1");
        final TextView percent = activity.findViewById(R.id.tv_challengeResult_subjectCorrectPercent);
        // getText returns a CharSequence, so contentEquals compares it without converting it
        // first.
        MagicTestEnv.waitFor(() -> "75%".contentEquals(percent.getText()));
        assertEquals("75%", percent.getText().toString());
    }

    @Test
    public void studentIsShownTheAchievementsHisChallengesEarnedOnce() throws Exception {
        // Switches to the student account, because the stored achievement is checked for stu1.
        MagicTestEnv.loginAs("student01", "xs2024xm");
        ChallengeResultV2Activity activity = open("ch1");
        final TextView percent = activity.findViewById(R.id.tv_challengeResult_subjectCorrectPercent);
        MagicTestEnv.waitFor(() -> "75%".contentEquals(percent.getText()));
        // The achievements are asked for two seconds after the result shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Waits for the AchieveRewardDialog the delayed request brings up.
        MagicTestEnv.waitFor(() -> rewardDialog() != null);
        assertTrue(MagicTestEnv.shows(rewardDialog().getWindow().getDecorView(), "完成第一次挑战"));
        // Kept among 王小明's achievements, shown once.
        JSONObject earned = test.server.store().findAll("userAchievements", "userId", "stu1").get(0);
        assertEquals("cha1", earned.getString("achieveId"));
        assertTrue(earned.getBooleanValue("announced"));
    }

    /** A finished challenge (cr9) of 王小明 with its answers; its result screen's detail opens the review, whose intent is returned. */
    private Intent review() throws Exception {
        // Score 10. The attackInfo rate of 66 is the value the screen shows as "66%".
        JSONObject dto = new JSONObject(true);
        dto.put("score", 10);
        dto.put("monthsubject", "202612101");
        dto.put("subjectName", "语文");
        dto.put("result", 1);
        dto.put("attackInfo", JSON.parseObject("{\"rate\": 66, \"score\": 10}"));
        JSONObject result = new JSONObject(true);
        result.put("id", "cr9");
        result.put("studentId", "stu1");
        result.put("challengeType", 1);
        result.put("challengeTime", System.currentTimeMillis() - 60000);
        result.put("competitionResultDTO", dto);
        // Answers keyed by question id. Feature.OrderedField keeps them in the order cq1, cq2,
        // cq3, so the review's answer at index 2 belongs to cq3.
        result.put("answers", JSON.parseObject("{\"cq1\": {\"rw\": 1, \"queTime\": 3000, \"answerIds\": [\"cq1a\"]},"
                + " \"cq2\": {\"rw\": 1, \"queTime\": 4000, \"answerIds\": [\"cq2a\"]}, \"cq3\": {\"rw\": 0, \"queTime\": 5000, \"answerIds\": [\"cq3b\"]}}", Feature.OrderedField));
        // Added to the store before open(), so the result screen's load finds cr9.
        test.server.store().list("challengeResults").add(result);
        ChallengeResultV2Activity activity = open("cr9");
        final TextView percent = activity.findViewById(R.id.tv_challengeResult_subjectCorrectPercent);
        // The 66% text shows that cr9 has loaded before the detail link is clicked.
        MagicTestEnv.waitFor(() -> "66%".contentEquals(percent.getText()));

        // The detail link starts the review screen, asynchronously, hence the wait below.
        activity.findViewById(R.id.tv_challengeResult_viewDetail).performClick();
        MagicTestEnv.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void detailReopensTheQuestionsWithTheAnswersGiven() throws Exception {
        Intent review = review();
        assertEquals(ChallengeQuestionActivity.class.getName(), review.getComponent().getClassName());
        // The default passed is true, so the assertion only holds if the extra is present and set
        // to false.
        assertFalse(review.getBooleanExtra("PARAM_IS_ANSWER_MODE", true));
        ChallengeParamHelper helper = (ChallengeParamHelper) review.getSerializableExtra(ChallengeParamHelper.PARAM_HELPER);
        // One question per answer entry: three.
        assertEquals(3, helper.mQuestionList.size());
        // The third answer, cq3's, keeps rw "0" as a string and its single chosen answer id.
        assertEquals("0", helper.mUserAnswerMap.get(2).rw);
        assertEquals(Collections.singletonList("cq3b"), helper.mUserAnswerMap.get(2).answerIdList);
    }

    @Test
    public void studentReportsAWrongQuestionFromTheReview() throws Exception {
        MagicTestEnv.loginAs("student01", "xs2024xm");
        // Logs in as the student, then builds the question screen from review()'s intent.
        ChallengeQuestionActivity review = Robolectric.buildActivity(ChallengeQuestionActivity.class, review()).setup().get();
        final ViewPager pager = review.findViewById(R.id.vp_challenge_question);
        final View[] report = new View[1];
        // Waits for the pager, the fragment of its first page and that page's report button to be
        // visible; report[0] lets the lambda hand the view back out.
        MagicTestEnv.waitFor(() -> pager.getAdapter() != null && ((XLBaseFragmentPagerAdapter<?>) pager.getAdapter()).getExistFragment(0) != null
                && (report[0] = ((XLBaseFragmentPagerAdapter<?>) pager.getAdapter()).getExistFragment(0).getView().findViewById(R.id.tv_reportQuestion)) != null
                && report[0].getVisibility() == View.VISIBLE);

        // The first question's answer is reported wrong ("答案有错").
        report[0].performClick();
        // The report form is the latest popup window; the wait also requires its option tagged "2"
        // to exist.
        MagicTestEnv.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("2") != null);
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The option tagged "2", which the feedback type checked below matches.
        form.findViewWithTag("2").performClick();
        // The form's positive button submits the report.
        form.findViewById(R.id.android_alert_positive_btn).performClick();
        JSONArray reports = test.server.store().list("questionFeedbacks");
        // Waits until the store holds exactly one feedback.
        MagicTestEnv.waitFor(() -> reports.size() == 1);
        assertEquals("cq1", reports.getJSONObject(0).getString("questionId"));
        assertEquals("COMPETITION", reports.getJSONObject(0).getString("model"));
        // The feedback type equals the tag of the chosen option: 2.
        assertEquals(2, reports.getJSONObject(0).getJSONArray("feedbacks").getJSONObject(0).getIntValue("type"));
    }

    /**
     * Returns the first showing AchieveRewardDialog, or null, so it can serve as a waitFor
     * condition.
     */
    private static Dialog rewardDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AchieveRewardDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void unknownChallengeLeavesTheResultAreaHidden() throws Exception {
        // An id with no challenge, so the server refuses the request.
        ChallengeResultV2Activity activity = open("nope");
        // The server's refusal puts the screen in its error state.
        final LoadingIndicatorView loading = activity.findViewById(R.id.ll_challengeResult_loading);
        // The loading view switches to its error state and shows the server's message.
        MagicTestEnv.waitFor(() -> loading.getCurrentState() == LoadingIndicatorView.IndicatorStateEnum.error);
        assertEquals("没有这次挑战", loading.getErrorText().getText().toString());
        View area = activity.findViewById(R.id.tv_challengeResult_subjectCorrectPercent);
        // Passes if the rate area is hidden, or visible with no text.
        assertTrue(area.getVisibility() != View.VISIBLE || ((TextView) area).getText().length() == 0);
    }
}

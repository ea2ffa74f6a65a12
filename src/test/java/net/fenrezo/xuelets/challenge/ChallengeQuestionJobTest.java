package net.fenrezo.xuelets.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelets.magicwork.MagicTestEnv;
import net.fenrezo.xuelets.challenge.activity.ChallengeQuestionActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeResultV2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;

/**
 * A subject challenge from start to result: the subject's questions are paged, each answer is
 * marked, the last one submits the challenge and the result screen opens on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ChallengeQuestionJobTest {
    private GrowupTestServer test;

    @Before
    public void setUp() throws Exception {
        test = GrowupTestServer.startLoggedIn();
    }

    @After
    public void tearDown() {
        test.stop();
    }

    /** Answered by finger on a 360x640dp screen: 不知道, its second option, can be chosen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void subjectChallengeIsAnsweredSubmittedAndShown() throws Exception {
        final ChallengeQuestionActivity activity = Robolectric.buildActivity(ChallengeQuestionActivity.class, fromRank("101")).setup().get();
        final ViewPager pager = activity.findViewById(R.id.vp_challenge_question);
        MagicTestEnv.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(3, pager.getAdapter().getCount());
        // The questions show once the loading animation is over.
        run(() -> activity.findViewById(R.id.pl_page_indicator_challenge_question).getVisibility() == View.VISIBLE);
        // a choice question (qType 11): its options show their texts
        run(() -> option(activity.getWindow().getDecorView(), "处处闻啼鸟"));

        // The right answer of the first two questions, a wrong one of the last.
        String[] answers = {"cq1a", "cq2a", "cq3b"};
        for (int i = 0; i < answers.length; i++) {
            final int page = i;
            final String answerId = answers[i];
            // the question's page slid onto the screen
            run(() -> pager.getCurrentItem() == page && withAnswer(activity.getWindow().getDecorView(), answerId) != null
                    && AppJobs.drawn(activity) && pager.getScrollX() == page * pager.getWidth());
            AppJobs.tap(withAnswer(activity.getWindow().getDecorView(), answerId));
            AppJobs.tap(activity.findViewById(R.id.tv_challenge_submit));
        }
        run(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChallengeResultV2Activity.class.getName(), result.getComponent().getClassName());
        JSONArray results = test.server.store().list("challengeResults");
        JSONObject submitted = results.getJSONObject(results.size() - 1);
        assertEquals(submitted.getString("id"), result.getStringExtra(ChallengeResultV2Activity.PARAM_CHALLENGE_ID));
        assertEquals(10, submitted.getJSONObject("competitionResultDTO").getIntValue("score"));
        assertEquals(66, submitted.getJSONObject("competitionResultDTO").getJSONObject("attackInfo").getIntValue("rate"));
        assertEquals(Collections.singletonList("cq3b"), submitted.getJSONObject("answers").getJSONObject("cq3").getJSONArray("answerIds"));
    }

    @Test
    public void activityChallengeFromItsPageServesTheActivitysQuestions() throws Exception {
        // As the activity's web page starts it (XLJsBridge.startActivityChallenge): the package id and its question type.
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("challenge/startChallenge").param("subjectId", "act1")
                .param("PARAM_CHALLENGE_AQ_TYPE", "2").param("PARAM_CHALLENGE_IS_ACTIVITY", "1").go(host));
        final ChallengeQuestionActivity activity = Robolectric.buildActivity(ChallengeQuestionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final ViewPager pager = activity.findViewById(R.id.vp_challenge_question);
        MagicTestEnv.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // The activity's own order: its first question is the subject's third.
        run(() -> pager.getCurrentItem() == 0 && withAnswer(activity.getWindow().getDecorView(), "cq3a") != null);
        assertTrue(activity.isActivityChallenge());
    }

    @Test
    public void studentsChallengesLeftGoDownAndStopAtZero() throws Exception {
        MagicTestEnv.loginAs("student01", "xs2024xm");
        final JSONArray tickets = test.server.store().list("challengeTickets");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (int i = 0; i < 2; i++) {
            tickets.add(JSON.parseObject("{\"studentId\": \"stu1\", \"subjectId\": \"101\", \"challengeType\": 1, \"day\": \"" + today + "\"}"));
        }
        // The third challenge of the day takes the last ticket.
        Robolectric.buildActivity(ChallengeQuestionActivity.class, fromRank("101")).setup();
        MagicTestEnv.waitFor(() -> tickets.size() == 3);
        assertEquals("1", tickets.getJSONObject(2).getString("challengeType"));

        // A fourth is refused on the ranking: no ticket is taken and no challenge opens.
        assertEquals(null, fromRank("101"));
        assertEquals("每天每个科目最多可挑战 3 次", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(3, tickets.size());
    }

    /** A listening question's audio, started by its page (play), goes at the rate it was bound with: 0.7 for the slowed one. */
    @Test
    public void audioStartedByItsPageGoesAtItsBoundRate() throws Exception {
        String url = "http://127.0.0.1:" + test.server.getPort() + "/files/audio/slow.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioImageIconView audio =
                new AudioImageIconView(Robolectric.buildActivity(Activity.class).setup().get());
        audio.bindData(url, 0.7f);
        audio.play();
        Object player = ReflectionHelpers.getField(XLAudioController.getInstance(), "mSingleMediaPlayer");
        assertEquals(0.7f, (float) ReflectionHelpers.getField(player, "mPlaySpeed"), 0f);
        audio.stop();
    }

    /** The subject's ranking, its button's 普通挑战 tapped: the challenge screen it opens, or null. */
    private static Intent fromRank(String subjectId) throws Exception {
        XLRouteManager.getInstance().initLocalRouteModule("app.challenge");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("challenge/studentRank").param("subject_id", subjectId).param("subject_name", "语文").go(host));
        final Activity rank = Robolectric.buildActivity(net.fenrezo.xuelets.challenge.activity.ChallengeStudentRankActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        rank.findViewById(R.id.fb_challenge_action).performClick();
        View item = text(rank.getWindow().getDecorView(), "普通挑战");
        ((View) item.getParent()).performClick();
        org.robolectric.shadows.ShadowToast.reset();
        MagicTestEnv.waitFor(() -> shadowOf(rank).peekNextStartedActivity() != null
                || org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(rank).getNextStartedActivity();
    }

    private static View text(View view, String text) {
        // the menu item's text (its row takes the tap), not the header's subject button of the same words
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())
                && ((View) view.getParent()).hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the answers arrive and the screen's timed steps run, until the condition holds. */
    private static void run(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(true, condition.call());
    }

    /** Whether an option under view draws this text (the option's text view draws it itself). */
    private static boolean option(View view, String text) {
        if (view instanceof net.fenrezo.android.ui.magictext.MagicImageTextView) {
            return String.valueOf(((net.fenrezo.android.ui.magictext.MagicImageTextView) view).getCurrentText()).contains(text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (option(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static View withAnswer(View view, String answerId) {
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

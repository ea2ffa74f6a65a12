package net.fenrezo.xuelets.challenge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.MagicTestEnv;
import net.fenrezo.xuelets.challenge.activity.ChallengeQuestionActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeResultV2Activity;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.util.ChallengeRankSelectorHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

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

    @Test
    public void subjectChallengeIsAnsweredSubmittedAndShown() throws Exception {
        ChallengeParamHelper helper = new ChallengeParamHelper();
        helper.mHelper = new ChallengeRankSelectorHelper();
        helper.mHelper.subjectId = "101";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChallengeQuestionActivity.class);
        intent.putExtra(ChallengeParamHelper.PARAM_HELPER, helper);
        final ChallengeQuestionActivity activity = Robolectric.buildActivity(ChallengeQuestionActivity.class, intent).setup().get();
        final ViewPager pager = activity.findViewById(R.id.vp_challenge_question);
        MagicTestEnv.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(3, pager.getAdapter().getCount());
        // The questions show once the loading animation is over.
        run(() -> activity.findViewById(R.id.pl_page_indicator_challenge_question).getVisibility() == View.VISIBLE);

        // The right answer of the first two questions, a wrong one of the last.
        String[] answers = {"cq1a", "cq2a", "cq3b"};
        for (int i = 0; i < answers.length; i++) {
            final int page = i;
            final String answerId = answers[i];
            run(() -> pager.getCurrentItem() == page && withAnswer(activity.getWindow().getDecorView(), answerId) != null);
            withAnswer(activity.getWindow().getDecorView(), answerId).performClick();
            activity.findViewById(R.id.tv_challenge_submit).performClick();
        }
        run(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChallengeResultV2Activity.class.getName(), result.getComponent().getClassName());
        JSONArray results = test.server.store().list("challengeResults");
        JSONObject submitted = results.getJSONObject(results.size() - 1);
        assertEquals(submitted.getString("id"), result.getStringExtra(ChallengeResultV2Activity.PARAM_CHALLENGE_ID));
        assertEquals(10, submitted.getJSONObject("competitionResultDTO").getIntValue("score"));
        assertEquals(66, submitted.getJSONObject("competitionResultDTO").getJSONObject("attackInfo").getIntValue("rate"));
    }

    /** Lets the answers arrive and the screen's timed steps run, until the condition holds. */
    private static void run(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(true, condition.call());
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

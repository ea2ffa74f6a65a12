package net.fenrezo.xuelets.challenge;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.challenge.activity.ChallengeQuestionActivity;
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

/** Starting a subject challenge fetches the subject's questions and pages them. */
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
    public void subjectChallengePagesTheFetchedQuestions() throws Exception {
        ChallengeParamHelper helper = new ChallengeParamHelper();
        helper.mHelper = new ChallengeRankSelectorHelper();
        helper.mHelper.subjectId = "101";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChallengeQuestionActivity.class);
        intent.putExtra(ChallengeParamHelper.PARAM_HELPER, helper);
        ChallengeQuestionActivity activity = Robolectric.buildActivity(ChallengeQuestionActivity.class, intent).setup().get();
        final ViewPager pager = activity.findViewById(R.id.vp_challenge_question);
        GrowupTestServer.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(3, pager.getAdapter().getCount());
    }
}

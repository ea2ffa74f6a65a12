package net.fenrezo.xuelets.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.MagicTestEnv;
import net.fenrezo.xuelets.challenge.activity.ChallengeResultV2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The challenge result screen loads a finished subject challenge from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ChallengeResultJobTest {
    private GrowupTestServer test;

    @Before
    public void setUp() throws Exception {
        test = GrowupTestServer.startLoggedIn();
    }

    @After
    public void tearDown() {
        test.stop();
    }

    private ChallengeResultV2Activity open(String challengeId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChallengeResultV2Activity.class);
        intent.putExtra(ChallengeResultV2Activity.PARAM_CHALLENGE_ID, challengeId);
        intent.putExtra(ChallengeResultV2Activity.PARAM_MONTH_SUBJECT, "202612101");
        intent.putExtra(ChallengeResultV2Activity.PARAM_CHALLENGE_TYPE, 0);
        return Robolectric.buildActivity(ChallengeResultV2Activity.class, intent).setup().get();
    }

    @Test
    public void subjectChallengeResultShowsTheCorrectRate() throws Exception {
        ChallengeResultV2Activity activity = open("ch1");
        final TextView percent = activity.findViewById(R.id.tv_challengeResult_subjectCorrectPercent);
        MagicTestEnv.waitFor(() -> "75%".contentEquals(percent.getText()));
        assertEquals("75%", percent.getText().toString());
    }

    @Test
    public void unknownChallengeLeavesTheResultAreaHidden() throws Exception {
        ChallengeResultV2Activity activity = open("nope");
        GrowupTestServer.idleUntil(() -> false);
        View area = activity.findViewById(R.id.tv_challengeResult_subjectCorrectPercent);
        assertTrue(area.getVisibility() != View.VISIBLE || ((TextView) area).getText().length() == 0);
    }
}

package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkQuestionActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkResultNoChallengeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * A magic-work result ("cloudLearn/magicResult", magic2/challengeHistoryQue): one circle per
 * question of the practice; a circle opens that question to check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MagicResultJobTest {
    private GrowupTestServer test;

    @Before
    public void setUp() throws Exception {
        test = MagicTestEnv.start();
    }

    @After
    public void tearDown() {
        test.stop();
    }

    @Test
    public void resultShowsEachQuestionAndOpensOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        params.put("challengeId", "mch1");
        params.put("point", "20");
        assertTrue(XLRouteHelper.want("cloudLearn/magicResult", params).go(host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MagicWorkResultNoChallengeActivity.class.getName(), intent.getComponent().getClassName());
        MagicWorkResultNoChallengeActivity result = Robolectric.buildActivity(MagicWorkResultNoChallengeActivity.class, intent).setup().get();
        final ViewGroup card = result.findViewById(R.id.magicWork_result_answer);
        MagicTestEnv.waitFor(() -> card.getChildCount() == 2);
        assertEquals(2, card.getChildCount());

        card.getChildAt(0).performClick();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(MagicWorkQuestionActivity.class.getName(), next.getComponent().getClassName());
    }
}

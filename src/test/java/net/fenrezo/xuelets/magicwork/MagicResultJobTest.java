package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkQuestionActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkResultNoChallengeActivity;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A magic-work result opened from the home tab's to-do of the child's practice ("cloudLearn/magicResult",
 * magic2/challengeHistoryQue): one circle per question of the practice; a circle opens that question to check.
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
        // the child's practice mch1 as the server lists it among the parent's to-dos; the parent logs in and taps it on the home tab
        test.server.store().list("userTraces").add(JSON.parseObject("{userId: 'par1', todo: true, bId: 'mch1', type: 'IMPROVING',"
                + " kidUserId: 'stu1', actionTime: 1766000000000, paramMap: {title: '语文魔法作业 1 草原', level: '10', point: '20'}}"));
        ActivityCollector.getActivityStack().clear();
        MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();
        MagicTestEnv.press(main, R.id.item_trace_container, "语文魔法作业 1 草原");
        MagicWorkResultNoChallengeActivity result = (MagicWorkResultNoChallengeActivity) MagicTestEnv.started(main);
        final ViewGroup card = result.findViewById(R.id.magicWork_result_answer);
        MagicTestEnv.waitFor(() -> card.getChildCount() == 2);
        assertEquals(2, card.getChildCount());

        card.getChildAt(0).performClick();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(MagicWorkQuestionActivity.class.getName(), next.getComponent().getClassName());
    }
}

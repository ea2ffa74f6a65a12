package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.activity.StudentMagicRankingDetailListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rankings of a magic-work book (magic2/rankList): the class ranking lists its students. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MagicRankingJobTest {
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
    public void classRankingListsTheStudents() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StudentMagicRankingDetailListActivity.show(host, "mb1", 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity ranking = Robolectric.buildActivity(StudentMagicRankingDetailListActivity.class, intent).setup().get();
        final View root = ranking.getWindow().getDecorView();
        MagicTestEnv.waitFor(() -> MagicTestEnv.shows(root, "小红"));
        assertTrue(MagicTestEnv.shows(root, "小明"));
        assertTrue(MagicTestEnv.shows(root, "小红"));
    }
}

package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.activity.MagicLessonActivity;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.xuelets.homework.activity.LessonSyncWebViewActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkIntroductionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Browsing a book's lessons (magic2/getUnitListNew): units with their lessons; starting the first
 * lesson the first time opens the magic-work introduction.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MagicLessonJobTest {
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
    public void lessonsOfTheBookAreListedAndTheFirstStarts() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MagicLessonActivity.start(host, "app1", "mb1", "T", "101", "语文", "语文魔法作业", "魔法作业");
        Intent intent = shadowOf(host).getNextStartedActivity();
        MagicLessonActivity activity = Robolectric.buildActivity(MagicLessonActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        MagicTestEnv.waitFor(() -> MagicTestEnv.shows(root, "1 草原"));
        assertTrue(MagicTestEnv.shows(root, "第一单元"));

        activity.findViewById(R.id.tv_magic_work_unit_start).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagicWorkIntroductionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void syncClassBookListsItsUnitsLessonsAndALessonOpensItsGame() throws Exception {
        XLRouteManager.getInstance().initLocalRouteModule("app.homework");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MagicLessonActivity.start(host, "app2", "mb1", "C", "102", "数学", "数学同步课堂", "同步课堂");
        Intent intent = shadowOf(host).getNextStartedActivity();
        MagicLessonActivity activity = Robolectric.buildActivity(MagicLessonActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        MagicTestEnv.waitFor(() -> MagicTestEnv.shows(root, "1 草原"));
        assertTrue(MagicTestEnv.shows(root, "第一单元"));
        assertTrue(MagicTestEnv.shows(root, "1 草原"));

        // The bought sync class's game (syncClass2/getSyncGameRand) opens on the server's game page.
        activity.findViewById(R.id.tv_magic_work_unit_start).performClick();
        MagicTestEnv.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(LessonSyncWebViewActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(String.valueOf(game.getExtras()).contains("/magic/syncgame.html?cId=sg"));
    }
}

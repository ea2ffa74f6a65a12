package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertTrue;

import android.view.View;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.view.StudentMagicView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app centre (the layout of the app's MainXLAppCenterActivity, whose fragment is
 * MainNewAppCenterFragment): the subjects as tabs (subjectListV3), the first subject's apps as
 * cards (productListV3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MagicAppCenterJobTest {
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
    public void appCentreShowsSubjectsAndTheFirstSubjectsApps() throws Exception {
        // As 我的's app centre row opens it.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        net.fenrezo.xuelejz.common.activity.MainXLAppCenterActivity.start(host);
        android.app.Activity activity = Robolectric.buildActivity(net.fenrezo.xuelejz.common.activity.MainXLAppCenterActivity.class,
                org.robolectric.Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        final View root = activity.getWindow().getDecorView();
        MagicTestEnv.waitFor(() -> MagicTestEnv.has(root, StudentMagicView.class));
        assertTrue(MagicTestEnv.shows(root, "数学"));
        assertTrue(MagicTestEnv.has(root, StudentMagicView.class));
        // 语文魔法作业's book mb1 has three lessons; the child practised one (mch1)
        MagicTestEnv.waitFor(() -> MagicTestEnv.shows(root, "已练习课程：1/3"));
        assertTrue(MagicTestEnv.shows(root, "已练习课程：1/3"));
    }
}

package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.activity.MagicStoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app store shows the apps bought for the child (productStore/getBuyAppList). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MagicStoreJobTest {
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
    public void storeListsTheChildsBoughtApp() throws Exception {
        Activity activity = Robolectric.buildActivity(MagicStoreActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        GrowupTestServer.idleUntil(() -> MagicTestEnv.shows(root, "数学同步课堂"));
        assertTrue(MagicTestEnv.shows(root, "数学同步课堂"));
        assertTrue(MagicTestEnv.shows(root, "已订购"));
    }
}

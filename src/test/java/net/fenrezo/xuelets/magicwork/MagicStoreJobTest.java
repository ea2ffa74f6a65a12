package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.activity.MagicLessonActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicStoreActivity;
import net.fenrezo.xuelets.magicwork.fragment.MagicStoreAppDetailDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app store shows the apps bought for the child (productStore/getBuyAppList); an app opens its
 * details, and practising it opens its lessons.
 */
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
        // The app centre's store button.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        net.fenrezo.xuelejz.common.activity.MainXLAppCenterActivity.start(host);
        Activity centre = Robolectric.buildActivity(net.fenrezo.xuelejz.common.activity.MainXLAppCenterActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        centre.findViewById(R.id.title_right_image).performClick();
        Intent store = shadowOf(centre).getNextStartedActivity();
        assertEquals(MagicStoreActivity.class.getName(), store.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MagicStoreActivity.class, store).setup().get();
        final View root = activity.getWindow().getDecorView();
        MagicTestEnv.waitFor(() -> MagicTestEnv.shows(root, "数学同步课堂"));
        assertTrue(MagicTestEnv.shows(root, "数学同步课堂"));
        assertTrue(MagicTestEnv.shows(root, "已订购"));

        // The bought app's details (appCenter/getAppDetail).
        ((View) activity.findViewById(R.id.tv_magicStore_appName).getParent().getParent()).performClick();
        Fragment records = ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
        MagicTestEnv.waitFor(() -> records.getChildFragmentManager().findFragmentByTag(MagicStoreAppDetailDialogFragment.className) != null);
        DialogFragment detail = (DialogFragment) records.getChildFragmentManager().findFragmentByTag(MagicStoreAppDetailDialogFragment.className);
        final View dialog = detail.getDialog().getWindow().getDecorView();
        MagicTestEnv.waitFor(() -> MagicTestEnv.shows(dialog, "跟着课本同步练习。"));
        assertTrue(MagicTestEnv.shows(dialog, "跟着课本同步练习。"));
        detail.dismiss();
        GrowupTestServer.idleUntil(() -> detail.getDialog() == null);

        // Practising it opens its book's lessons.
        activity.findViewById(R.id.iv_magicStore_challenge).performClick();
        Intent lessons = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagicLessonActivity.class.getName(), lessons.getComponent().getClassName());
        assertEquals("mb1", lessons.getStringExtra("PARAM_BOOK_ID"));
    }
}

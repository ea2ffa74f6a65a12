package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.activity.ChangeBookActivity;
import net.fenrezo.xuelets.magicwork.v3.activity.ImproveListActivity;
import net.fenrezo.xuelets.magicwork.view.StudentMagicView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A feature list ("cloudLearn/magicWorkHome", magic2/traceIndex): the child's magic-work apps as
 * cards; going on from a card opens the book choice for its subject.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MagicFeatureListJobTest {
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
    public void magicWorkHomeListsTheAppAndGoesOnToItsBooks() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("cloudLearn/magicWorkHome").go(host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ImproveListActivity.class.getName(), intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(ImproveListActivity.class, intent).setup().get();
        final View root = list.getWindow().getDecorView();
        MagicTestEnv.waitFor(() -> MagicTestEnv.has(root, StudentMagicView.class));
        assertTrue(MagicTestEnv.has(root, StudentMagicView.class));

        list.findViewById(R.id.fr_appCenter_go).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ChangeBookActivity.class.getName(), next.getComponent().getClassName());
    }
}

package net.fenrezo.xuelejz.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.info.InfoJobs;
import net.fenrezo.xuelejz.info.fragment.InviteFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** My family: the route "myInfo/family" shows the family screen, whose invite opens the invite steps. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MyFamilyJobTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = InfoJobs.start();
        XLRouteManager.getInstance().initLocalRouteModule("test.appinfo", "test.appinfomain");
        InfoJobs.login("parent01", "xl2024jz");
    }

    @After
    public void tearDown() {
        InfoJobs.stop(server);
    }

    @Test
    public void familyScreenOpensTheInviteForTheCurrentChild() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("myInfo/family").go(host));
        Intent started = shadowOf(host).getNextStartedActivity();
        MyFamilyActivity family = Robolectric.buildActivity(MyFamilyActivity.class, started).setup().get();
        InfoJobs.idle();

        family.findViewById(R.id.bt_action_select).performClick();
        Intent invite = shadowOf(family).getNextStartedActivity();
        assertEquals(InviteFragmentActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("stu1", XLRouteHelper.getParam(invite).get(InviteFragmentActivity.STUDENT_ID));
    }
}

package net.fenrezo.xuelejz.info.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.info.InfoJobs;
import net.fenrezo.xuelejz.info.fragment.InviteFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** My family (我的 → 家庭信息): the family screen's invite opens the invite steps for the current child. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MyFamilyJobTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = InfoJobs.start();
    }

    @After
    public void tearDown() {
        InfoJobs.stop(server);
    }

    @Test
    public void familyScreenOpensTheInviteForTheCurrentChild() throws Exception {
        MyFamilyActivity family = AppJobs.myTabRow("家庭信息", MyFamilyActivity.class);
        InfoJobs.idle();

        family.findViewById(R.id.bt_action_select).performClick();
        Intent invite = shadowOf(family).getNextStartedActivity();
        assertEquals(InviteFragmentActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("stu1", XLRouteHelper.getParam(invite).get(InviteFragmentActivity.STUDENT_ID));
    }
}

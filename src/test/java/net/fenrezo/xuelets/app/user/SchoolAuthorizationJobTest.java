package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.im.ImTestEnv;
import net.fenrezo.xuelets.app.user.educationvip.activity.EducationVipBuyActivity;
import net.fenrezo.xuelets.app.user.educationvip.util.EducationVipHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * School authorization: the child's state is checked, the buy page offers the trial, taking it
 * starts the trial; the authorization itself stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class SchoolAuthorizationJobTest {
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ImTestEnv.startServer();
        ImTestEnv.loginAs("parent01", "xl2024jz");
    }

    @After
    public void tearDown() {
        System.clearProperty("xl.server");
        mServer.stop();
    }

    @Test
    public void trialIsTakenAndTheAuthorizationStaysUnpaid() throws Exception {
        new EducationVipHelper().start();
        ImTestEnv.waitUntil(() -> EducationVipHelper.getReEiVIP() != null);
        assertEquals(EducationVipHelper.VIP_UN_INIT, EducationVipHelper.getReEiVIP().getIsVIP());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EducationVipBuyActivity.class)
                .putExtra("PARAM_USABLE", EducationVipHelper.PERMISSION_USABLE);
        EducationVipBuyActivity buy = Robolectric.buildActivity(EducationVipBuyActivity.class, intent).setup().get();
        View tryButton = buy.findViewById(R.id.tv_education_try);
        assertEquals(View.VISIBLE, tryButton.getVisibility());
        tryButton.performClick();
        assertTrue(buy.isFinishing());
        ImTestEnv.waitUntil(() -> mServer.store().object("eiVipTrials").containsKey("par1"));

        new EducationVipHelper().start();
        ImTestEnv.waitUntil(() -> EducationVipHelper.getReEiVIP().getIsVIP() != EducationVipHelper.VIP_UN_INIT);
        assertNotEquals(EducationVipHelper.IS_VIP, EducationVipHelper.getReEiVIP().getIsVIP());
        assertEquals("0", EducationVipHelper.getReEiVIP().getIsOnTry());
    }
}

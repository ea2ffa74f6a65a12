package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelets.app.user.personinfo.activity.BindMobileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** Binding a mobile with the code sent to it, and unbinding the bound one after confirming. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class BindMobileJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void mobileIsBoundWithTheSentCode() throws Exception {
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.mobile_phone_number)).setText("13912345678");
        bind.findViewById(R.id.mobile_send_code_btn).performClick();
        UserJobs.await(() -> mServer.server.store().object("mobileCodes").containsKey("13912345678"));

        ((EditText) bind.findViewById(R.id.mobile_code)).setText(mServer.server.store().object("mobileCodes").getString("13912345678"));
        bind.findViewById(R.id.mobile_submit).performClick();
        UserJobs.await(bind::isFinishing);
        assertEquals("13912345678", mServer.server.store().user("par1").getString("mobile"));
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(bind).getResultCode());
    }

    @Test
    public void boundMobileIsUnboundAfterConfirming() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class)
                .putExtra(BindMobileActivity.PARAM_MOBILE, "13800000001");
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();
        bind.findViewById(R.id.title_right_text).performClick();
        UserJobs.alertPositiveButton(bind).performClick();
        UserJobs.await(bind::isFinishing);
        assertTrue(bind.isFinishing());
        assertEquals("", mServer.server.store().user("par1").getString("mobile"));
    }
}

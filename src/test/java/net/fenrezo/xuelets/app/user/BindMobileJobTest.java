/*
 * Robolectric tests of the mobile row under account safety, against a CommonTestServer logged in
 * as a parent. bindRow opens the bind screen through AppJobs.accountSafe and the bindmobile row.
 * Each test then checks the mobile stored for user par1 in the server store.
 */
package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.info.activity.PersonInformationSafeActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.BindMobileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Account safety's mobile row (我的 → 设置 → 账号与安全): binding a mobile with the code sent to it, and unbinding the bound one after confirming. */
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

    /** 我的 → 设置 → 账号与安全 → 手机, each tapped. */
    private static BindMobileActivity bindRow() throws Exception {
        PersonInformationSafeActivity safe = AppJobs.accountSafe();
        safe.findViewById(R.id.bindmobile).performClick();
        return AppJobs.follow(safe, BindMobileActivity.class);
    }

    @Test
    public void mobileIsBoundWithTheSentCode() throws Exception {
        // Empties par1's mobile first, so the test starts from an account with no bound mobile.
        mServer.server.store().user("par1").put("mobile", "");
        BindMobileActivity bind = bindRow();
        ((EditText) bind.findViewById(R.id.mobile_phone_number)).setText("13912345678");
        bind.findViewById(R.id.mobile_send_code_btn).performClick();
        // The code is not read from the screen: the server keeps each sent code in mobileCodes
        // under its number, and the test waits until one exists for this number.
        UserJobs.await(() -> mServer.server.store().object("mobileCodes").containsKey("13912345678"));

        ((EditText) bind.findViewById(R.id.mobile_code)).setText(mServer.server.store().object("mobileCodes").getString("13912345678"));
        bind.findViewById(R.id.mobile_submit).performClick();
        UserJobs.await(bind::isFinishing);
        assertEquals("13912345678", mServer.server.store().user("par1").getString("mobile"));
        // RESULT_FIRST_USER, value 1, is the result the bind screen is expected to set on success.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(bind).getResultCode());
    }

    @Test
    public void boundMobileIsUnboundAfterConfirming() throws Exception {
        BindMobileActivity bind = bindRow();
        // With a mobile already bound, the title's right text starts the unbind, and a confirm
        // dialog follows.
        bind.findViewById(R.id.title_right_text).performClick();
        // The dialog's positive button confirms the unbind.
        UserJobs.alertPositiveButton(bind).performClick();
        UserJobs.await(bind::isFinishing);
        assertTrue(bind.isFinishing());
        // Unbinding leaves the stored mobile as an empty string.
        assertEquals("", mServer.server.store().user("par1").getString("mobile"));
    }
}

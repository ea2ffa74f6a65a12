/*
 * Checks the account-safety screen reached from 设置. Its texts come from par1's record on the
 * server: the login id, the masked mobile and the e-mail, or 待验证 and 未绑定 for a pending e-mail and
 * an empty mobile. The tests also check which editor each row starts. The second test changes
 * par1's record and reopens the screen from the same SettingActivity, so each open starts with a
 * one-second idle.
 */
package net.fenrezo.xuelejz.info.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.info.InfoJobs;
import net.fenrezo.xuelets.app.user.personinfo.activity.BindEmailActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.BindMobileActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.ChangeEmailActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.InformationSafeChangePasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * Account safety (我的 → 设置 → its row): the login id, the masked mobile and e-mail from the server, and the rows that
 * open the password, mobile and e-mail editors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class AccountSafeJobTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = InfoJobs.start();
    }

    @After
    public void tearDown() {
        InfoJobs.stop(server);
    }

    /** 设置's 账号与安全 row, tapped. */
    private PersonInformationSafeActivity open(SettingActivity setting) throws Exception {
        // A second tap within half a second counts as a double tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // This click only queues an intent; AppJobs.follow builds the started screen from it.
        setting.findViewById(R.id.my_safe).performClick();
        PersonInformationSafeActivity activity = AppJobs.follow(setting, PersonInformationSafeActivity.class);
        TextView mobile = activity.findViewById(R.id.mobile_context);
        // A non-empty mobile text shows the server's answer has been applied; until then every
        // field may still be blank.
        InfoJobs.await(() -> mobile.getText().length() > 0);
        return activity;
    }

    private String text(PersonInformationSafeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a row and returns the class name of the screen it started.
     */
    private String opened(PersonInformationSafeActivity activity, int row) {
        activity.findViewById(row).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the intent
        // from the row just clicked. If nothing was started, the next line throws
        // NullPointerException.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void showsTheAccountAndOpensItsEditors() throws Exception {
        PersonInformationSafeActivity activity = open(AppJobs.myTabRow("设置", SettingActivity.class));

        assertEquals("parent01", text(activity, R.id.safe_xuelecode));
        assertEquals("138****0001", text(activity, R.id.mobile_context));
        assertEquals("w****i@example.com", text(activity, R.id.email_context));
        assertEquals(InformationSafeChangePasswordActivity.class.getName(), opened(activity, R.id.count_safe_login_password));
        assertEquals(BindMobileActivity.class.getName(), opened(activity, R.id.bindmobile));
        assertEquals(BindEmailActivity.class.getName(), opened(activity, R.id.bindemail));
    }

    @Test
    public void emailStatesDecideTheTextAndTheEditor() throws Exception {
        // With emailStatus "2" the e-mail row opens ChangeEmailActivity instead of
        // BindEmailActivity.
        server.store().user("par1").put("emailStatus", "2");
        SettingActivity setting = AppJobs.myTabRow("设置", SettingActivity.class);
        PersonInformationSafeActivity bound = open(setting);
        assertEquals(ChangeEmailActivity.class.getName(), opened(bound, R.id.bindemail));

        server.store().user("par1").put("emailStatus", "3");
        server.store().user("par1").put("mobile", "");
        // Reopened from the same settings screen, so this open reads the server's updated record.
        PersonInformationSafeActivity pending = open(setting);
        assertEquals("待验证", text(pending, R.id.email_context));
        assertEquals("未绑定", text(pending, R.id.mobile_context));
    }
}

/*
 * Drives the account-security password screens under Robolectric against a CommonTestServer that
 * starts already logged in as a parent, then checks both the UI and the server's stored record.
 * The submit helper walks from the account-safety page to the change-password screen, fills the
 * three fields and taps save. Each test then waits with UserJobs.await for the toast or server
 * change the reply produces, because the click returns before any answer arrives. A fresh server
 * per test, stopped afterwards, keeps one test's password change from reaching the next.
 */
package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.setting.SettingProperties;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.info.activity.PersonInformationSafeActivity;
import net.fenrezo.xuelets.app.user.accountsecurity.activity.PasswordSettingActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.InformationSafeChangePasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/**
 * Change the password: the account-security screen (我的 → 设置 → 账号与安全) sends the old and new
 * password. The initial password of a role (route "user/passwordSetting") is renewed by the server
 * once the change is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ChangePasswordJobTest {
    /**
     * Server started fresh for each test; its store holds the user record par1, whose password
     * field tells whether a request reached it.
     */
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        // loginParent runs right after start, so every test begins with the server in its
        // logged-in parent state.
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        // JUnit runs this even after a failed assertion, so the server is always stopped before
        // the next test starts its own.
        mServer.stop();
    }

    /** 我的 → 设置 → 账号与安全 → 登录密码: types the passwords and taps 保存. */
    private InformationSafeChangePasswordActivity submit(String current, String password, String again) throws Exception {
        PersonInformationSafeActivity safe = AppJobs.accountSafe();
        // The click must come before follow, which is handed the safe screen and the class of the
        // screen this click opens.
        safe.findViewById(R.id.count_safe_login_password).performClick();
        InformationSafeChangePasswordActivity activity = AppJobs.follow(safe, InformationSafeChangePasswordActivity.class);
        ((EditText) activity.findViewById(R.id.current_password)).setText(current);
        ((EditText) activity.findViewById(R.id.new_password)).setText(password);
        ((EditText) activity.findViewById(R.id.new_repassword)).setText(again);
        // The save tap returns at once; callers expecting a server reply wait for its toast or the
        // stored value before asserting.
        activity.findViewById(R.id.save_password).performClick();
        return activity;
    }

    @Test
    public void passwordIsChangedOnTheServer() throws Exception {
        // The right current password and two equal new ones form the submission expected to change
        // the server record.
        InformationSafeChangePasswordActivity activity = submit("xl2024jz", "newpass88", "newpass88");
        assertEquals("修改密码", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals("请输入当前密码", ((EditText) activity.findViewById(R.id.current_password)).getHint().toString());
        assertEquals("请输入新的密码", ((EditText) activity.findViewById(R.id.new_password)).getHint().toString());
        assertEquals("请再次输入新密码", ((EditText) activity.findViewById(R.id.new_repassword)).getHint().toString());
        assertEquals("保存密码", ((TextView) activity.findViewById(R.id.save_password)).getText().toString());
        // Waits for the success toast, since the request and its reply run after performClick has
        // returned.
        UserJobs.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The store's par1 record holds the new password, proving the change reached the server
        // and not only the toast.
        assertEquals("newpass88", mServer.server.store().user("par1").getString("password"));
    }

    /** The parent app's own password screen keeps the new password with the login, not in the settings file. */
    @Test
    public void parentScreenKeepsTheNewPasswordOutOfTheSettings() throws Exception {
        // Logs in through the app so LoginManager holds a password the screen can replace; the
        // parent app's screen is then built directly.
        AppJobs.logIn("parent01", "xl2024jz");
        // A different class from the parent app's package with the same simple name as the
        // imported one, hence the full name.
        net.fenrezo.xuelejz.info.activity.InformationSafeChangePasswordActivity activity =
                Robolectric.buildActivity(net.fenrezo.xuelejz.info.activity.InformationSafeChangePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.current_password)).setText("xl2024jz");
        ((EditText) activity.findViewById(R.id.new_password)).setText("newpass88");
        ((EditText) activity.findViewById(R.id.new_repassword)).setText("newpass88");
        activity.findViewById(R.id.save_password).performClick();
        UserJobs.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("newpass88", LoginManager.getInstance().getUserPassword());
        // containsValue checks every stored setting value, so the new password must appear under
        // no key at all.
        assertFalse(SettingProperties.getInstance().getAll().containsValue("newpass88"));
    }

    @Test
    public void wrongCurrentPasswordKeepsTheOldOne() throws Exception {
        submit("wrong1", "newpass88", "newpass88");
        // A wrong current password with valid new ones is refused; the test waits for the server's
        // 原密码错误 toast.
        UserJobs.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        // The stored password is still the one the server started with, so the refused request
        // changed nothing.
        assertEquals("xl2024jz", mServer.server.store().user("par1").getString("password"));
    }

    @Test
    public void mismatchedConfirmationSendsNothing() throws Exception {
        submit("xl2024jz", "newpass88", "newpass99");

        // Read without waiting, so the test relies on the mismatch toast being shown during the
        // click itself, before any request.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("xl2024jz", mServer.server.store().user("par1").getString("password"));
    }

    @Test
    public void roleInitialPasswordIsRenewedAfterConfirming() throws Exception {
        // Opens route user/passwordSetting from a fresh login's MainActivity; the screen lists the
        // roles' initial passwords as rows.
        PasswordSettingActivity setting = AppJobs.route(AppJobs.logIn("parent01", "xl2024jz").get(), "user/passwordSetting", PasswordSettingActivity.class);
        LinearLayout rows = setting.findViewById(R.id.ll_pwdSetting_container);
        // One row expected: the SCHOOL_ADMIN role under education in the store's initPasswords.
        UserJobs.await(() -> rows.getChildCount() == 1);
        JSONObject role = mServer.server.store().object("initPasswords").getJSONObject("education").getJSONObject("SCHOOL_ADMIN");
        // before keeps the old updateTime; a renewal must move it forward.
        long before = role.getLongValue("updateTime");
        TextView updated = rows.getChildAt(0).findViewById(R.id.tv_pwdManager_updateTime);
        // The row shows updateTime through DateTimeUtil.chineseYearMonthDayHHMM after the 最后更新时间：
        // label.
        assertEquals("最后更新时间：" + DateTimeUtil.chineseYearMonthDayHHMM(before), updated.getText().toString());
        // The look icon is tapped before the update; the end of the test expects tv_pwdManager_pwd
        // to show the store's plain pwd.
        rows.getChildAt(0).findViewById(R.id.iv_pwdManager_look).performClick();
        rows.getChildAt(0).findViewById(R.id.tv_pwdManager_update).performClick();
        // The update tap only opens a confirm dialog; its positive button sends the renewal.
        UserJobs.alertPositiveButton(setting).performClick();

        TextView shown = rows.getChildAt(0).findViewById(R.id.tv_pwdManager_pwd);
        // Waits on both the store and the row, so the test goes on only once the renewal is stored
        // and the row redrawn with it.
        UserJobs.await(() -> role.getLongValue("updateTime") > before && role.getString("pwd").contentEquals(shown.getText()));
        assertEquals(role.getString("pwd"), shown.getText().toString());
        // The time line is refreshed too, formatted the same way from the new updateTime.
        assertEquals("最后更新时间：" + DateTimeUtil.chineseYearMonthDayHHMM(role.getLongValue("updateTime")), updated.getText().toString());
    }
}

/*
 * Covers the forgot-password screen reached from the login screen's 忘记密码, with a server of its own
 * for each test. The screen's ViewPager shows two pages. Page 0 asks for a phone and an SMS code
 * or, after switching way, an email and an image code; page 1 takes the new password or shows the
 * reset-mail notice. verifyPhone drives page 0 by phone, either with a given code or the one the
 * server stored for the number. The tests then check the page index, par1's stored password and
 * the server's sentMails list.
 */
package net.fenrezo.xuelejz.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.security.Code;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.info.InfoJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/** Forgot password (the login screen's 忘记密码): by SMS code to a new password, or by a reset mail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ForgetPasswordJobTest {
    private StandInServer server;
    private ForgetPasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        server = InfoJobs.start();
        // The login screen's 忘记密码, tapped.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forgot_password).performClick();
        activity = AppJobs.follow(login, ForgetPasswordActivity.class);
        // The form comes up after the screen opens, so setUp waits for the phone field.
        InfoJobs.await(() -> activity.findViewById(R.id.et_phone) != null);
    }

    @After
    public void tearDown() {
        InfoJobs.stop(server);
    }

    /**
     * 0 is the verification page, 1 the new-password or mail page.
     */
    private int page() {
        return ((ViewPager) activity.findViewById(R.id.vp)).getCurrentItem();
    }

    /**
     * Both way containers hold a view with the id et_verify_code, so the lookup is scoped to one
     * container to reach the right field.
     */
    private View in(int container, int id) {
        return activity.findViewById(container).findViewById(id);
    }

    /**
     * A null code means the right one: the code the server stored for 13800000001 under
     * mobileCodes.
     */
    private void verifyPhone(String code) throws Exception {
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000001");
        activity.findViewById(R.id.cv_bind_phone_code).performClick();
        // The screen's own answer, not only the server's store: its toast would come after a later one.
        InfoJobs.await(() -> "获取验证法成功，请查看短信".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) in(R.id.container_way_phone, R.id.et_verify_code))
                .setText(code != null ? code : server.store().object("mobileCodes").getString("13800000001"));
        // Submits the phone and code; on success the pager moves to page 1.
        activity.findViewById(R.id.tv_next).performClick();
    }

    @Test
    public void smsCodeSetsANewPassword() throws Exception {
        verifyPhone(null);
        InfoJobs.await(() -> page() == 1);

        ((EditText) activity.findViewById(R.id.et_password)).setText("newpass88");
        ((EditText) activity.findViewById(R.id.et_verify_password)).setText("newpass88");
        activity.findViewById(R.id.tv_complete).performClick();
        InfoJobs.await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // The server stores par1's password as given, so the new one shows there directly.
        assertEquals("newpass88", server.store().user("par1").getString("password"));
    }

    @Test
    public void wrongSmsCodeStaysOnTheFirstPage() throws Exception {
        // A code the server did not issue, so it answers with an error.
        verifyPhone("000000x");
        InfoJobs.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, page());
        // The password keeps its value from the store, since no reset was sent.
        assertEquals("xl2024jz", server.store().user("par1").getString("password"));
    }

    @Test
    public void passwordsThatDifferAreNotSent() throws Exception {
        verifyPhone(null);
        InfoJobs.await(() -> page() == 1);

        ((EditText) activity.findViewById(R.id.et_password)).setText("newpass88");
        ((EditText) activity.findViewById(R.id.et_verify_password)).setText("newpass99");
        activity.findViewById(R.id.tv_complete).performClick();
        // The mismatch is caught on the screen with no request, so idling replaces waiting for an
        // answer.
        InfoJobs.idle();

        assertEquals("两次输入密码不一致", ((TextView) activity.findViewById(R.id.tv_confirm_tip)).getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals("xl2024jz", server.store().user("par1").getString("password"));
    }

    @Test
    public void emailWaySendsTheResetMail() throws Exception {
        activity.findViewById(R.id.tv_change_way).performClick();
        // Switching to the email way loads an image code, and the test waits for its drawable.
        InfoJobs.await(() -> ((ImageView) activity.findViewById(R.id.iv_verify)).getDrawable() != null);
        ((EditText) activity.findViewById(R.id.et_email)).setText("wangli@example.com");
        EditText code = (EditText) in(R.id.container_way_email, R.id.et_verify_code);

        // A wrong image code is checked on the screen, so the tip is asserted right after the tap
        // with no wait.
        code.setText("#wrong");
        activity.findViewById(R.id.tv_next).performClick();
        assertEquals("验证码错误", ((TextView) activity.findViewById(R.id.tv_verify_tip)).getText().toString());

        // Code.getInstance().getCode() returns the code drawn in the image, so this entry passes.
        code.setText(Code.getInstance().getCode());
        // A second tap within half a second counts as a double tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.tv_next).performClick();
        // The mail request succeeds and the pager moves to page 1.
        InfoJobs.await(() -> page() == 1);

        assertTrue(activity.findViewById(R.id.container_reset_email).isShown());
        // The server records each sent mail in sentMails; the first entry must go to the address
        // typed above.
        assertEquals("wangli@example.com", server.store().list("sentMails").getJSONObject(0).getString("to"));
        assertTrue(((TextView) in(R.id.container_reset_email, R.id.tv_email_tip)).getText().toString().contains("wangli@example.com"));
    }
}

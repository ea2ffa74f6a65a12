/*
 * Drives LoginManager against a CommonTestServer started for each test, and checks what the
 * singleton reports after each step. parentLogin answers on a callback, so the test pumps
 * Robolectric's main looper and sleeps until a result arrives. That result then goes to
 * setLoginInfo. The common-parameter provider set in setUp reads the token back from LoginManager
 * on every request, so later requests carry the stored login's token. The logout wait polls the
 * server's store for the old token rather than the client, because the store is where logout's
 * effect shows.
 */
package net.fenrezo.android.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.http.Parameter;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Login state and children: a parent logs in through LoginManager, which keeps the user, the
 * login and the children in the account database, picks a child, and logs out on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class LoginStateJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start();
        // As the app's provider does: the token of the stored login.
        XLApiManager.ready().setCommonParamProvider(
                () -> Collections.singletonList(new Parameter("token", LoginManager.getInstance().getToken())));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void parentLogsInKeepsChildrenSwitchesAndLogsOut() throws Exception {
        // Carries the result from the callback to the test thread and is also the wait condition:
        // it stays null until onReqSuccess runs.
        final AtomicReference<RE_Login> login = new AtomicReference<>();
        LoginManager.getInstance().parentLogin("parent01", "xl2024jz", "android", new ReqCallBackV2<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                login.set(result);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // Any failure answer stops the test with the server's message.
                throw new AssertionError(errorMsg);
            }
        });
        // At most 1500 rounds of a 20 ms sleep, about 30 s plus looper time; the loop ends as soon
        // as the callback has stored a result.
        for (int i = 0; i < 1500 && login.get() == null; i++) {
            // idle() runs the tasks queued on the main looper, so a callback posted there can run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Stores the response together with the account and password that produced it; the asserts
        // below read what LoginManager kept.
        LoginManager.getInstance().setLoginInfo(login.get(), "parent01", "xl2024jz");

        assertTrue(LoginManager.getInstance().isLogin());
        assertEquals("par1", LoginManager.getInstance().getUserId());
        assertEquals(2, LoginManager.getInstance().getChildCount());
        // No child has been chosen yet, so the first of the two, stu1, is expected as current.
        assertEquals("stu1", LoginManager.getInstance().getChildrenStudentId());

        LoginManager.getInstance().setCurChild(LoginManager.getInstance().getChildById("stu2"));
        assertEquals("stu2", LoginManager.getInstance().getChildrenStudentId());

        // Kept from before logout so the server's store can be checked for this token afterwards.
        String token = LoginManager.getInstance().getToken();
        LoginManager.getInstance().logout();
        // Waits on the server side: the loop ends once the store has no user for the token.
        for (int i = 0; i < 1500 && mServer.server.store().userForToken(token) != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(LoginManager.getInstance().isLogin());
        assertNull(mServer.server.store().userForToken(token));
        // Logging out drops only the token; the parent's own record stays in the store.
        JSONObject parent = mServer.server.store().user("par1");
        assertEquals("par1", parent.getString("userid"));
    }
}

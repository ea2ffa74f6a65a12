package net.fenrezo.app.learnrecord;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.http.Parameter;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.activity.ChildrenInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** Child info: the logged-in parent's current child is shown from member/getStudentInfo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ChildInfoJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start();
        XLApiManager.ready().setCommonParamProvider(
                () -> Collections.singletonList(new Parameter("token", LoginManager.getInstance().getToken())));
        final AtomicReference<RE_Login> login = new AtomicReference<>();
        LoginManager.getInstance().parentLogin("parent01", "xl2024jz", "android", new ReqCallBackV2<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                login.set(result);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                throw new AssertionError(errorMsg);
            }
        });
        for (int i = 0; i < 200 && login.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        LoginManager.getInstance().setLoginInfo(login.get(), "parent01", "xl2024jz");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void showsTheCurrentChildsInfo() throws Exception {
        ChildrenInfoActivity activity = Robolectric.buildActivity(ChildrenInfoActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        for (int i = 0; i < 200 && name.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String expected = mServer.server.store().user("stu1").getString("username");
        assertEquals(expected, name.getText().toString());
    }
}

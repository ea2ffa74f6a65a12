package net.fenrezo.xuelets.fastwork;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.fastwork.activity.FastWorkAnswerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class FastWorkAnswerJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start();
        final AtomicReference<RE_Login> login = new AtomicReference<>();
        LoginManager.getInstance().parentLogin("student01", "xs2024xm", "android", new ReqCallBackV2<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                login.set(result);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                throw new AssertionError(errorMsg);
            }
        });
        waitFor(() -> login.get() != null);
        LoginManager.getInstance().setLoginInfo(login.get(), "student01", "xs2024xm");
        mServer.token = LoginManager.getInstance().getToken();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view a second after the last tap (the button ignores a double tap). */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void studentGoesThroughTheAnswerCardToTheEnd() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastWorkAnswerActivity.class);
        intent.putExtra("PARAM_WORK_ID", "hwcard1");
        intent.putExtra("PARAM_POSITION", 0);
        final FastWorkAnswerActivity activity = Robolectric.buildActivity(FastWorkAnswerActivity.class, intent).setup().get();
        final android.support.v4.view.ViewPager pager = activity.findViewById(net.fenrezo.xuelets.homework.R.id.vp_fastWork_answer);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        org.junit.Assert.assertEquals(3, pager.getAdapter().getCount());
        TextView index = activity.findViewById(net.fenrezo.xuelets.homework.R.id.tv_fastWork_index);
        org.junit.Assert.assertEquals("1/3", index.getText().toString());
        View next = activity.findViewById(net.fenrezo.xuelets.homework.R.id.tv_fastWork_next);
        tap(next);
        waitFor(() -> pager.getCurrentItem() == 1);
        org.junit.Assert.assertEquals(1, pager.getCurrentItem());
        tap(next);
        waitFor(() -> pager.getCurrentItem() == 2);
        org.junit.Assert.assertEquals("完成", ((TextView) next).getText().toString());
        tap(next);
        waitFor(activity::isFinishing);
        org.junit.Assert.assertTrue(activity.isFinishing());
    }
}

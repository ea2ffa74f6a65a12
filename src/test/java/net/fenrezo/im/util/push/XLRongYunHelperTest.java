package net.fenrezo.im.util.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.im.ImTestEnv;
import net.fenrezo.im.activity.RYChatActivity;

import standin.server.StandInServer;

/** Chat: the IM connects as the logged-in user with the server's token; a chat opens the chat screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class XLRongYunHelperTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestEnv.startServer();
        ImTestEnv.loginAs("parent01", "xl2024jz");
        XLRongYunHelper.initRongYun(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void connectsAsTheUserAndOpensThePrivateChat() throws Exception {
        XLRongYunHelper.connectIM(RuntimeEnvironment.getApplication());
        ImTestEnv.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "par1".equals(RongIM.getInstance().getCurrentUserId());
            }
        });

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XLRongYunHelper.startPrivateChat(activity, "tch1", "李静");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ResolveInfo info = activity.getPackageManager().resolveActivity(intent, 0);
        assertEquals(RYChatActivity.class.getName(), info.activityInfo.name);
        assertEquals("tch1", intent.getData().getQueryParameter("targetId"));
    }
}

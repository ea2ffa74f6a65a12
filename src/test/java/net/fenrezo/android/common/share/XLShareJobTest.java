/*
 * Opens the share sheet the way a user reaches it. A red envelope is added to the server's store
 * and its push notification is tapped. The envelope page is waited on until its countdown shows,
 * then opened, and its share icon tapped. openShare does these steps for both tests. One test
 * first gives Robolectric's package manager a launcher activity under the chat app package
 * UMengShareHelper names, so sharing to friends succeeds and the sheet finishes. Without that
 * activity, a failure toast shows and the sheet stays. Each test starts its own server, points the
 * app at it with the xl.server property and logs the parent in through AppJobs.
 */
package net.fenrezo.android.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelets.app.user.wallet.activity.BriberyMoneyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.server.StandInServer;

/**
 * Share a page: a red envelope's push tapped, the envelope opened and its share icon tapped;
 * XLShareActivity hands the page to the chosen app through UMengShareHelper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class XLShareJobTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port.
        server = new StandInServer().start(0);
        System.setProperty("xl.server", "http://127.0.0.1:" + server.getPort());
        // Called after the property is set, so requests are expected to reach this test's server.
        XLApiManager.ready().baseUrl(null);
        // The collector's stack is static, so screens from an earlier test are cleared before
        // logging in.
        ActivityCollector.getActivityStack().clear();
        // Logged in as the parent whose user id the envelope below carries.
        AppJobs.logIn("parent01", "xl2024jz");
    }

    @After
    public void tearDown() {
        // Waits for outstanding answers before the property is cleared and the server stops.
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        server.stop();
    }

    /** The share sheet that the opened red envelope's share icon opens. */
    private XLShareActivity openShare() throws Exception {
        // fastjson's ordered flag keeps the keys in insertion order.
        JSONObject red = new JSONObject(true);
        red.put("userId", "par1");
        red.put("redEnvelopeId", "red9");
        red.put("redType", "1");
        red.put("actionType", "1");
        red.put("money", "1.20");
        red.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // Stored before the push is delivered, so the envelope page can load it by its id.
        server.store().list("redEnvelopes").add(red);
        Application app = RuntimeEnvironment.getApplication();
        // The payload's functionId names the envelope just stored.
        int id = JPushInterface.deliverNotification(app, "红包", "您收到一个红包",
                "{\"messageType\":\"2\",\"messageId\":\"mred9\",\"functionType\":\"xl_3301\",\"functionId\":\"red9\"}");
        // Sending the content intent is the tap on the notification.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = AppJobs.nextStarted(30000);
        // Skips other started screens until the envelope page; a null ends the search.
        while (page != null && !BriberyMoneyActivity.class.getName().equals(page.getComponent().getClassName())) {
            page = AppJobs.nextStarted(30000);
        }
        BriberyMoneyActivity envelope = Robolectric.buildActivity(BriberyMoneyActivity.class, page).setup().get();
        TextView countdown = envelope.findViewById(net.fenrezo.xuelejz.R.id.tv_countdown_bribery_money);
        // Waits until the countdown shows text before tapping the open button.
        await(() -> countdown.getText().length() > 0);
        envelope.findViewById(net.fenrezo.xuelejz.R.id.btn_open_bribery_money).performClick();
        View opened = envelope.findViewById(net.fenrezo.xuelejz.R.id.rl_bribery_money_open);
        // The open layout becoming visible marks the envelope as opened.
        await(() -> opened.getVisibility() == View.VISIBLE);
        envelope.findViewById(net.fenrezo.xuelejz.R.id.iv_share_bribery_money).performClick();
        // The envelope page starts the share sheet itself, so its own shadow holds the intent.
        Intent share = shadowOf(envelope).getNextStartedActivity();
        assertEquals(XLShareActivity.class.getName(), share.getComponent().getClassName());
        // the envelope's share page, as the server named it
        assertEquals("http://127.0.0.1:" + server.getPort() + "/redEnvelope/share/red9", share.getStringExtra(XLShareActivity.PARAM_TARGET_URL));
        return Robolectric.buildActivity(XLShareActivity.class, share).setup().get();
    }

    /**
     * Polls the condition for up to 30 s. Each nextStarted(100) call lets up to 100 ms pass and
     * drops any intent it returns. The final assertTrue checks once more, so a timeout fails the
     * test.
     */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            AppJobs.nextStarted(100);
        }
        assertTrue(condition.call());
    }

    @Test
    public void sharingToAnInstalledAppEndsTheSheet() throws Exception {
        // A launcher activity under the chat app's package makes that app count as installed to
        // the package manager.
        ComponentName weChat = new ComponentName(UMengShareHelper.WECHAT_PACKAGE_NAME, UMengShareHelper.WECHAT_PACKAGE_NAME + ".Launcher");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        XLShareActivity activity = openShare();

        AppJobs.tap(activity.findViewById(R.id.ll_wx_friend_share));

        // The success toast should show, and the sheet should then finish.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharingToAMissingAppSaysSoAndKeepsTheSheet() throws Exception {
        XLShareActivity activity = openShare();

        AppJobs.tap(activity.findViewById(R.id.ll_wx_friend_share));

        // With no such package, the failure toast shows and the sheet stays open for another
        // choice.
        assertEquals("分享失败，请确认微信已经安装", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}

/*
 * A Robolectric test of WeChat Pay's answer coming back into the app, using the server started by
 * ImTestEnv rather than InfoJobs. The pay screen comes from SchoolAuthorizationJobTest.payTypes,
 * and the started intents are scanned for WXPayEntryActivity. That activity is then created from
 * the intent to check that it finishes and that the pay screen and the order react.
 */
package net.fenrezo.xuelejz.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.im.ImTestEnv;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.info.InfoJobs;
import net.fenrezo.xuelets.app.user.SchoolAuthorizationJobTest;
import net.fenrezo.xuelets.app.user.educationvip.activity.EducationVipBuyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * WeChat Pay's answer: paying the school authorization with WeChat, WeChat (its stand-in answers
 * cancelled) starts the app's WXPayEntryActivity, which hands the answer to the pay screen and
 * closes; the pay screen says the payment was cancelled and the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class WXPayEntryJobTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ImTestEnv.startServer();
    }

    @After
    public void tearDown() {
        // awaitAnswers is called before the xl.server property is cleared and the server stops, so
        // the next test starts without that property set.
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        server.stop();
    }

    @Test
    public void payAnswerReachesThePayScreen() throws Exception {
        EducationVipBuyActivity buy = SchoolAuthorizationJobTest.payTypes(server);
        buy.findViewById(net.fenrezo.xuelets.app.user.R.id.rl_education_weChatPay).performClick();
        Intent answer = AppJobs.nextStarted(30000);
        // Other activities may be started first; the loop skips them until it reaches
        // WXPayEntryActivity's intent or nextStarted returns null.
        while (answer != null && !WXPayEntryActivity.class.getName().equals(answer.getComponent().getClassName())) {
            answer = AppJobs.nextStarted(30000);
        }
        // When no such intent came, the assert compares against null, so the failure is an
        // assertion and not a NullPointerException.
        assertEquals(WXPayEntryActivity.class.getName(), answer == null ? null : answer.getComponent().getClassName());

        // Only create() is run, because the entry activity is expected to be finishing once
        // onCreate returns.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get();
        assertTrue(entry.isFinishing());
        InfoJobs.await(() -> "您已经取消支付。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已经取消支付。", ShadowToast.getTextOfLatestToast());
        // The first order in the store keeps payStatus "0", unpaid after the cancel.
        assertEquals("0", ((JSONObject) server.store().list("orders").get(0)).getString("payStatus"));
    }
}

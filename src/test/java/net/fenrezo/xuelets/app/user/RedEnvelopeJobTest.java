/*
 * Drives the wallet's lucky-money flow against a local test server that starts each test with the
 * parent logged in. Envelope rows and wallet flags are written straight into the server's store,
 * and the screens are reached by routes, taps and a pushed notification. Robolectric neither
 * launches the screens an activity starts nor passes their results back. So each test takes the
 * started intent from the shadow activity, builds that screen itself, and hands a finished
 * screen's result to its caller with receiveResult. Assertions read both the views and the store,
 * which changes as the app calls the server.
 */
package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.PushIdJobTest;
import net.fenrezo.xuelets.app.user.wallet.activity.BriberyMoneyActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.BriberyMoneySchoolSituationActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.MyWalletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import standin.server.Reply;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The wallet's lucky-money button (shown when the server says so) lists the unopened envelopes;
 * opening one shows its money and puts it in the wallet, and it is no longer offered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class RedEnvelopeJobTest {
    /**
     * Started in setUp and stopped in tearDown, so envelopes and wallet changes made by one test
     * do not reach the next.
     */
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** The parent's red envelope of that money, made at that time, on the server. */
    private void envelope(String id, String money, Date created) {
        // The true argument keeps the keys in insertion order. Every envelope goes to user par1
        // with type and action both "1"; only the id, money and creation time vary between
        // callers.
        JSONObject red = new JSONObject(true);
        red.put("userId", "par1");
        red.put("redEnvelopeId", id);
        red.put("redType", "1");
        red.put("actionType", "1");
        red.put("money", money);
        // Formatted to the second in the default time zone; anExpiredEnvelopeSaysSoAndIsClosed
        // passes a time 25 hours back, the others the current time.
        red.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(created));
        mServer.server.store().list("redEnvelopes").add(red);
    }

    @Test
    public void openedEnvelopeShowsItsMoneyAndFillsTheWallet() throws Exception {
        envelope("red9", "1.50", new Date());
        // The class's premise is that the lucky-money button shows only when the wallet says so;
        // showIcon set to true is what lets the await on bt_hongyun succeed.
        mServer.server.store().object("wallets").getJSONObject("par1").put("showIcon", true);

        MyWalletActivity wallet = AppJobs.route("user/myWallet", MyWalletActivity.class);
        View luck = wallet.findViewById(R.id.bt_hongyun);
        // The button appears only after the wallet's answer arrives, so the click waits until it
        // is shown.
        UserJobs.await(luck::isShown);
        luck.performClick();
        BriberyMoneySchoolSituationActivity situation = AppJobs.follow(wallet, BriberyMoneySchoolSituationActivity.class);
        TextView count = situation.findViewById(R.id.tv_no_open_red_num);
        // One unopened envelope is stored, and the count label reads X1 once the list has loaded.
        UserJobs.await(() -> "X1".contentEquals(count.getText()));
        situation.findViewById(R.id.iv_ico_open).performClick();
        // The started screens are listed for the whole test: the envelope's is picked from among them.
        final ShadowActivity.IntentForResult[] opening = new ShadowActivity.IntentForResult[1];
        UserJobs.await(() -> {
            // Each call removes one intent from the shadow's queue. Intents for other screens are
            // dropped until the envelope's turns up, and a poll that empties the queue returns
            // false so the wait tries again.
            for (ShadowActivity.IntentForResult next; (next = shadowOf(situation).getNextStartedActivityForResult()) != null; ) {
                if (next.intent.getComponent() != null && BriberyMoneyActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    opening[0] = next;
                    return true;
                }
            }
            return false;
        });
        ShadowActivity.IntentForResult started = opening[0];
        // Built with the very intent the list sent, so the envelope screen gets the list's extras.
        BriberyMoneyActivity envelope = org.robolectric.Robolectric.buildActivity(BriberyMoneyActivity.class, started.intent).setup().get();

        envelope.findViewById(R.id.btn_open_bribery_money).performClick();
        // the opening animation plays a second before the envelope is asked to open
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        final View opened = envelope.findViewById(R.id.rl_bribery_money_open);
        UserJobs.await(() -> opened.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, envelope.findViewById(R.id.rl_bribery_money_unopen).getVisibility());
        assertEquals("1.50", ((TextView) envelope.findViewById(R.id.tv_amount_bribery_money)).getText().toString());
        // The wallet starts at 36.50, as the back-key test reads before opening, and gains the
        // 1.50 envelope: 36.50 + 1.50 = 38.00.
        assertEquals(38.0, mServer.server.store().object("wallets").getJSONObject("par1").getDoubleValue("amount"), 0.001);

        // Back on the list the envelope is no longer offered.
        envelope.finish();
        // Robolectric does not return a finished screen's result to its caller, so the envelope's
        // result code and data are handed to the list here; the list's refresh that hides
        // iv_ico_open follows from this.
        shadowOf(situation).receiveResult(started.intent, shadowOf(envelope).getResultCode(), shadowOf(envelope).getResultIntent());
        View open = situation.findViewById(R.id.iv_ico_open);
        UserJobs.await(() -> !open.isShown());
        assertEquals("", count.getText().toString());
    }

    @Test
    public void leavingByTheBackKeyAfterOpeningShowsTheNewBalance() throws Exception {
        envelope("red7", "1.50", new Date());
        mServer.server.store().object("wallets").getJSONObject("par1").put("showIcon", true);
        MyWalletActivity wallet = AppJobs.route("user/myWallet", MyWalletActivity.class);
        TextView amount = wallet.findViewById(R.id.tv_amount);
        // The balance before opening is read first, so the final await proves a change from 36.50
        // to 38.00.
        UserJobs.await(() -> "36.50".contentEquals(amount.getText()));
        View luck = wallet.findViewById(R.id.bt_hongyun);
        UserJobs.await(luck::isShown);
        luck.performClick();
        BriberyMoneySchoolSituationActivity situation = AppJobs.follow(wallet, BriberyMoneySchoolSituationActivity.class);
        UserJobs.await(() -> "X1".contentEquals(((TextView) situation.findViewById(R.id.tv_no_open_red_num)).getText()));
        situation.findViewById(R.id.iv_ico_open).performClick();
        final ShadowActivity.IntentForResult[] opening = new ShadowActivity.IntentForResult[1];
        // Unlike the first test, each poll takes just one started intent and checks it; a
        // non-matching one is consumed, and the next poll takes the following one.
        UserJobs.await(() -> (opening[0] = shadowOf(situation).getNextStartedActivityForResult()) != null
                && BriberyMoneyActivity.class.getName().equals(opening[0].intent.getComponent().getClassName()));
        BriberyMoneyActivity envelope = org.robolectric.Robolectric.buildActivity(BriberyMoneyActivity.class, opening[0].intent).setup().get();
        envelope.findViewById(R.id.btn_open_bribery_money).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        UserJobs.await(() -> envelope.findViewById(R.id.rl_bribery_money_open).getVisibility() == View.VISIBLE);
        envelope.finish();
        shadowOf(situation).receiveResult(opening[0].intent, shadowOf(envelope).getResultCode(), shadowOf(envelope).getResultIntent());

        // The system back key, not the bar's back icon: the wallet still hears of the opened envelope.
        situation.onBackPressed();
        // onBackPressed must finish the list screen; its result is then passed to the wallet by
        // hand, as the envelope's was to the list.
        assertTrue(situation.isFinishing());
        shadowOf(wallet).receiveResult(situation.getIntent(), shadowOf(situation).getResultCode(), shadowOf(situation).getResultIntent());
        // The wallet shows the new balance from that result: 36.50 plus the opened 1.50.
        UserJobs.await(() -> "38.00".contentEquals(amount.getText()));
    }

    @Test
    public void aPushedEnvelopeTheServerAnswersWithoutIsAskedForOnce() throws Exception {
        // The server answers the push's envelope id without an envelope.
        AtomicInteger asks = new AtomicInteger();
        // Every ask for the envelope's remaining time is counted, and each gets an ok reply with
        // no envelope in it.
        mServer.server.register("redEnvelope/getRedEnvelopeRemainTime", r -> {
            asks.incrementAndGet();
            return Reply.ok();
        });
        AppJobs.logIn("parent01", "xl2024jz");
        // The push carries envelope id red6, for which no envelope is stored.
        PushIdJobTest.tapPush("xl_3301", "red6", BriberyMoneyActivity.class);
        UserJobs.await(() -> "获取信息失败！".equals(ShadowToast.getTextOfLatestToast()));
        AppJobs.answersIn();
        // Read only after AppJobs.answersIn returns, so a second ask made after the failure toast
        // would already be counted.
        assertEquals(1, asks.get());
    }

    @Test
    public void anExpiredEnvelopeSaysSoAndIsClosed() throws Exception {
        // Created 25 × 3600 × 1000 = 90,000,000 ms before now, which the test expects the screen
        // to show as expired.
        envelope("red8", "2.00", new Date(System.currentTimeMillis() - 25L * 3600 * 1000));
        // its push tapped
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The extras name function type xl_3301 and function id red8, the stored envelope. The
        // returned id selects the notification whose content intent is sent next.
        int id = cn.jpush.android.api.JPushInterface.deliverNotification(app, "红包", "您收到一个红包",
                "{\"messageType\":\"2\",\"messageId\":\"mred8\",\"functionType\":\"xl_3301\",\"functionId\":\"red8\"}");
        shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(id).contentIntent.send();
        // Idling the main looper lets the pending intent's delivery run before started screens are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.content.Intent page = AppJobs.nextStarted(30000);
        // Screens started before the envelope's are skipped until its intent is found.
        while (page != null && !BriberyMoneyActivity.class.getName().equals(page.getComponent().getClassName())) {
            page = AppJobs.nextStarted(30000);
        }
        BriberyMoneyActivity envelope = org.robolectric.Robolectric.buildActivity(BriberyMoneyActivity.class, page).setup().get();
        TextView expired = envelope.findViewById(R.id.iv_expired_bribery_money);
        UserJobs.await(expired::isShown);
        assertEquals("红包已过期", expired.getText().toString());
        // Tapped through AppJobs.tap; the screen must then be finishing on its own.
        AppJobs.tap(envelope.findViewById(R.id.btn_close_bribery_money));
        assertTrue(envelope.isFinishing());
    }
}

/*
 * Buys an app from a limited lesson's order window and follows the payment to its end. openOrder
 * brings the order screen up with its details loaded. payWithAlipay picks Alipay, confirms, then
 * advances the main looper in 3 s steps so the screen's payment checks can run. Each test sets two
 * things first: AlipayTestPayment, which decides whether the payment succeeds, and the order's
 * payStatus in the server's store, which decides whether the server confirms it. These combine
 * into three outcomes: confirmed and moved to the result screen, cancelled, or timed out on the
 * order.
 */
package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AlipayTestPayment;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.app.growup.GrowupTestServer;
import net.fenrezo.xuelets.magicwork.activity.MagicStorePayActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicStorePayResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Buying an app from a limited lesson's order window (its order screen, "appCenter/magicStore"): an order is made for it (pay/createOrder), paid with
 * Alipay, and the payment confirmed with the server (pay/getPayResult) before the result screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MagicStoreBuyJobTest {
    /**
     * The running test server; the tests read and change its orders list directly.
     */
    private GrowupTestServer test;

    @Before
    public void setUp() throws Exception {
        test = MagicTestEnv.start();
        // Marks the pay contract as read before any screen opens, so the order screens start with
        // it accepted.
        SettingUtil.setIsPayContractRead(true);
    }

    @After
    public void tearDown() {
        // AlipayTestPayment holds static state, so it is reset here; otherwise a paid setting
        // would carry over to the cancel test.
        AlipayTestPayment.setPaid(false);
        test.stop();
    }

    private MagicStorePayActivity openOrder() throws Exception {
        // the unbought book's limited second lesson: its 开始 brings the order window, whose app option opens the order
        android.app.Activity lessons = MagicTestEnv.lessons("cloudLearn/magicWorkHome").get();
        // "2 丁香结" is the book's second lesson, which is limited and unbought; its 开始 button opens
        // the order window and not the lesson.
        MagicTestEnv.press(lessons, R.id.tv_magic_work_unit_start, "2 丁香结");
        final android.view.ViewGroup options = lessons.findViewById(R.id.ll_magicOrder_buyContainer);
        // The window's buy options load asynchronously, so the test waits for both before picking
        // one.
        MagicTestEnv.waitFor(() -> options.getChildCount() == 2);
        // Option 1, the second child, is the app option; it opens the pay activity that the next
        // line collects.
        options.getChildAt(1).performClick();
        MagicStorePayActivity activity = (MagicStorePayActivity) MagicTestEnv.started(lessons);
        final TextView info = activity.findViewById(R.id.tv_magic_store_app_info);
        // The app info text is empty until the order is created and its details loaded, so waiting
        // for it marks the order as ready.
        MagicTestEnv.waitFor(() -> info.getText().length() > 0);
        return activity;
    }

    /** Pays, then lets up to polls confirmation polls (3 s apart) run, until done holds. */
    private void payWithAlipay(MagicStorePayActivity activity, int polls, Callable<Boolean> done) throws Exception {
        activity.findViewById(R.id.rl_magic_store_pay_alipay).performClick();
        assertEquals("确认支付", ((TextView) activity.findViewById(R.id.ll_magic_store_pay_confirm_pay)).getText().toString());
        activity.findViewById(R.id.ll_magic_store_pay_confirm_pay).performClick();
        // The loop runs at most polls times and stops early once done holds. With polls 0 it never
        // runs, and only the final idleUntil drives the cancel path. With polls 6 it advances up
        // to 6 × 3 s = 18 s of main-looper time.
        for (int i = 0; i < polls && !done.call(); i++) {
            // Lets pending server replies land first, so a confirmation that is already due ends
            // the loop before more time passes.
            GrowupTestServer.idleUntil(done);
            // Moves the paused main looper forward 3 s, which lets a delayed payment check fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        GrowupTestServer.idleUntil(done);
    }

    @Test
    public void paidOrderOpensTheResultScreen() throws Exception {
        MagicStorePayActivity activity = openOrder();
        // Opening the order already created it in the server's store; it is found by the app's
        // product id, app1.
        JSONObject order = test.server.store().find("orders", "productId", "app1");
        // "0" means not paid yet; the server holds the order unpaid until the test changes it.
        assertEquals("0", order.getString("payStatus"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_magic_store_app_info)).getText().toString().endsWith(" - 语文魔法作业"));
        assertEquals("¥ 30.00", ((TextView) activity.findViewById(R.id.tv_magic_store_pay_price)).getText().toString());
        // Makes the Alipay call succeed, and the next line makes the server report the order as
        // paid, so confirmation can succeed.
        AlipayTestPayment.setPaid(true);
        order.put("payStatus", "1");
        // Two polls are enough, since the server confirms at once; the test is done when any next
        // activity has been started.
        payWithAlipay(activity, 2, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagicStorePayResultActivity.class.getName(), next.getComponent().getClassName());
        // The order screen finishes itself once the result screen is started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledPaymentStaysOnTheOrder() throws Exception {
        MagicStorePayActivity activity = openOrder();
        // the order's title, its two ways to pay and its contract show their words
        for (String word : new String[]{"订单支付", "支付宝", "微信", "魔法商店服务协议"}) {
            assertTrue(word, MagicTestEnv.shows(activity.getWindow().getDecorView(), word));
        }
        // no confirmation polls: the cancel shows its note on the order
        payWithAlipay(activity, 0, () -> MagicTestEnv.shows(activity.getWindow().getDecorView(), "您已经取消支付。"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void paymentTheServerNeverConfirmsTimesOutOnTheOrder() throws Exception {
        MagicStorePayActivity activity = openOrder();
        // Alipay succeeds, but the order's payStatus stays "0", so every check with the server
        // finds it unpaid.
        AlipayTestPayment.setPaid(true);
        // Six polls, up to 18 s, give the checks time to run out and set
        // RESULT_CONFIRM_PAY_FAILURE on the order activity.
        payWithAlipay(activity, 6, () -> shadowOf(activity).getResultCode() == MagicStorePayActivity.RESULT_CONFIRM_PAY_FAILURE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // On timeout the order screen stays open and starts nothing, unlike the confirmed payment
        // above.
        assertFalse(activity.isFinishing());
        assertEquals(MagicStorePayActivity.RESULT_CONFIRM_PAY_FAILURE, shadowOf(activity).getResultCode());
    }
}

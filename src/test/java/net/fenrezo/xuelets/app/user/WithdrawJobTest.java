/*
 * Runs the wallet's withdrawal and phone top-up flows under Robolectric against a test server
 * logged in as a parent, then checks both the screens and the server's stored wallets and record
 * lists. Each test reaches the withdrawal screen through pickMoney, which waits for the 36.50
 * balance first. For a withdrawal, submit types the amount 20. Then typePassword plays the
 * password screen that the previous screen launched for a result and hands its answer back. The
 * server is started before each test and stopped after it.
 */
package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelets.app.user.wallet.activity.ChargePhoneDetailActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.InputPasswordActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.InputPayPasswordActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.MyWalletActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.PickMoneyActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.PickMoneyDetailActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.PickMoneyToAliPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;


/**
 * Withdraw to Alipay from the wallet's menu (提现): account, amount, pay password; the money leaves
 * the wallet, less the fee. A wrong pay password takes nothing and asks again. A phone top-up (the
 * 充话费 tab) takes its amount the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class WithdrawJobTest {
    /**
     * Test server shared by the helpers' calls through each test; its store is read directly to
     * check balances and records.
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

    /** The wallet (route "user/myWallet") once it shows the balance, its menu's 提现 tapped: the withdrawal screen. */
    private static PickMoneyActivity pickMoney() throws Exception {
        MyWalletActivity wallet = AppJobs.route("user/myWallet", MyWalletActivity.class);
        TextView amount = wallet.findViewById(R.id.tv_amount);
        // Waiting for the loaded balance ensures the wallet's data has arrived before its menu is
        // used; every later balance check is relative to this 36.50.
        UserJobs.await(() -> "36.50".contentEquals(amount.getText()));
        MyWalletJobTest.option(wallet, 0);
        // Robolectric only records started activities, so the next screen is built from the
        // recorded intent once one appears.
        UserJobs.await(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        return AppJobs.follow(wallet, PickMoneyActivity.class);
    }

    /** 下一步 tapped on the Alipay form, the amount typed and 提交 tapped: the Alipay screen. */
    private static PickMoneyToAliPayActivity submit(PickMoneyActivity pick) throws Exception {
        pick.findViewById(R.id.tv_pickMoney_next).performClick();
        UserJobs.await(() -> shadowOf(pick).peekNextStartedActivity() != null);
        PickMoneyToAliPayActivity aliPay = AppJobs.follow(pick, PickMoneyToAliPayActivity.class);
        ((EditText) aliPay.findViewById(R.id.et_pickmoneytoalipay_money)).setText("20");
        aliPay.findViewById(R.id.btn_pickmoneytoalipay_submit).performClick();
        return aliPay;
    }

    /** Opens the password screen that from started last, types the password and hands its answer back to from. */
    private static Activity typePassword(Activity from, Class<? extends Activity> screen, int field, String password) throws Exception {
        // Takes the newest start made for a result. A screen that has started nothing for a result
        // fails here.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // startActivityForResult is also queued as a plain start. Consuming it here means later
        // peekNextStartedActivity waits see only the screen opened after the password.
        shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        Activity typed = Robolectric.buildActivity(screen, started.intent).setup().get();
        ((EditText) typed.findViewById(field)).setText(password);
        // No confirm button is tapped: typing the password alone has to make the screen finish, or
        // this wait fails.
        UserJobs.await(typed::isFinishing);
        // Delivers the password screen's result code and data to the caller's onActivityResult, as
        // if it had returned.
        shadowOf(from).receiveResult(started.intent, shadowOf(typed).getResultCode(), shadowOf(typed).getResultIntent());
        return typed;
    }

    @Test
    public void withdrawalTakesTheAmountFromTheWallet() throws Exception {
        JSONObject last = new JSONObject(true);
        last.put("userId", "par1");
        last.put("account", "wangli@alipay.example");
        last.put("accountName", "王丽");
        // Seeds a previous withdrawal for par1 so the form can prefill from it. This also makes
        // the new withdrawal land at index 1 of walletDraws.
        mServer.server.store().list("walletDraws").add(last);
        PickMoneyActivity pick = pickMoney();
        // The account used last time fills the form.
        EditText name = pick.findViewById(R.id.et_pickMoney_personName);
        UserJobs.await(() -> "王丽".contentEquals(name.getText()));
        assertEquals("wangli@alipay.example", ((EditText) pick.findViewById(R.id.et_pickMoney_aliPayAccount)).getText().toString());
        PickMoneyToAliPayActivity aliPay = submit(pick);
        Activity password = typePassword(aliPay, InputPayPasswordActivity.class, R.id.et_pwd_input_pay_password, "135790");
        // The 20 typed shows as ¥19.00 to be paid out, so 1.00 is kept back.
        assertEquals("¥19.00", ((TextView) password.findViewById(R.id.tv_amount_input_pay_password)).getText().toString());

        UserJobs.await(() -> shadowOf(aliPay).peekNextStartedActivity() != null);
        assertEquals(PickMoneyDetailActivity.class.getName(), shadowOf(aliPay).getNextStartedActivity().getComponent().getClassName());
        JSONObject wallet = mServer.server.store().object("wallets").getJSONObject("par1");
        // The full 20 leaves the wallet: 36.50 − 20 = 16.50. The record below holds only the 19.00
        // paid out.
        assertEquals(16.5, wallet.getDoubleValue("amount"), 0.001);
        JSONObject draw = (JSONObject) mServer.server.store().list("walletDraws").get(1);
        assertEquals("wangli@alipay.example", draw.getString("account"));
        assertEquals("19.00", draw.getString("realAmount"));
    }

    @Test
    public void wrongPayPasswordAsksAgainAndTakesNothing() throws Exception {
        PickMoneyActivity pick = pickMoney();
        ((EditText) pick.findViewById(R.id.et_pickMoney_personName)).setText("王丽");
        ((EditText) pick.findViewById(R.id.et_pickMoney_aliPayAccount)).setText("wangli@alipay.example");
        PickMoneyToAliPayActivity aliPay = submit(pick);
        typePassword(aliPay, InputPayPasswordActivity.class, R.id.et_pwd_input_pay_password, "000000");

        // The password dialog's "retry" opens the password screen again.
        UserJobs.await(() -> UserJobs.alertPositiveButton(aliPay) != null);
        UserJobs.alertPositiveButton(aliPay).performClick();
        assertEquals(InputPayPasswordActivity.class.getName(), shadowOf(aliPay).getNextStartedActivity().getComponent().getClassName());
        // No withdrawal was seeded here, so an empty walletDraws and an unchanged 36.5 together
        // show that nothing was taken.
        assertEquals(36.5, mServer.server.store().object("wallets").getJSONObject("par1").getDoubleValue("amount"), 0.001);
        assertTrue(mServer.server.store().list("walletDraws").isEmpty());
    }

    @Test
    public void phoneTopUpTakesTheAmountFromTheWallet() throws Exception {
        PickMoneyActivity pick = pickMoney();
        UserJobs.withText(pick.findViewById(R.id.ll_pickMoney_tab), "充话费").performClick();
        // Checks for null first: the phone field may not exist until the tab's content has been
        // put in place.
        UserJobs.await(() -> pick.findViewById(R.id.et_pickmoney_phone) != null && pick.findViewById(R.id.et_pickmoney_phone).isShown());
        ((EditText) pick.findViewById(R.id.et_pickmoney_phone)).setText("13912345678");
        pick.findViewById(R.id.btn_money_30).performClick();
        // A top-up asks for the login password screen rather than the pay password, and it is
        // launched by the withdrawal screen itself.
        typePassword(pick, InputPasswordActivity.class, R.id.et_pwd_input_password, "135790");

        UserJobs.await(() -> shadowOf(pick).peekNextStartedActivity() != null);
        assertEquals(ChargePhoneDetailActivity.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
        // The 30 button takes 30 from 36.50, leaving 6.50.
        assertEquals(6.5, mServer.server.store().object("wallets").getJSONObject("par1").getDoubleValue("amount"), 0.001);
        assertEquals("13912345678", ((JSONObject) mServer.server.store().list("phoneCharges").get(0)).getString("mobile"));
    }
}

package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelets.app.user.wallet.activity.ChargePhoneDetailActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.InputPasswordActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.InputPayPasswordActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.PickMoneyActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.PickMoneyDetailActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.PickMoneyToAliPayActivity;
import net.fenrezo.xuelets.app.user.wallet.model.RE_DrawFeeRate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/**
 * Withdraw to Alipay: account, amount, pay password; the money leaves the wallet, less the fee. A
 * wrong pay password takes nothing and asks again. A phone top-up takes its amount the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class WithdrawJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void withdrawalTakesTheAmountFromTheWallet() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PickMoneyActivity.class).putExtra("PARAM_BALANCE", 36.5f);
        JSONObject last = new JSONObject(true);
        last.put("userId", "par1");
        last.put("account", "wangli@alipay.example");
        last.put("accountName", "王丽");
        mServer.server.store().list("walletDraws").add(last);
        PickMoneyActivity pick = Robolectric.buildActivity(PickMoneyActivity.class, start).setup().get();
        // The account used last time fills the form.
        EditText name = pick.findViewById(R.id.et_pickMoney_personName);
        UserJobs.await(() -> "王丽".contentEquals(name.getText()));
        assertEquals("wangli@alipay.example", ((EditText) pick.findViewById(R.id.et_pickMoney_aliPayAccount)).getText().toString());
        pick.findViewById(R.id.tv_pickMoney_next).performClick();
        UserJobs.await(() -> shadowOf(pick).peekNextStartedActivity() != null);
        Intent toAliPay = shadowOf(pick).getNextStartedActivity();
        assertEquals(PickMoneyToAliPayActivity.class.getName(), toAliPay.getComponent().getClassName());

        PickMoneyToAliPayActivity aliPay = Robolectric.buildActivity(PickMoneyToAliPayActivity.class, toAliPay).setup().get();
        ((EditText) aliPay.findViewById(R.id.et_pickmoneytoalipay_money)).setText("20");
        aliPay.findViewById(R.id.btn_pickmoneytoalipay_submit).performClick();
        Intent password = shadowOf(aliPay).getNextStartedActivity();
        assertEquals(InputPayPasswordActivity.class.getName(), password.getComponent().getClassName());
        assertEquals("19.00", password.getStringExtra("PARAM_AMOUNT"));

        shadowOf(aliPay).receiveResult(password, Activity.RESULT_OK,
                new Intent().putExtra(InputPayPasswordActivity.PARAM_RESULT_PWD, "135790"));
        UserJobs.await(() -> shadowOf(aliPay).peekNextStartedActivity() != null);
        assertEquals(PickMoneyDetailActivity.class.getName(), shadowOf(aliPay).getNextStartedActivity().getComponent().getClassName());
        JSONObject wallet = mServer.server.store().object("wallets").getJSONObject("par1");
        assertEquals(16.5, wallet.getDoubleValue("amount"), 0.001);
        JSONObject draw = (JSONObject) mServer.server.store().list("walletDraws").get(1);
        assertEquals("wangli@alipay.example", draw.getString("account"));
        assertEquals("19.00", draw.getString("realAmount"));
    }

    @Test
    public void wrongPayPasswordAsksAgainAndTakesNothing() throws Exception {
        RE_DrawFeeRate rate = new RE_DrawFeeRate();
        rate.rate = 0.01f;
        rate.min = 1;
        rate.max = 25;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PickMoneyToAliPayActivity.class)
                .putExtra(PickMoneyToAliPayActivity.PARAM_PICK_ACCOUNT_NAME, "王丽")
                .putExtra(PickMoneyToAliPayActivity.PARAM_PICK_ACCOUNT_EMAIL, "wangli@alipay.example")
                .putExtra(PickMoneyToAliPayActivity.PARAM_PICK_MONEY, 36.5f)
                .putExtra(PickMoneyToAliPayActivity.PARAM_PICK_FEE_RATE, rate);
        PickMoneyToAliPayActivity aliPay = Robolectric.buildActivity(PickMoneyToAliPayActivity.class, start).setup().get();
        ((EditText) aliPay.findViewById(R.id.et_pickmoneytoalipay_money)).setText("20");
        aliPay.findViewById(R.id.btn_pickmoneytoalipay_submit).performClick();
        Intent password = shadowOf(aliPay).getNextStartedActivity();
        shadowOf(aliPay).receiveResult(password, Activity.RESULT_OK,
                new Intent().putExtra(InputPayPasswordActivity.PARAM_RESULT_PWD, "000000"));

        // The password dialog's "retry" opens the password screen again.
        UserJobs.await(() -> UserJobs.alertPositiveButton(aliPay) != null);
        UserJobs.alertPositiveButton(aliPay).performClick();
        assertEquals(InputPayPasswordActivity.class.getName(), shadowOf(aliPay).getNextStartedActivity().getComponent().getClassName());
        assertEquals(36.5, mServer.server.store().object("wallets").getJSONObject("par1").getDoubleValue("amount"), 0.001);
        assertTrue(mServer.server.store().list("walletDraws").isEmpty());
    }

    @Test
    public void phoneTopUpTakesTheAmountFromTheWallet() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PickMoneyActivity.class).putExtra("PARAM_BALANCE", 36.5f);
        PickMoneyActivity pick = Robolectric.buildActivity(PickMoneyActivity.class, start).setup().get();
        ((ViewPager) pick.findViewById(R.id.vp_pickMoney_content)).setCurrentItem(1);
        UserJobs.await(() -> pick.findViewById(R.id.et_pickmoney_phone) != null);
        ((EditText) pick.findViewById(R.id.et_pickmoney_phone)).setText("13912345678");
        pick.findViewById(R.id.btn_money_30).performClick();
        Intent password = shadowOf(pick).getNextStartedActivity();
        assertEquals(InputPasswordActivity.class.getName(), password.getComponent().getClassName());

        shadowOf(pick).receiveResult(password, Activity.RESULT_OK, new Intent().putExtra("PARAM_RESULT_PWD", "135790"));
        UserJobs.await(() -> shadowOf(pick).peekNextStartedActivity() != null);
        assertEquals(ChargePhoneDetailActivity.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
        assertEquals(6.5, mServer.server.store().object("wallets").getJSONObject("par1").getDoubleValue("amount"), 0.001);
        assertEquals("13912345678", ((JSONObject) mServer.server.store().list("phoneCharges").get(0)).getString("mobile"));
    }
}

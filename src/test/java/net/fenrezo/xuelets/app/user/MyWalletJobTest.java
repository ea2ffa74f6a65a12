/*
 * Tests the wallet screens reached through route user/myWallet against a CommonTestServer logged
 * in as a parent, checking the store's wallets, users and mobileCodes after each flow. The option
 * helper opens the title bar's popup menu and taps an item by index: 0 starts withdrawing and 1
 * opens pay-password management, which payPasswordManage follows. Both pay-password tests end in
 * newPassword, which fills SetPayPasswordActivity, waits for it to finish and reads the stored pay
 * password. Screens started by a tap are built by hand from the recorded intent, because
 * Robolectric only records it.
 */
package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.custom.CaptchaView;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelets.app.user.wallet.activity.BindPhoneActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.MyWalletActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.PayPasswordManageActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.SetPayPasswordActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.VerifyPayPasswordActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.VerifyPhoneNoActivity;
import net.fenrezo.xuelets.app.user.wallet.model.M_WalletDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Wallet (route "user/myWallet"; its menu's 支付密码设置 and 提现): the balance and the records, newest first; the pay password is changed with the old one,
 * or set again with the code sent to the account's own mobile; withdrawing without a mobile binds
 * one first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MyWalletJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        // Every test gets a new server logged in as par1, the account whose wallet and mobile the
        // store holds.
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void balanceAndRecordsAreShown() throws Exception {
        MyWalletActivity activity = AppJobs.route("user/myWallet", MyWalletActivity.class);
        final TextView amount = activity.findViewById(R.id.tv_amount);
        // The balance arrives with the server's answer, so it is awaited as the text 36.50 with
        // two decimals.
        UserJobs.await(() -> "36.50".contentEquals(amount.getText()));

        assertEquals("36.50", amount.getText().toString());
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>)
                ((XLRecyclerView) activity.findViewById(R.id.rv_my_wallet)).getRecyclerView().getAdapter();
        // Both records in the store are listed.
        assertEquals(2, adapter.getData().size());
        // The order is checked through the first record's createTime, a millisecond value.
        assertEquals(1709600000000L, ((M_WalletDetail) adapter.getData().get(0)).createTime);
    }

    @Test
    public void payPasswordIsChangedWithTheOldOne() throws Exception {
        PayPasswordManageActivity manage = payPasswordManage();
        // Changing the pay password first opens the verify screen for the old one.
        manage.findViewById(R.id.rl_change_pay_password).performClick();
        VerifyPayPasswordActivity verify = Robolectric.buildActivity(VerifyPayPasswordActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        ((EditText) verify.findViewById(R.id.et_verifyPayPassword_pwd)).setText("135790");
        // Next, after the old pay password, starts the set screen whose intent newPassword builds
        // from.
        verify.findViewById(R.id.tv_verifyPayPassword_next).performClick();
        // newPassword returns the stored value, so equality shows the typed password was saved by
        // the server.
        assertEquals("246810", newPassword(shadowOf(verify).getNextStartedActivity(), "246810"));
    }

    @Test
    public void forgottenPayPasswordIsSetWithTheMobileCode() throws Exception {
        PayPasswordManageActivity manage = payPasswordManage();
        // Finding the pay password goes through the verify-phone screen instead of the old
        // password.
        manage.findViewById(R.id.rl_find_pay_password).performClick();
        VerifyPhoneNoActivity verify = Robolectric.buildActivity(VerifyPhoneNoActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        ((EditText) verify.findViewById(R.id.et_verifyPhone_phone)).setText("13800000001");
        // Send asks the server for a code to this number, which matches the account's own mobile.
        verify.findViewById(R.id.tv_verifyPhone_send).performClick();
        JSONObject codes = mServer.server.store().object("mobileCodes");
        // The server puts the code in the store's mobileCodes under the number; the test waits for
        // it and types it.
        UserJobs.await(() -> codes.containsKey("13800000001"));
        ((EditText) verify.findViewById(R.id.et_verifyPhone_code)).setText(codes.getString("13800000001"));
        verify.findViewById(R.id.tv_verifyPhone_next).performClick();
        assertEquals("802468", newPassword(shadowOf(verify).getNextStartedActivity(), "802468"));
    }

    @Test
    public void withdrawingWithoutAMobileBindsOneFirst() throws Exception {
        // An empty mobile makes 提现 ask to bind a phone before withdrawing.
        mServer.server.store().user("par1").put("mobile", "");
        MyWalletActivity wallet = AppJobs.route("user/myWallet", MyWalletActivity.class);
        option(wallet, 0);
        // The dialog follows the server's status answer, so the test waits for its positive button
        // to exist.
        UserJobs.await(() -> UserJobs.alertPositiveButton(wallet) != null);
        UserJobs.alertPositiveButton(wallet).performClick();
        Intent start = shadowOf(wallet).getNextStartedActivity();
        // Confirming opens BindPhoneActivity, recorded as the wallet's next intent.
        assertEquals(BindPhoneActivity.class.getName(), start.getComponent().getClassName());

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, start).setup().get();
        ((EditText) bind.findViewById(R.id.tv_bindphone_phone)).setText("13712345678");
        CaptchaView send = bind.findViewById(R.id.cv_bindphone_code);
        send.performClick();
        // The test reads the code right after the countdown starts, so it relies on the code being
        // stored by then.
        UserJobs.await(send::isCountDown);
        ((EditText) bind.findViewById(R.id.et_bindphone_email)).setText(mServer.server.store().object("mobileCodes").getString("13712345678"));
        bind.findViewById(R.id.tv_bindphone_nextstep).performClick();
        // The bind screen finishes on its own after the next step, with RESULT_OK on success.
        UserJobs.await(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The server's par1 record holds the newly bound mobile.
        assertEquals("13712345678", mServer.server.store().user("par1").getString("mobile"));
    }

    @Test
    public void aFailedStatusQueryTakesTheLoadingDialogAway() throws Exception {
        // 提现 asks whether the account has a mobile and a pay password; the server, held back, fails to answer.
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        // The handler blocks on the latch, so the status request stays unanswered until the test
        // releases it, then fails with 服务繁忙.
        mServer.server.register("wallet/userHasPhoneAndPayPassword", r -> {
            answer.await();
            return standin.server.Reply.fail("服务繁忙");
        });
        try {
            MyWalletActivity wallet = AppJobs.route("user/myWallet", MyWalletActivity.class);
            option(wallet, 0);
            // the loading dialog shows after its short delay
            UserJobs.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof net.fenrezo.android.common.tools.XLLoadingDialog
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            // Kept before release so the same dialog object is checked after the failure.
            android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // Releasing now lets the failed answer arrive while the loading dialog shows.
            answer.countDown();
            // The failure must take the loading dialog away.
            UserJobs.await(() -> !loading.isShowing());
        } finally {
            // Counted down again in finally so a failed assertion never leaves the server's
            // handler blocked; counting down a latch already at zero does nothing.
            answer.countDown();
        }
    }

    /** Taps the wallet's menu (the bar's right image) and its option at this index. */
    static void option(MyWalletActivity wallet, int index) {
        // The title bar's right image opens the menu as a popup window, looked up as the latest
        // one.
        wallet.findViewById(R.id.title_right_image).performClick();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(net.fenrezo.android.common.R.id.lv_pop_menu_list);
        // Passes the child view at the index, with position and id both set to that index.
        options.performItemClick(options.getChildAt(index), index, index);
    }

    /** The wallet's (route "user/myWallet") menu option 支付密码设置, for an account with a mobile and a pay password. */
    private static PayPasswordManageActivity payPasswordManage() throws Exception {
        MyWalletActivity wallet = AppJobs.route("user/myWallet", MyWalletActivity.class);
        option(wallet, 1);
        // follow needs a started activity, so the wait makes sure the option's intent has been
        // recorded.
        UserJobs.await(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        return AppJobs.follow(wallet, PayPasswordManageActivity.class);
    }

    /** Types the new pay password twice on the screen the intent opens; the server's pay password once it closes. */
    private String newPassword(Intent intent, String password) throws InterruptedException {
        // Built from the intent of the preceding verify screen, which carries whatever that step
        // passed on.
        SetPayPasswordActivity set = Robolectric.buildActivity(SetPayPasswordActivity.class, intent).setup().get();
        ((EditText) set.findViewById(R.id.et_pickMoney_pwd)).setText(password);
        ((EditText) set.findViewById(R.id.et_pickMoney_RepeatPWD)).setText(password);
        // No button is pressed: the test relies on the screen finishing once both fields match,
        // then on the server having the new value.
        UserJobs.await(set::isFinishing);
        // Read from wallets → par1 → payPassword in the store.
        return mServer.server.store().object("wallets").getJSONObject("par1").getString("payPassword");
    }
}

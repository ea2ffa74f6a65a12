package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.im.ImTestEnv;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelets.app.user.educationvip.activity.EducationVipBuyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * School authorization: during the child's trial the 我的 tab's pay hint leads to the buy page
 * (no trial offered again); the product is ordered and the payment stand-in answers unpaid, so the
 * order and the authorization stay unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class SchoolAuthorizationJobTest {
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ImTestEnv.startServer();
    }

    @After
    public void tearDown() {
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        mServer.stop();
    }

    /**
     * During the child's trial: 我的 → the pay hint's button, 购买 on the buy page (no trial offered
     * again) and the product sheet's buy button once the price shows: the buy page offering the pay types.
     */
    public static EducationVipBuyActivity payTypes(StandInServer server) throws Exception {
        JSONObject trial = new JSONObject();
        trial.put("endTime", System.currentTimeMillis() + 3L * 24 * 3600 * 1000);
        server.store().object("eiVipTrials").put("par1", trial);
        MainActivity main = AppJobs.myTab();
        UserJobs.await(() -> main.findViewById(R.id.rl_message_pay_hint) != null && main.findViewById(R.id.rl_message_pay_hint).isShown());
        main.findViewById(R.id.rl_message_pay_hint).findViewById(R.id.tv_notifyBar_btn).performClick();
        EducationVipBuyActivity buy = AppJobs.follow(main, EducationVipBuyActivity.class);
        assertEquals(View.GONE, buy.findViewById(R.id.tv_education_try).getVisibility());

        // 购买 once the page shows the authorization's rights (the service, whose prices it asks, is known then)
        android.view.ViewGroup rights = buy.findViewById(R.id.ll_education_vipIntroContainer);
        UserJobs.await(() -> rights.getChildCount() > 0);
        buy.findViewById(R.id.tv_education_buy).performClick();
        TextView price = buy.findViewById(R.id.tv_educationBuy_payPrice);
        UserJobs.await(() -> price.getText().toString().contains("120"));
        org.junit.Assert.assertTrue(price.getText().toString().contains("120"));
        buy.findViewById(R.id.bt_education_buyService).performClick();
        return buy;
    }

    @Test
    public void payHintOrdersTheAuthorizationWhichStaysUnpaid() throws Exception {
        EducationVipBuyActivity buy = payTypes(mServer);
        buy.findViewById(R.id.rl_education_aliPay).performClick();
        UserJobs.await(() -> "您已经取消支付。".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("您已经取消支付。", ShadowToast.getTextOfLatestToast());
        JSONObject order = (JSONObject) mServer.store().list("orders").get(0);
        assertEquals("pe12", order.getString("priceId"));
        assertEquals("0", order.getString("payStatus"));
    }
}

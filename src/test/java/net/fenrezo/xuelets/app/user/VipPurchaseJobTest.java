package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelets.app.user.vip.activity.VipPayResultActivity;
import net.fenrezo.xuelets.app.user.vip.activity.VipSelectProductActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Buy VIP: the product sheet orders the chosen price and opens the pay screen; the payment
 * stand-in answers unpaid, so the order stays unpaid and the screen reports no success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class VipPurchaseJobTest {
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
    public void orderIsPlacedAndStaysUnpaid() throws Exception {
        Intent intent = new Intent().putExtra("PARAM_ASID", "as-mvip").putExtra("PARAM_VIP_TYPE", 1);
        VipSelectProductActivity select = Robolectric.buildActivity(VipSelectProductActivity.class, intent).setup().get();
        // The total is shown once the server's prices are in.
        TextView total = select.findViewById(R.id.tv_pay_payPrice);
        UserJobs.await(() -> total.getText().toString().contains("¥"));
        select.findViewById(R.id.bt_buyService).performClick();
        UserJobs.await(() -> shadowOf(select).peekNextStartedActivity() != null);

        Intent pay = shadowOf(select).getNextStartedActivity();
        assertEquals(VipPayResultActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject order = (JSONObject) mServer.server.store().list("orders").get(0);
        assertEquals("pm1", order.getString("priceId"));

        VipPayResultActivity result = Robolectric.buildActivity(VipPayResultActivity.class, pay).setup().get();
        assertEquals("¥30.00", ((TextView) result.findViewById(R.id.tv_payPrice)).getText().toString());
        result.findViewById(R.id.rl_alipay).performClick();
        UserJobs.await(() -> "您已经取消支付。".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("您已经取消支付。", ShadowToast.getTextOfLatestToast());
        assertEquals("0", order.getString("payStatus"));
        result.finish();
        assertNotEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
    }
}

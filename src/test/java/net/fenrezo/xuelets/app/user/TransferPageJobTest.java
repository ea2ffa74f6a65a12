package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelets.app.user.transfer.TransferPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Feature landing page: a bookable feature (收发文管理) is booked once, and the count goes up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class TransferPageJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server with a parent already logged in, and tearDown stops it,
        // so bookings never carry over between tests.
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void featureIsBookedOnce() throws Exception {
        // as the home page's track card opens it for a parent
        net.fenrezo.android.common.tools.ActivityCollector.getActivityStack().clear();
        // get() blocks until the login job yields the host activity that the route starts from.
        Activity host = AppJobs.logIn("parent01", "xl2024jz").get();
        XLRouteHelper.want("user/transferPage").param("typeCode", "30").go(host);
        TransferPageActivity page = AppJobs.follow(host, TransferPageActivity.class);
        assertEquals("功能介绍", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        TextView submit = page.findViewById(R.id.tv_transfer_page_order_submit);
        // The button's label only arrives with the server's answer, so the test waits for it
        // before asserting.
        UserJobs.await(() -> "我要预约".contentEquals(submit.getText()));
        assertEquals("我要预约", submit.getText().toString());

        submit.performClick();
        // The tap sends the booking, and the label changes only once the answer has been handled.
        UserJobs.await(() -> "已预约".contentEquals(submit.getText()));
        assertEquals("已预约", submit.getText().toString());
        // A disabled button keeps a second tap from booking again.
        assertFalse(submit.isEnabled());
        assertEquals("已有 1 人预约", ((TextView) page.findViewById(R.id.tv_transfer_page_order_count)).getText().toString());
        // The server's list under key "1" must hold exactly one entry, so the booking was stored
        // once.
        assertEquals("[\"par1\"]", mServer.server.store().object("transferOrders").getJSONArray("1").toJSONString());
    }
}

package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.common.util.RouteDeliverActivity;
import net.fenrezo.xuelets.app.user.vip.activity.VipCenterActivity;
import net.fenrezo.xuelets.app.user.vip.activity.VipPayResultActivity;
import net.fenrezo.xuelets.app.user.vip.activity.VipSelectProductActivity;
import net.fenrezo.xuelets.app.user.vip.activity.VipServiceIntroActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * VIP centre (我的 → 会员中心): the member services are listed, and with billing unpaid the user is no
 * member; a service's page leads to its products, whose payment stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class VipCenterJobTest {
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
    public void servicesAreListedAndTheUserIsNoMember() throws Exception {
        VipCenterActivity activity = AppJobs.myTabRow("会员中心", VipCenterActivity.class);
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>)
                ((XLRecyclerView) activity.findViewById(R.id.rv_vip)).getRecyclerView().getAdapter();
        UserJobs.await(() -> adapter.getData().size() > 0);
        assertEquals(2, adapter.getData().size());

        activity.finish();
        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra(VipCenterActivity.KEY_VIP_STATUS));
    }

    /** On a phone's screen the bar's white title lies on the list's blue header, and on the bar's own blue once the list is scrolled. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTitleIsReadableOnTheHeaderAndTheBarTurnsSolidOnScrolling() throws Exception {
        // eight services: a list taller than the screen, so it scrolls
        JSONArray services = mServer.server.store().object("memberServices").getJSONObject("0").getJSONArray("memberServiceList");
        services.addAll(new ArrayList<>(services));
        services.addAll(new ArrayList<>(services));
        VipCenterActivity activity = AppJobs.myTabRow("会员中心", VipCenterActivity.class);
        RecyclerView rows = ((XLRecyclerView) activity.findViewById(R.id.rv_vip)).getRecyclerView();
        UserJobs.await(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() > 0);
        assertEquals(0xFF4285F4, behindTitle(activity));

        AppJobs.drag(rows, -600);
        assertEquals(0xFF507CDA, behindTitle(activity));
    }

    /** The drawn screen's colour at the top of the bar's title, beside its letters. */
    private static int behindTitle(Activity activity) {
        View title = activity.findViewById(R.id.title_text);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        return AppJobs.frame(title).getPixel(at[0] + title.getWidth() / 2, at[1] + 1);
    }

    /** 会员中心 → a service → its page's 开通 → a product → 支付宝付款: the order is placed and stays unpaid. */
    @Test
    public void aServicesPageLeadsToItsProductsAndPaymentStaysUnpaid() throws Exception {
        VipCenterActivity center = AppJobs.myTabRow("会员中心", VipCenterActivity.class);
        RecyclerView rows = ((XLRecyclerView) center.findViewById(R.id.rv_vip)).getRecyclerView();
        UserJobs.await(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() > 0);
        UserJobs.row(rows, 0).performClick();
        VipServiceIntroActivity intro = AppJobs.follow(center, VipServiceIntroActivity.class);

        // The page's 开通 link: a web view with no client of its own hands a tapped link to the
        // system, which opens the app's link entry for it.
        WebView web = intro.findViewById(R.id.wv_vipServiceIntro_content);
        assertNull(shadowOf(web).getWebViewClient());
        String html = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher open = Pattern.compile("<a href=\"([^\"]+)\">开通</a>").matcher(html);
        assertTrue(html, open.find());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(open.group(1).replace("&amp;", "&"))).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo entry = center.getPackageManager().resolveActivity(link, 0);
        link.setClassName(center, entry.activityInfo.name);
        Activity deliver = Robolectric.buildActivity(RouteDeliverActivity.class, link).setup().get();
        VipSelectProductActivity select = AppJobs.follow(deliver, VipSelectProductActivity.class);

        // the server's products for the service: 12个月 tapped, bought at its offer price
        ViewGroup products = select.findViewById(R.id.ll_pay_productContainer);
        UserJobs.await(() -> products.getChildCount() == 2);
        products.getChildAt(1).performClick();
        select.findViewById(R.id.bt_buyService).performClick();
        UserJobs.await(() -> shadowOf(select).peekNextStartedActivity() != null);
        VipPayResultActivity pay = AppJobs.follow(select, VipPayResultActivity.class);
        JSONObject order = (JSONObject) mServer.server.store().list("orders").get(0);
        assertEquals("as-mvip", order.getString("productId"));
        assertEquals("pm12a", order.getString("priceId"));
        assertEquals("¥288.00", ((TextView) pay.findViewById(R.id.tv_payPrice)).getText().toString());

        // the Alipay stand-in answers cancelled: the order stays unpaid, the screen reports no success
        pay.findViewById(R.id.rl_alipay).performClick();
        UserJobs.await(() -> "您已经取消支付。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", order.getString("payStatus"));
        pay.finish();
        assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }
}

package net.fenrezo.android.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.js.XLJsBridge;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.share.XLShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In-app web page: a web route opens CommonWebViewActivity, which loads the page and gives it
 * the JS bridge; the page shares, opens pages and closes itself through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class CommonWebViewJobTest {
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
    public void webRouteLoadsThePageAndItsBridgeSharesAndOpensPages() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String page = mServer.url("pages/notice.html?id=3");
        XLRouteHelper.want(page).go(host);
        Intent start = shadowOf(host).getNextStartedActivity();
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(page, shadowOf(activity.getWebView()).getLastLoadedUrl());
        XLJsBridge bridge = (XLJsBridge) shadowOf(activity.getWebView()).getJavascriptInterface("xueleapp");

        bridge.shareOut(page, "通知", "明天春游", "", "1");
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(XLShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(page, share.getStringExtra(XLShareActivity.PARAM_TARGET_URL));

        String next = mServer.url("pages/next.html");
        bridge.openNewPage(next, false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(next, opened.getStringExtra("PARAM_URL"));

        bridge.closePage();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

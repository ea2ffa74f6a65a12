package net.fenrezo.android.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.js.XLJsBridge;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.permission.URLWhiteListJobTest;
import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.xuelejz.AppJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * In-app web page: 我的 → 资讯热点 opens CommonWebViewActivity, which loads the page and gives it
 * the JS bridge; the page (its script) shares, opens pages and closes itself through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class CommonWebViewJobTest {
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new StandInServer().start(0);
        System.setProperty("xl.server", "http://127.0.0.1:" + mServer.getPort());
        XLApiManager.ready().baseUrl(null);
    }

    @After
    public void tearDown() {
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        mServer.stop();
    }

    @Test
    public void hotNewsLoadsThePageAndItsBridgeSharesAndOpensPages() throws Exception {
        // 我的 → 资讯热点: the page the server names, in the common web view
        CommonWebViewActivity activity = AppJobs.myTabRow("资讯热点", CommonWebViewActivity.class);
        String page = loaded(activity);
        assertTrue(page, page.startsWith("http://127.0.0.1:" + mServer.getPort() + "/"));
        XLJsBridge bridge = (XLJsBridge) shadowOf(activity.getWebView()).getJavascriptInterface("xueleapp");

        bridge.shareOut(page, "通知", "明天春游", "", "1");
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(XLShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(page, share.getStringExtra(XLShareActivity.PARAM_TARGET_URL));

        String next = "http://127.0.0.1:" + mServer.getPort() + "/pages/next.html";
        bridge.openNewPage(next, false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(next, opened.getStringExtra("PARAM_URL"));

        bridge.closePage();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkTappedInThePageLoadsOnceThroughTheHostMapping() throws Exception {
        CommonWebViewActivity activity = AppJobs.myTabRow("资讯热点", CommonWebViewActivity.class);
        loaded(activity);
        android.webkit.WebView web = activity.getWebView();
        // a link on a platform host: the client loads its mapped address and claims the tap, so the
        // web view does not load the original address as well
        String link = "http://www.schoolcloud.example/pages/next.html";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals("http://127.0.0.1:" + mServer.getPort() + "/pages/next.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPageOpenedBeforeTheWhiteListArrivesLoadsOnlyOnceTheListNamesIt() throws Exception {
        // an address the list does not name, as a page's openNewPage opens it, then a listed one,
        // each before any list is there
        URLWhiteListJobTest.noWhiteList();
        CommonWebViewActivity other = open("http://elsewhere.example/page.html");
        URLWhiteListJobTest.noWhiteList();
        String listed = "http://127.0.0.1:" + mServer.getPort() + "/headlines/s/h5";
        CommonWebViewActivity page = open(listed);

        // the page's own fetch of the list brings it: the listed page loads, the other stays blocked
        assertEquals(listed, loaded(page));
        assertFalse(page.findViewById(R.id.iv_webView_blockedUrl).isShown());
        assertNull(shadowOf(other.getWebView()).getLastLoadedUrl());
        assertTrue(other.findViewById(R.id.iv_webView_blockedUrl).isShown());
    }

    @Test
    public void aCertificateErrorCancelsTheLoad() throws Exception {
        CommonWebViewActivity page = open("http://127.0.0.1:" + mServer.getPort() + "/headlines/s/h5");
        assertEquals("cancel", AppJobs.answerToACertificateError(page.getWebView()));
    }

    /** The common web view opened at the address. */
    private static CommonWebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class);
        intent.putExtra(CommonWebViewActivity.PARAM_URL, url);
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    /** The address the page's web view loaded, once it loads one (the white list allowing it). */
    private static String loaded(CommonWebViewActivity page) throws InterruptedException {
        for (int i = 0; i < 1500 && shadowOf(page.getWebView()).getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return shadowOf(page.getWebView()).getLastLoadedUrl();
    }
}

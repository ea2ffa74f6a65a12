package net.fenrezo.android.media.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.webview.util.JiaoAnWebViewHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * (Teacher) Opening a lesson plan: its page address comes from the server and opens in the
 * lesson-plan web view.
 */
@RunWith(RobolectricTestRunner.class)
public class JiaoAnWebViewJobTest {

    /** A screen of the app that opens lesson plans. */
    public static class Host extends XLBaseActivity {
        @Override
        protected void initParams() {
        }

        @Override
        protected void initViews() {
        }
    }

    private MediaTestServer server;

    @Before
    public void setUp() throws Exception {
        server = MediaTestServer.start("tch1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void lessonPlanOpensTheServersPage() throws Exception {
        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        JiaoAnWebViewHelper.doJump(2, host, host, JiaoAnWebViewHelper.TYPE_TEACHING_PLAN, "lp1");
        MediaTestServer.waitUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult start = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(JiaoAnWebViewHelper.REQUEST_CODE_DETAIL, start.requestCode);

        // Created, not yet shown: the keyboard script that a layout pass sends has not run yet.
        JiaoAnWebViewActivity plan = Robolectric.buildActivity(JiaoAnWebViewActivity.class, start.intent).create().get();
        WebView web = (WebView) ((ViewGroup) plan.findViewById(R.id.fl_jiaoAn_webViewContainer)).getChildAt(0);
        assertEquals(server.origin + "/h5/lessonplan/lp1?bjType=2&type=1", shadowOf(web).getLastLoadedUrl());
    }
}

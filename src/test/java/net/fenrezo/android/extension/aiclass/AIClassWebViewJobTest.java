package net.fenrezo.android.extension.aiclass;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.media.MediaTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * (Teacher) The AI class helper by route: its page address comes from the server and opens in the
 * screen's web view.
 */
@RunWith(RobolectricTestRunner.class)
public class AIClassWebViewJobTest {

    private MediaTestServer server;

    @Before
    public void setUp() throws Exception {
        server = MediaTestServer.start("tch1");
        XLRouteManager.getInstance().initLocalRouteModule("XLLibExtension");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void routedHelperOpensTheServersPage() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("cloudTeach/aiClassHelper").go(caller));
        AIClassWebViewActivity activity = Robolectric.buildActivity(AIClassWebViewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        final WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.fl_aiClass_webViewContainer)).getChildAt(0);
        final String page = server.origin + "/h5/aiClassHelper";
        MediaTestServer.waitUntil(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
    }
}

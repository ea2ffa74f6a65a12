package net.fenrezo.android.extension.file;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Previewing a document by route: on Wi-Fi the file is downloaded from the school's server and
 * shown in the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentPreviewJobTest {

    private MediaTestServer server;

    @Before
    public void setUp() throws Exception {
        server = MediaTestServer.start("tch1");
        XLRouteManager.getInstance().initLocalRouteModule("XLLibExtension");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void routedDocumentIsDownloadedAndShown() throws Exception {
        File stored = new File(server.server.store().filesDir(), "docs/notice.txt");
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), "期末家长会通知".getBytes(StandardCharsets.UTF_8));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("common/documentPreview")
                .param("PARAM_FILE_URL", server.origin + "/files/docs/notice.txt")
                .param("PARAM_FILE_NAME", "notice.txt").go(caller));
        Intent start = shadowOf(caller).getNextStartedActivity();

        final DocumentPreviewActivity activity = Robolectric.buildActivity(DocumentPreviewActivity.class, start).setup().get();
        final ViewGroup content = activity.findViewById(R.id.fl_docPreview_content);
        MediaTestServer.waitUntil(() -> findText(content, "期末家长会通知"));
    }

    private static boolean findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

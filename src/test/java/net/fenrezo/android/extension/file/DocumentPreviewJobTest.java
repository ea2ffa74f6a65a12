package net.fenrezo.android.extension.file;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.android.ui.widget.resource.CircleResourceView;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Previewing a document (a class-space post's file tapped on the 空间 tab): on Wi-Fi the file is
 * downloaded from the school's server and shown in the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class DocumentPreviewJobTest {

    /**
     * A fresh server for every test: setUp replaces it and tearDown stops it, so no stored posts
     * or files carry over between tests.
     */
    private MediaTestServer server;

    @Before
    public void setUp() throws Exception {
        // startForApp sets the xl.server property to this server's port and clears the activity
        // stack, so the login inside spaceTabWithPost reaches this server.
        server = MediaTestServer.startForApp();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a network of type TYPE_WIFI on the shadow ConnectivityManager, with the
        // detailed and plain states both CONNECTED; the true argument marks it available.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // MediaTestServer.stop first waits for pending answers, then clears xl.server, then stops
        // the server.
        server.stop();
    }

    @Test
    public void aPostsDocumentIsDownloadedAndShown() throws Exception {
        // The file sits under filesDir at the same key the resource names, and document() builds
        // the URL as origin + "/files/" + key, so both must use docs/notice.txt.
        File stored = new File(server.server.store().filesDir(), "docs/notice.txt");
        stored.getParentFile().mkdirs();
        // Written as UTF-8; the wait below looks for this exact text, so the content and encoding
        // must match what the preview shows.
        Files.write(stored.toPath(), "期末家长会通知".getBytes(StandardCharsets.UTF_8));

        // the class space's post with a document, on the 空间 tab; the document tapped
        MainActivity main = server.spaceTabWithPost("7", "家长会通知", document("docs/notice.txt", "notice.txt"));
        // documentIn grants the read and write storage permissions before it returns the view, so
        // the tap happens with them held.
        documentIn(main, "家长会通知").performClick();

        final DocumentPreviewActivity activity = AppJobs.follow(main, DocumentPreviewActivity.class);
        assertEquals("预览", ((TextView) activity.findViewById(R.id.btn_docPreview_previewBtn)).getText().toString());
        final ViewGroup content = activity.findViewById(R.id.fl_docPreview_content);
        // The download runs asynchronously. waitUntil idles the main looper every 10 ms for up to
        // 30 s and then asserts, so findText is retried on the content frame until the file's text
        // shows.
        MediaTestServer.waitUntil(() -> findText(content, "期末家长会通知"));
    }

    @Test
    @Config(shadows = ShadowPdfProcessor.class)
    public void theServersPdfIsDownloadedAndShownAsItsPage() throws Exception {
        // the data's document (the space resource 乘法口诀表) in a class-space post; the document tapped
        MainActivity main = server.spaceTabWithPost("7", "乘法口诀表", document("docs/chengfa.pdf", "乘法口诀表.pdf"));
        // No file is written for this test; the document at docs/chengfa.pdf has to be served from
        // the server's data.
        AppJobs.tap(documentIn(main, "乘法口诀表"));

        final DocumentPreviewActivity activity = AppJobs.follow(main, DocumentPreviewActivity.class);
        final ViewGroup content = activity.findViewById(R.id.fl_docPreview_content);
        // its one page, drawn at the screen's width in the page's proportions (300 x 420)
        MediaTestServer.waitUntil(() -> page(content) != null);
        // page(content) is called again because the lambda's result is not kept; the drawable must
        // be a BitmapDrawable for the cast to succeed.
        android.graphics.Bitmap page = ((android.graphics.drawable.BitmapDrawable) page(content).getDrawable()).getBitmap();
        // Multiplies before dividing in int arithmetic, for example a 720-pixel-wide bitmap must
        // be 420 * 720 / 300 = 1008 pixels high.
        org.junit.Assert.assertEquals(420 * page.getWidth() / 300, page.getHeight());
    }

    /** A post's resources holding the server's file at the key as a document. */
    private JSONArray document(String fileKey, String fileName) {
        // The true flag makes fastjson keep the keys in insertion order.
        JSONObject file = new JSONObject(true);
        file.put("fileKey", fileKey);
        file.put("fileName", fileName);
        // The field is a string. This test sends "1", while the audio test sends "5" and the
        // picture test sends "6".
        file.put("fileType", "1");
        file.put("url", server.origin + "/files/" + fileKey);
        JSONArray resources = new JSONArray();
        resources.add(file);
        return resources;
    }

    /** The document of the post shown on the space tab (with the storage permissions granted). */
    private static View documentIn(MainActivity main, String post) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Matches a shown TextView whose whole text equals the post's text (contentEquals, not
        // contains).
        View row = MediaTestServer.shown(main.getWindow().getDecorView(), post);
        // Climbs from the text view to the nearest ancestor that contains a shown
        // CircleResourceView, which is the post's own row rather than a neighbouring post's.
        while (MediaTestServer.shown(row, CircleResourceView.class) == null) {
            row = (View) row.getParent();
        }
        // Searched again from that row; the depth-first order returns its first shown resource
        // view.
        return MediaTestServer.shown(row, CircleResourceView.class);
    }

    /** The picture of a document page shown in the view, or null. */
    private static android.widget.ImageView page(View view) {
        // Only a shown ImageView that already has a drawable counts, so an image view that has not
        // yet been given a drawable keeps the wait going.
        if (view instanceof android.widget.ImageView && view.isShown() && ((android.widget.ImageView) view).getDrawable() != null) {
            return (android.widget.ImageView) view;
        }
        // Depth-first search with children in index order; the first match found is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ImageView found = page(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search like page(), but it matches any TextView whose text contains the string.
     * isShown is not checked, so hidden views match too.
     */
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

/*
 * Checks that tapping a file attached to a class-space post ends with a downloaded copy opened
 * through an ACTION_VIEW intent. setUp gives each test a fresh MediaTestServer, and tearDown stops
 * it. The test writes known bytes into the server's file store and posts a resource whose fileKey
 * and url point at them. It then climbs from the post's title to its CircleResourceView and clicks
 * it. Finally it waits for DownloadActivity to finish and compares the bytes at the viewer
 * intent's data path with the ones written.
 */
package net.fenrezo.android.media.resourceselect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.android.media.resourceselect.activity.DownloadActivity;
import net.fenrezo.android.ui.widget.resource.CircleResourceView;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Opening a file from the school's server (a class-space post's file tapped on the 空间 tab, of a
 * kind the app doesn't show itself): it is downloaded, then handed to the system's viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class DownloadActivityTest {

    /**
     * Created in setUp and stopped in tearDown; the test uses its origin and its file store.
     */
    private MediaTestServer server;

    @Before
    public void setUp() throws Exception {
        server = MediaTestServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadedFileOpensInTheViewer() throws Exception {
        byte[] content = "教案：大青树下的小学".getBytes(StandardCharsets.UTF_8);
        // The same relative path is used as the fileKey and in the url below, so all three name
        // one stored file.
        File stored = new File(server.server.store().filesDir(), "docs/plan.rar");
        // Files.write does not create parent directories, so the docs folder is made first.
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), content);
        // Passing true makes fastjson keep the keys in insertion order.
        JSONObject file = new JSONObject(true);
        file.put("fileKey", "docs/plan.rar");
        file.put("fileName", "plan.rar");
        file.put("fileType", "1");
        file.put("url", server.origin + "/files/docs/plan.rar");
        JSONArray resources = new JSONArray();
        resources.add(file);
        MainActivity main = server.spaceTabWithPost("7", "第一课的教案", resources);
        View post = MediaTestServer.shown(main.getWindow().getDecorView(), "第一课的教案");
        // If the title's own subtree holds no CircleResourceView, the loop climbs one parent at a
        // time until an ancestor contains one.
        while (MediaTestServer.shown(post, CircleResourceView.class) == null) {
            post = (View) post.getParent();
        }
        MediaTestServer.shown(post, CircleResourceView.class).performClick();

        final DownloadActivity activity = AppJobs.follow(main, DownloadActivity.class);
        // The viewer intent is read only once the activity is finishing, after it has had the
        // chance to start it.
        MediaTestServer.waitUntil(activity::isFinishing);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent's data path is read as a local file, and its bytes must equal the UTF-8 bytes
        // stored on the server.
        assertArrayEquals(content, Files.readAllBytes(new File(view.getData().getPath()).toPath()));
    }
}

package net.fenrezo.android.media.resourceselect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.android.media.resourceselect.activity.DownloadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Opening a file from the school's server: it is downloaded, then handed to the system's viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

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
    public void downloadedFileOpensInTheViewer() throws Exception {
        byte[] content = "教案：大青树下的小学".getBytes(StandardCharsets.UTF_8);
        File stored = new File(server.server.store().filesDir(), "docs/plan.txt");
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), content);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadActivity.show(caller, server.origin + "/files/docs/plan.txt", "", true);
        Intent start = shadowOf(caller).getNextStartedActivity();

        final DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, start).setup().get();
        MediaTestServer.waitUntil(activity::isFinishing);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertArrayEquals(content, Files.readAllBytes(new File(view.getData().getPath()).toPath()));
    }
}

package net.fenrezo.android.common.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Upload attachments: SimpleUploadActivity uploads the picked files to the stand-in upload host
 * and hands back the resources with their server keys (a notice's recording goes up this way in
 * NotificationSendJobTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleUploadJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Files over 10 MB go up in blocks (block/init, ExistBlocks, bput, mkfile) and come out whole. */
    @Test
    public void bigFileGoesUpInBlocksAndIsJoinedWhole() throws Exception {
        byte[] content = new byte[11 * 1024 * 1024 + 123];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31 + i / 4096);
        }
        File file = File.createTempFile("lesson", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        M_Resource resource = new M_Resource();
        resource.setPath(file);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleUploadActivity.from(host).firstList(resource).go();
        ActivityController<SimpleUploadActivity> controller =
                Robolectric.buildActivity(SimpleUploadActivity.class, shadowOf(host).getNextStartedActivity()).setup();

        waitUntilFinished(controller.get());
        ShadowActivity shadow = shadowOf(controller.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String key = SimpleUploadActivity.getFirstList(shadow.getResultIntent()).get(0).getFileKey();
        assertArrayEquals(content, read(mServer.url("files/" + key)));
    }

    private static void waitUntilFinished(Activity activity) throws InterruptedException {
        for (int i = 0; i < 1200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("the upload screen did not finish", activity.isFinishing());
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}

package net.fenrezo.android.media.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.android.media.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Previewing pictures kept on the school's server: the page the preview opens on loads its picture
 * from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class XLImagePreviewJobTest {

    private MediaTestServer server;

    @Before
    public void setUp() throws Exception {
        server = MediaTestServer.start("tch1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String picture(String name, int width, int height) throws Exception {
        File file = new File(server.server.store().filesDir(), "photos/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return server.origin + "/files/photos/" + name;
    }

    @Test
    public void openedPageShowsItsPictureFromTheServer() throws Exception {
        String first = picture("first.png", 120, 90);
        String second = picture("second.png", 200, 100);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new XLImagePreviewStart(caller).setOriginImgUrlList(Arrays.asList(first, second)).setCurIndex(1).go();

        final XLImagePreviewActivity preview = Robolectric.buildActivity(XLImagePreviewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        final ImageView[] image = new ImageView[1];
        MediaTestServer.waitUntil(() -> {
            // The picture is set a moment after it arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Fragment page = preview.mPagerAdapter.getExistFragment(1);
            image[0] = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.imagePreview_image);
            return image[0] != null && Boolean.TRUE.equals(image[0].getTag(R.id.media_zoom_image_raw_data_state));
        });
        Bitmap shown = ((BitmapDrawable) image[0].getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(100, shown.getHeight());
    }
}

package net.fenrezo.android.media.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.android.media.R;
import net.fenrezo.android.ui.widget.resource.CircleResourceView;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Previewing pictures kept on the school's server: a picture of a class-space post tapped on the
 * 空间 tab; the page the preview opens on loads its picture from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class XLImagePreviewJobTest {

    /**
     * Started in setUp and stopped in tearDown around each test.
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

    /**
     * Writes the picture and returns the URL the server serves it at.
     */
    private String picture(String name, int width, int height) throws Exception {
        File file = new File(server.server.store().filesDir(), "photos/" + name);
        file.getParentFile().mkdirs();
        // A solid red ARGB_8888 bitmap of the requested size; PNG at quality 100 is lossless, so
        // the dimensions survive the round trip.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The URL path mirrors the file's path under filesDir, so fetching it returns the file
        // just written.
        return server.origin + "/files/photos/" + name;
    }

    /** The picture's entry in a post's resources (M_Resource's fields). */
    private JSONObject resource(String name, int width, int height) throws Exception {
        JSONObject resource = new JSONObject(true);
        resource.put("fileKey", "photos/" + name);
        resource.put("fileName", name);
        resource.put("fileType", "6");
        resource.put("url", picture(name, width, height));
        return resource;
    }

    @Test
    public void openedPageShowsItsPictureFromTheServer() throws Exception {
        JSONArray pictures = new JSONArray();
        // The two sizes differ, so the final assertion can tell which picture is shown: 200 by 100
        // belongs only to second.png.
        pictures.add(resource("first.png", 120, 90));
        pictures.add(resource("second.png", 200, 100));
        // the class space's post with two pictures, on the 空间 tab; its second picture tapped
        MainActivity main = server.spaceTabWithPost("1", "春游的照片", pictures);
        View post = MediaTestServer.shown(main.getWindow().getDecorView(), "春游的照片");
        // Climbs to the nearest ancestor holding a shown resource view; that view's parent is
        // taken below as the grid of the post's pictures.
        while (MediaTestServer.shown(post, CircleResourceView.class) == null) {
            post = (View) post.getParent();
        }
        ViewGroup grid = (ViewGroup) MediaTestServer.shown(post, CircleResourceView.class).getParent();
        // Index 1 is tapped, and getExistFragment(1) below reads the page at the same index.
        grid.getChildAt(1).performClick();
        // the space's preview, which is the library's XLImagePreviewActivity
        final XLImagePreviewActivity preview = AppJobs.follow(main, SpaceImagePreviewActivity.class);
        final ImageView[] image = new ImageView[1];
        MediaTestServer.waitUntil(() -> {
            // The picture is set a moment after it arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The fragment is null until the pager creates page 1, and its view is null before
            // that too; either case returns false and keeps the wait going.
            Fragment page = preview.mPagerAdapter.getExistFragment(1);
            image[0] = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.imagePreview_image);
            // The tag under media_zoom_image_raw_data_state must equal Boolean.TRUE; a missing tag
            // or any other value keeps polling.
            return image[0] != null && Boolean.TRUE.equals(image[0].getTag(R.id.media_zoom_image_raw_data_state));
        });
        Bitmap shown = ((BitmapDrawable) image[0].getDrawable()).getBitmap();
        // 200 by 100 is second.png's size, so the page showing first.png (120 by 90) would fail
        // here.
        assertEquals(200, shown.getWidth());
        assertEquals(100, shown.getHeight());
    }
}

package net.fenrezo.android.media.resourceselect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectCreator;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.fragment.ImageSelectFragment;
import net.fenrezo.android.media.resourceselect.fragment.ThirdPartySelectFragment;
import net.fenrezo.android.media.resourceselect.fragment.VideoSelectFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Picking the device's pictures and videos (MediaStore) and the lesson's cloud resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MediaPickJobTest {

    private MediaTestServer server;
    private File folder;

    @Before
    public void setUp() throws Exception {
        server = MediaTestServer.start("tch1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = Files.createTempDirectory("DCIM").toFile();
        DeviceMedia.rows.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The device's media of one kind, newest first: files in the folder, one MediaStore row each. */
    private void media(Uri uri, String... names) throws Exception {
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED, "bucket_display_name"});
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            rows.addRow(new Object[]{String.valueOf(i + 1), file.getPath(), 1000L - i, "Camera"});
        }
        DeviceMedia.rows.put(uri, rows);
    }

    /** The device's MediaStore, holding the rows a test puts. */
    public static class DeviceMedia extends ContentProvider {
        static final Map<Uri, Cursor> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows.get(uri);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static <T extends Fragment> T fragment(XLResourceSelectActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static int items(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.rv_list_resource_select);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void pickerTabsListPicturesVideosAndTheLessonsCloudResources() throws Exception {
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", "b.jpg", "c.jpg");
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "v.mp4");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // No lesson picked before (an earlier test may have saved one): the caller's lesson counts.
        SettingUtil.setLessonUnit("");
        XLResourceSelectCreator.by(caller).selectType(SelectType.ALL).lessonId("ls1").go();
        Intent start = shadowOf(caller).getNextStartedActivity();

        final XLResourceSelectActivity activity = Robolectric.buildActivity(XLResourceSelectActivity.class, start).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_resource_select);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("云盘", pager.getAdapter().getPageTitle(2).toString());
        MediaTestServer.waitUntil(() -> fragment(activity, VideoSelectFragment.class) != null);
        // The first cell of the picture and video grids takes a new one.
        assertEquals(1 + 3, items(fragment(activity, ImageSelectFragment.class)));
        assertEquals(1 + 1, items(fragment(activity, VideoSelectFragment.class)));

        pager.setCurrentItem(2);
        MediaTestServer.waitUntil(() -> fragment(activity, ThirdPartySelectFragment.class) != null
                && items(fragment(activity, ThirdPartySelectFragment.class)) > 0);
        // The lesson ls1 has two cloud resources.
        assertEquals(2, items(fragment(activity, ThirdPartySelectFragment.class)));
    }
}

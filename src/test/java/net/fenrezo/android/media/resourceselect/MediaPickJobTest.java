/*
 * Tests the resource picker opened by a teacher's new notice. setUp starts the server, grants
 * camera and storage permissions and makes a temp folder. It also registers DeviceMedia under
 * MediaStore.AUTHORITY, so the picker's MediaStore queries get the cursors that media() puts into
 * DeviceMedia's static rows map. fragment(), items() and row() find picker pages, count their
 * items and fetch laid-out rows. The test checks the picture and video counts, then opens the
 * cloud tab. There it picks a lesson in SelectLessonActivity, hands that result back to the picker
 * by hand and waits for the lesson's resources.
 */
package net.fenrezo.android.media.resourceselect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.activity.SelectLessonActivity;
import net.fenrezo.android.media.resourceselect.fragment.ImageSelectFragment;
import net.fenrezo.android.media.resourceselect.fragment.ThirdPartySelectFragment;
import net.fenrezo.android.media.resourceselect.fragment.VideoSelectFragment;
import net.fenrezo.android.media.resourceselect.model.M_LessonUnit;
import net.fenrezo.im.ImTestEnv;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.NotificationSendActivity;
import net.fenrezo.xuelejz.AppJobs;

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
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MediaPickJobTest {

    private MediaTestServer server;
    /**
     * Fresh temp directory per test; media() writes the device's fake files into it.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        server = MediaTestServer.startForApp();
        // Granted on the shadow application before any activity starts, so the permission checks
        // the picker makes report granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = Files.createTempDirectory("DCIM").toFile();
        // rows is static and outlives each test, so it is emptied before this test's media() calls
        // fill it.
        DeviceMedia.rows.clear();
        // Queries for MediaStore content URIs now reach DeviceMedia.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The device's media of one kind, newest first: files in the folder, one MediaStore row each. */
    private void media(Uri uri, String... names) throws Exception {
        // Columns: row id, file path, modification time, and the bucket (folder) name.
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED, "bucket_display_name"});
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            // Three bytes give each listed file real, non-empty content on disk.
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            // Ids start at 1 and DATE_MODIFIED falls by one per name, so the first name is newest.
            // For a.jpg, b.jpg, c.jpg the rows are (1, a.jpg, 1000), (2, b.jpg, 999) and (3,
            // c.jpg, 998), all in bucket Camera.
            rows.addRow(new Object[]{String.valueOf(i + 1), file.getPath(), 1000L - i, "Camera"});
        }
        // Keyed by content URI; a second call for the same URI replaces the earlier cursor.
        DeviceMedia.rows.put(uri, rows);
    }

    /** The device's MediaStore, holding the rows a test puts. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static, so the test can fill it without a handle to the provider instance Robolectric
         * creates.
         */
        public static final Map<Uri, Cursor> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores projection, selection, args and order; returns the cursor put for exactly
            // this URI, or null for any other URI.
            return rows.get(uri);
        }

        /**
         * Type lookup, insert, delete and update all do nothing and report null or zero.
         */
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

    /**
     * Returns the first fragment of the given type attached to the picker, or null if none is
     * attached yet; callers poll it through waitUntil.
     */
    private static <T extends Fragment> T fragment(XLResourceSelectActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * The fragment must already have its view, or getView() returns null here.
     */
    private static int items(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.rv_list_resource_select);
        return list.getAdapter().getItemCount();
    }

    /**
     * A teacher's new notice (the message centre's 通知学生或家长), its 添加附件: the picker's tabs
     * list the pictures, the videos and, for the lesson picked in the cloud tab's lesson list
     * (the book's units from teacherWork/v3/getUnits, lesson by lesson), its cloud resources.
     */
    @Test
    public void pickerTabsListPicturesVideosAndThePickedLessonsCloudResources() throws Exception {
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", "b.jpg", "c.jpg");
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "v.mp4");
        // No lesson picked before (an earlier test may have saved one).
        SettingUtil.setLessonUnit("");
        MessageActivity centre = ImTestEnv.messageCentre("teacher01", "js2024lj");
        ImTestEnv.fabMenu(centre, "通知学生或家长");
        NotificationSendActivity notice = AppJobs.follow(centre, NotificationSendActivity.class);
        notice.findViewById(net.fenrezo.im.R.id.tv_add_attachment).performClick();

        final XLResourceSelectActivity activity = AppJobs.follow(notice, XLResourceSelectActivity.class);
        ViewPager pager = activity.findViewById(R.id.vp_resource_select);
        // The pager has three pages, and the one at index 2 is titled 云盘.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("云盘", pager.getAdapter().getPageTitle(2).toString());
        // Waits for the video page's fragment to be attached before its list is counted.
        MediaTestServer.waitUntil(() -> fragment(activity, VideoSelectFragment.class) != null);
        // The first cell of the picture and video grids takes a new one.
        assertEquals(1 + 3, items(fragment(activity, ImageSelectFragment.class)));
        // One video plus the take-new cell.
        assertEquals(1 + 1, items(fragment(activity, VideoSelectFragment.class)));

        // Finds the 云盘 label, then climbs to its first clickable ancestor, which is the tab that
        // reacts to the click.
        View cloudTab = MediaTestServer.shown(activity.getWindow().getDecorView(), "云盘");
        while (!cloudTab.isClickable()) {
            cloudTab = (View) cloudTab.getParent();
        }
        cloudTab.performClick();
        // Waits for the cloud fragment, a shown ImageView and a shown iv_change, so the click
        // lands on a visible button.
        MediaTestServer.waitUntil(() -> fragment(activity, ThirdPartySelectFragment.class) != null
                && MediaTestServer.shown(activity.getWindow().getDecorView(), ImageView.class) != null
                && activity.findViewById(R.id.iv_change) != null && activity.findViewById(R.id.iv_change).isShown());
        activity.findViewById(R.id.iv_change).performClick();
        // The iv_change click starts the lesson list.
        final SelectLessonActivity lessons = AppJobs.follow(activity, SelectLessonActivity.class);
        final RecyclerView list = lessons.findViewById(R.id.rv_homework_units);
        MediaTestServer.waitUntil(() -> {
            // the rows are laid out on the next frame
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Three rows, and the last one bound to a view holder, means every row is laid out.
            return list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null;
        });
        assertEquals("语文三年级上册", ((TextView) lessons.findViewById(R.id.tv_homework_book)).getText().toString());
        assertEquals("语", ((TextView) lessons.findViewById(R.id.tv_homework_subject)).getText().toString());
        // The unit with no lessons adds no row; each unit's first lesson carries the unit name.
        assertEquals("第一单元", ((TextView) row(list, 0).findViewById(R.id.tv_unit_name)).getText().toString());
        // Row 0 carries 第一单元 and row 2 carries 第二单元, so row 1 is the first unit's second lesson.
        assertEquals("第二单元", ((TextView) row(list, 2).findViewById(R.id.tv_unit_name)).getText().toString());
        // Tapping the first lesson sets RESULT_OK with an M_LessonUnit in PARAM_LESSON, checked as
        // lesson ls1 below.
        row(list, 0).findViewById(R.id.tv_unit_lesson).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(lessons).getResultCode());
        assertEquals("ls1", ((M_LessonUnit) shadowOf(lessons).getResultIntent().getSerializableExtra("PARAM_LESSON")).lessonId);
        // receiveResult matches lessons' start intent to the request code the picker used, then
        // delivers the lesson to the picker's onActivityResult.
        shadowOf(activity).receiveResult(lessons.getIntent(), Activity.RESULT_OK, shadowOf(lessons).getResultIntent());

        // The lesson ls1 has two cloud resources, listed (as pictures) once the lesson is picked.
        final RecyclerView cloud = fragment(activity, ThirdPartySelectFragment.class).getView().findViewById(R.id.rv_list_resource_select);
        MediaTestServer.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Only children the RecyclerView has laid out are counted, so each poll first idles
            // the main looper.
            int cells = 0;
            for (int i = 0; i < cloud.getChildCount(); i++) {
                cells += cloud.getChildAt(i).findViewById(R.id.iv_resource_select_image) != null ? 1 : 0;
            }
            // Done once the current-lesson label names the lesson and exactly two image cells are
            // shown.
            return ((TextView) activity.findViewById(R.id.tv_current_lesson)).getText().toString().contains("大青树下的小学") && cells == 2;
        });
    }

    /**
     * The position must already be bound; otherwise findViewHolderForAdapterPosition returns null
     * and this throws.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

/*
 * A Robolectric test, with native graphics and a 360×640 dp xhdpi screen, of changing the avatar
 * through the real picker and crop screens. setUp logs in and calls devicePicture, which grants
 * permissions, saves a blue PNG to a temp folder and registers DevicePictures to list it as the
 * only media image. pickAndCrop then acts as the user: it builds each activity the profile starts
 * for a result, works it, and passes its result back with receiveResult, because separately built
 * activities do not deliver results on their own. The test ends once the server store holds a new
 * userhead.
 */
package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.fragment.ImageSelectFragment;
import net.fenrezo.xuelets.app.user.personinfo.activity.PersonInformationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * A new avatar, drawn as the start command's host draws (native graphics): the profile's avatar row
 * opens the picture picker, the picture picked is cropped and uploaded as the user's head.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowEncryptedOpenHelper.class,
        instrumentedPackages = "org.greenrobot.greendao.database")
public class AvatarJobTest {
    private CommonTestServer mServer;

    /** The device's pictures: one row, the photo the test saves. */
    public static class DevicePictures extends ContentProvider {
        /**
         * Static so that devicePicture can fill it before Robolectric creates the provider; query
         * returns this same cursor on every call.
         */
        static MatrixCursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the external images URI gets rows; any other URI returns null.
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri) ? rows : null;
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

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
        devicePicture();
    }

    /** Permissions granted and a picture on the device, for the picker to offer. */
    public static void devicePicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each call makes a fresh temp directory, so photo.png never collides between tests.
        File photo = new File(Files.createTempDirectory("DCIM").toFile(), "photo.png");
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the quality value 100 is ignored.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DevicePictures.rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED, "bucket_display_name"});
        // One row, matching the four columns above: id "1", the file path, modified time 1000 and
        // bucket Camera.
        DevicePictures.rows.addRow(new Object[]{"1", photo.getPath(), 1000L, "Camera"});
        // Registers the provider under MediaStore.AUTHORITY, so media queries go to
        // DevicePictures.
        Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void pickedPictureIsCroppedAndBecomesTheAvatar() throws Exception {
        // The current head is read before the change so that the wait below can detect a new
        // value.
        String head = mServer.server.store().user("par1").getString("userhead");
        PersonInformationActivity profile = AppJobs.myTabRow("个人资料", PersonInformationActivity.class);
        profile.findViewById(R.id.container_avatar).performClick();
        pickAndCrop(profile);

        // String.valueOf turns a null head into "null", so the comparison works even when the user
        // had no head before.
        UserJobs.await(() -> !String.valueOf(head).equals(mServer.server.store().user("par1").getString("userhead")));
        assertNotEquals(head, mServer.server.store().user("par1").getString("userhead"));
        // kept as the address the profile loads it from, not the bare file key
        org.junit.Assert.assertTrue(mServer.server.store().user("par1").getString("userhead").startsWith("http://"));
    }

    /** On the picker that the screen started the device's picture is checked and taken, and cropped on the crop screen it then starts. */
    public static void pickAndCrop(Activity screen) throws Exception {
        // The tap is expected to have started the picker for a result, and that request's intent
        // is used both to build the picker and to answer it.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(XLResourceSelectActivity.class.getName(), pick.intent.getComponent().getClassName());

        XLResourceSelectActivity picker = Robolectric.buildActivity(XLResourceSelectActivity.class, pick.intent).setup().get();
        // Waits for both grid items, which need the fragment's view and the media query to be
        // ready.
        UserJobs.await(() -> pictures(picker) != null && pictures(picker).getAdapter().getItemCount() == 2);
        // The first cell takes a new photo; the device's picture follows. (The grid gets no room in
        // fragment_resource_select, its bottom bar takes it: the grid is laid out on a phone's size.)
        RecyclerView grid = pictures(picker);
        // 720 px is the 360 dp width at xhdpi's factor of two, and 1000 px gives height for both
        // cells.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1000);
        View check = null;
        // Stops at the first cell whose check box is visible; if none is, check stays null and the
        // click below throws.
        for (int i = 0; i < grid.getChildCount() && check == null; i++) {
            View cell = grid.getChildAt(i).findViewById(R.id.iv_resource_select_check);
            check = cell != null && cell.getVisibility() == View.VISIBLE ? cell : null;
        }
        check.performClick();
        // title_right_text confirms the selection, and the picker is expected to finish with the
        // pick as its result.
        picker.findViewById(R.id.title_right_text).performClick();
        UserJobs.await(picker::isFinishing);
        // Hands the picker's result code and data to the screen as its activity result, after
        // which the screen is expected to start the crop screen read next.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Accepts the crop without moving the crop area.
        cropper.findViewById(R.id.tv_cropImage_ok).performClick();
        UserJobs.await(cropper::isFinishing);
        // Returning the crop result to the screen leads to the upload that the caller's wait looks
        // for.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private static RecyclerView pictures(XLResourceSelectActivity picker) {
        // Returns the ImageSelectFragment's list once that fragment has a view, and null until
        // then, which the wait in pickAndCrop keeps retrying.
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageSelectFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.rv_list_resource_select);
            }
        }
        return null;
    }
}

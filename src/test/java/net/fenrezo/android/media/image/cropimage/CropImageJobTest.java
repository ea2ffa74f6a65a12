package net.fenrezo.android.media.image.cropimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.media.MediaTestServer;
import net.fenrezo.android.media.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Cropping a picture: the square in the frame is cut out and saved, and its file goes back to the
 * caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CropImageJobTest {

    @Test
    public void croppedSquareGoesBackToTheCaller() throws Exception {
        XLApp.init(RuntimeEnvironment.getApplication());
        XLLibCoreUtils.init();
        File picture = new File(Files.createTempDirectory("crop").toFile(), "photo.png");
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CropImageActivity.show(caller, picture.getPath(), 1f, 5);
        ShadowActivity.IntentForResult start = shadowOf(caller).getNextStartedActivityForResult();

        final CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, start.intent).setup().get();
        crop.findViewById(R.id.tv_cropImage_ok).performClick();
        MediaTestServer.waitUntil(crop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra(CropImageActivity.PARAM_CROP_IMAGE);
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertTrue(cropped.getWidth() > 0);
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }
}

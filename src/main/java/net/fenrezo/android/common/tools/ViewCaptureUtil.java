package net.fenrezo.android.common.tools;

import net.fenrezo.android.common.file.CacheFileUtils;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Pictures of what a view or the screen shows.
 */
public class ViewCaptureUtil {

    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap captureScreen(Activity activity) {
        return activity == null ? null : captureView(activity.getWindow().getDecorView());
    }

    /** The window's decor view drawn into a bitmap of the given config; null before layout. */
    public static Bitmap captureScreen(Activity activity, Bitmap.Config config) {
        return activity == null ? null : createBitmapFromView(activity.getWindow().getDecorView(), config);
    }

    public static Bitmap createBitmapFromView(View view, Bitmap.Config config) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), config);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves a picture of the screen in the image cache; its path, or null. */
    public static String captureAndSaveScreen(Activity activity) {
        Bitmap bitmap = captureScreen(activity);
        if (bitmap == null) {
            return null;
        }
        String path = CacheFileUtils.getCacheImagePath("screen_" + System.currentTimeMillis() + ".jpg");
        return BitmapUtil.saveBitmap(bitmap, path) ? path : null;
    }
}

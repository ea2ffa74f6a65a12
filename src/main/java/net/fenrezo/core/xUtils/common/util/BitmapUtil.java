package net.fenrezo.core.xUtils.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers of the old core: a small JPEG thumbnail of an image file, scaling down to a
 * drawable size, and a foreground drawn in the middle of a background.
 */
public final class BitmapUtil {

    /** The longest side of a thumbnail. */
    private static final int THUMB_SIZE = 200;
    /** The longest side a bitmap may have to be drawn (the usual texture limit). */
    private static final int MAX_SIZE = 4096;

    private BitmapUtil() {
    }

    /**
     * Writes a thumbnail of the image at path to thumbPath; null when the image can't be read or
     * the file can't be written.
     */
    public static File compressImageThumb(String path, String thumbPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longest / (options.inSampleSize * 2) >= THUMB_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File thumb = new File(thumbPath);
        File parent = thumb.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(thumb);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        return thumb;
    }

    /**
     * The bitmap itself when both sides fit MAX_SIZE, else a copy scaled down to fit.
     */
    public static Bitmap scaleBitmapByMaxSize(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= MAX_SIZE) {
            return bitmap;
        }
        float scale = (float) MAX_SIZE / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * The background in its own size with the foreground drawn in its middle.
     */
    public static Bitmap combineBitmap(Drawable background, Bitmap foreground) {
        int width = Math.max(1, background.getIntrinsicWidth());
        int height = Math.max(1, background.getIntrinsicHeight());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        background.setBounds(0, 0, width, height);
        background.draw(canvas);
        if (foreground != null) {
            canvas.drawBitmap(foreground, (width - foreground.getWidth()) / 2f, (height - foreground.getHeight()) / 2f, null);
        }
        return result;
    }
}

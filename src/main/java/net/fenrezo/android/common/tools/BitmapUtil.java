package net.fenrezo.android.common.tools;

import android.widget.ImageView;
import android.media.ExifInterface;
import android.graphics.Matrix;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loading, scaling, combining and saving pictures.
 */
public class BitmapUtil {
    /** The long side of an uploaded image's thumbnail. */
    private static final int THUMB_MAX_SIZE = 1280;
    private static final int THUMB_QUALITY = 80;

    /** The image of the file, sampled down to about maxWidth x maxHeight; null when it can't be read. */
    public static Bitmap getBitmapFromFile(File file, int maxWidth, int maxHeight) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while (maxWidth > 0 && maxHeight > 0
                && (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** The width that keeps width:height when height becomes newHeight. */
    public static int calcRatioWidth(int height, int newHeight, int width) {
        return height == 0 ? width : (int) ((long) width * newHeight / height);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap shrunk by the factor (15: a fifteenth of its width and height), as for a blur. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int factor) {
        if (bitmap == null || factor <= 1) {
            return bitmap;
        }
        return scaleBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor), Math.max(1, bitmap.getHeight() / factor));
    }

    /** The drawable's picture with overlay drawn in its centre. */
    public static Bitmap combineBitmap(BitmapDrawable background, Bitmap overlay) {
        Bitmap base = background.getBitmap();
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        if (overlay != null) {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(overlay, (result.getWidth() - overlay.getWidth()) / 2f,
                    (result.getHeight() - overlay.getHeight()) / 2f, null);
        }
        return result;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(path, bitmap, 100, Bitmap.CompressFormat.JPEG);
    }

    /** Writes the bitmap scaled down so that its longer side is at most size pixels. */
    public static boolean saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, int size) {
        if (bitmap != null && size > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > size) {
            float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return saveBitmap(path, bitmap, 100, format);
    }

    public static boolean saveBitmap(String path, Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            IOUtil.closeQuietly(out);
        }
    }

    /** Writes a smaller JPEG of the image at filePath to thumbPath; null when the image can't be read. */
    public static File compressImageThumb(String filePath, String thumbPath) {
        Bitmap bitmap = getBitmapFromFile(new File(filePath), THUMB_MAX_SIZE, THUMB_MAX_SIZE);
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > THUMB_MAX_SIZE) {
            float ratio = THUMB_MAX_SIZE / (float) longSide;
            bitmap = scaleBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio));
        }
        return saveBitmap(thumbPath, bitmap, THUMB_QUALITY, Bitmap.CompressFormat.JPEG) ? new File(thumbPath) : null;
    }

    /** The image of the file at path, sampled to about width x height and turned upright by its EXIF. */
    public static Bitmap getDegreeBitmap(String path, int width, int height) {
        Bitmap bitmap = getBitmapFromFile(new File(path), width, height);
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException ignored) {
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap scaled down so that its long side is at most 4096 pixels (what a view can draw). */
    public static Bitmap scaleBitmapByMaxSize(Bitmap bitmap) {
        final int max = 4096;
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= max) {
            return bitmap;
        }
        float ratio = max / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        return scaleBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio));
    }

    /** Shows the bitmap in the view at its own width-to-height ratio. */
    public static void bindImageAdjustViewBounds(Bitmap bitmap, ImageView imageView) {
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
    }

    public static boolean saveBitmapPNG(String path, Bitmap bitmap) {
        return saveBitmap(path, bitmap, 100, Bitmap.CompressFormat.PNG);
    }

    public static boolean saveBitmapJPEG(String path, Bitmap bitmap) {
        return saveBitmap(path, bitmap, 90, Bitmap.CompressFormat.JPEG);
    }
}

/*
 * Saves images and videos into shared storage and makes them visible to the gallery. The entry
 * points that take a View first ask for storage permission through XLPermissionHelper, and only
 * when it is granted run the save on XLExecutor.DEFAULT; a denial ends the flow with no callback.
 * Bitmaps are written as JPEG under a timestamp name, registered with MediaStore, and optionally
 * announced with a scan broadcast. Existing files are copied into a public directory and then
 * passed to MediaScannerConnection.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

/**
 * 多媒体内容刷新工具类
 */

public class MediaUtils {

    /**
     * Receives the saved path: the absolute path on success, an empty string on failure, null when
     * the bitmap was null.
     */
    public interface SaveCallBack {
        void saveFinish(String path);
    }

    public static void saveBitmapToGallery(final Context context, final View view, final Bitmap bitmap, final boolean isNotify, final SaveCallBack saveCallBack) {
        XLPermissionHelper.requestStoragePermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    // The save runs as an executor task, and saveFinish is invoked from inside
                    // that task after the save returns.
                    XLExecutor.DEFAULT.execute(new Runnable() {
                        @Override
                        public void run() {
                            String path = saveBitmapToGallery(context, bitmap, isNotify);
                            if (saveCallBack != null) {
                                saveCallBack.saveFinish(path);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 保存bitmap,保存成功后通知相册
     *
     * @param context  上下文,用于发送通知
     * @param bitmap   要保存的图片
     * @param isNotify true:保存成功后刷新多媒体
     * @return 返回图片地址
     */
    public static String saveBitmapToGallery(final Context context, final Bitmap bitmap, final boolean isNotify) {
        return saveBitmapToGallery(context, bitmap, isNotify, 100);
    }

    /*
    * 扩展保存,存在图片较大时,OOM风险,耗时
    * @param context:上下文用于发送刷新系统广播
    * @param bitmap:要保存的图片
    * @param isNotify:是否通知
    * @param quality:质量0-100
    */
    private static String saveBitmapToGallery(final Context context, final Bitmap bitmap, final boolean isNotify, int quality) {
        if (bitmap == null) {
            return null;
        }
        final String path;
        // The file name is the current time in milliseconds plus .jpg, so two saves in the same
        // millisecond target the same file.
        String fileName = String.valueOf(new Date().getTime()) + ".jpg";
        File file = new File(XLFileManager.getPhotoFile(XLDataType.Public, fileName));
        try {
            // The file is written first and insertImage is then given its path; an exception from
            // either step lands in the cleanup branch below.
            BitmapUtil.saveBitmap(file.getPath(), bitmap, quality, Bitmap.CompressFormat.JPEG);
            //MediaStore.Images.Media.insertImage 方法里会去进行复制操作
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (Exception e) {
            LogManager.e(e);
            //保存有错误清理掉指定了存储位置的文件
            if (file.exists()) {
                file.delete();
            }
            return "";
        } catch (OutOfMemoryError e) {
            System.gc(); // 提醒系统及时回收
            //保存有错误清理掉指定了存储位置的文件
            if (file.exists()) {
                file.delete();
            }
            // On memory failure the save is retried with quality lowered by 15 while it is above
            // 50: attempts run at 100, 85, 70, 55 and 40, and a failure at 40 returns an empty
            // string.
            if (quality > 50) {
                return saveBitmapToGallery(context, bitmap, isNotify, quality - 15);
            }
            return "";
        }
        path = file.getAbsolutePath();
        // Only a completed save reaches here; the scan broadcast is sent only when isNotify is
        // set.
        if (isNotify) {
            refreshMediaContent(context, path);
        }
        return path;
    }

    public static void saveImageToGallery(final Context context, final String filePath, final View view) {
        XLPermissionHelper.requestStoragePermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    XLExecutor.DEFAULT.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Images go to the public DCIM directory; saveVideoToGallery below
                            // uses MOVIES.
                            saveMediaToGallery(context, filePath, Environment.DIRECTORY_DCIM);
                        }
                    });
                }
            }
        });
    }

    public static void saveVideoToGallery(final Context context, final String filePath, final View view) {
        XLPermissionHelper.requestStoragePermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    XLExecutor.DEFAULT.execute(new Runnable() {
                        @Override
                        public void run() {
                            saveMediaToGallery(context, filePath, Environment.DIRECTORY_MOVIES);
                        }
                    });
                }
            }
        });

    }

    /**
     * Copies the file into the public directory under the same name. A file already there with
     * that name is overwritten, because FileOutputStream truncates; a file that already lies there
     * is only scanned. Failures are only printed, and no result is returned.
     */
    public static void saveMediaToGallery(Context context, String filePath, String directory) {
        File sourceFile = new File(filePath);
        File destinationDir = Environment.getExternalStoragePublicDirectory(directory);
        File destinationFile = new File(destinationDir, sourceFile.getName());
        // The target directory is created before copying; the result of mkdirs is not checked.
        destinationDir.mkdirs();

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Canonical paths are compared so a source already at the destination is not opened
            // for read and write at once, which would truncate it before it is read.
            if (sourceFile.getCanonicalPath().equals(destinationFile.getCanonicalPath())) {
                MediaScannerConnection.scanFile(context.getApplicationContext(),
                        new String[]{destinationFile.toString()}, null, null);
                return;
            }
            inputStream = new FileInputStream(sourceFile);
            outputStream = new FileOutputStream(destinationFile);
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            byte[] buffer = new byte[1024];

            int nRead = 0;

            while ((nRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, nRead);
            }
            // Streams are closed before the scan so the scanner sees the complete file; the
            // finally block closes them again quietly for the failure paths.
            inputStream.close();
            outputStream.close();
            //设置保存系统相册之后文件不会自动刷新
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    new String[]{destinationFile.toString()}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(inputStream);
            IOUtil.closeQuietly(outputStream);
        }
    }

    /**
     * 刷新多媒体内容
     *
     * @param context 上下文用于发送通知
     */
    public static void refreshMediaContent(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }

    /**
     * 刷新指定的多媒体内容
     *
     * @param context 上下文,用于发送通知
     * @param path    要刷新的多媒体地址
     */
    public static void refreshMediaContent(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }


}

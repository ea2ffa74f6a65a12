/*
 * Saves images and videos into the device's shared media. A bitmap is inserted through MediaStore,
 * while image and video files are copied into the public DCIM or Movies directory and then
 * scanned. Each public save method asks for storage permission first and, only when it is granted,
 * does the work on XLExecutor.DEFAULT. The call therefore returns before the media is saved, and a
 * denial is silent.
 */
package net.fenrezo.commons.tools.media;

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
import net.fenrezo.android.common.tools.IOUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;

public class MediaUtils {
    /**
     * A null bitmap returns before any permission request. The image is titled with the current
     * time in milliseconds, and afterwards a scan is requested for the whole external storage
     * root.
     */
    public static void saveBitmapToGallery(final Context context, View permissionView, final Bitmap bm) {
        if (bm == null) {
            return;
        }
        XLPermissionHelper.requestStoragePermission(permissionView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    XLExecutor.DEFAULT.execute(new Runnable() {
                        @Override
                        public void run() {
                            long l = new Date().getTime();
                            MediaStore.Images.Media.insertImage(context.getContentResolver(), bm, String.valueOf(l), "");
                            refreshMediaContent(context);
                        }
                    });
                }
            }
        });
    }


    /**
     * Image files go to the public DCIM directory under their own file name.
     */
    public static void saveImageToGallery(final Context context, final String filePath, View permissionView) {
        XLPermissionHelper.requestStoragePermission(permissionView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    XLExecutor.DEFAULT.execute(new Runnable() {
                        @Override
                        public void run() {
                            saveMediaToGallery(context, filePath, Environment.DIRECTORY_DCIM);
                        }
                    });
                }
            }
        });
    }

    /**
     * Video files go to the public Movies directory under their own file name.
     */
    public static void saveVideoToGallery(final Context context, final String filePath, View permissionView) {
        XLPermissionHelper.requestStoragePermission(permissionView, new XLPermissionHelper.IPermissionCallBack() {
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
     * Copies the file under its own name into the public directory for type, overwriting a file of
     * the same name; a file that already lies there is only scanned. This runs on the caller's
     * thread. Any failure is printed and swallowed, and the scan runs only after the whole copy.
     */
    public static void saveMediaToGallery(Context context, String filePath, String type) {
        File file = new File(filePath);
        File directory = Environment.getExternalStoragePublicDirectory(type);
        File newFile = new File(directory, file.getName());
        directory.mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            // Comparing canonical paths detects a file that already lies in the target directory
            // even when its path is written another way; opening it for output would truncate it
            // before it could be read.
            if (file.getCanonicalPath().equals(newFile.getCanonicalPath())) {
                MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{newFile.toString()}, null, null);
                return;
            }
            in = new FileInputStream(file);
            out = new FileOutputStream(newFile);

            // Copies in 1 KB chunks, writing only len bytes because the last read may fill only
            // part of buf.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Closing both streams before the scan makes the whole file visible to the scanner.
            // The finally block closes them again quietly, which also covers the error path.
            in.close();
            out.close();
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{newFile.toString()}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(out);
        }
    }

    public static void refreshMediaContent(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }
}

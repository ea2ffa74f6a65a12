package net.fenrezo.android.core.file;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import java.io.File;

import net.fenrezo.android.core.common.XLApp;

/**
 * Feature:解决7.0
 */

public class XLUriHelper {

    private static final String SCHEMA_FILE = "file://";

    private static final int READ_WRITE_URI_PERMISSION = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

    public static void setData(Intent intent, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setData(getFileUri(file));
            intent.addFlags(READ_WRITE_URI_PERMISSION);
        } else {
            intent.setData(Uri.fromFile(file));
        }
    }


    public static void setData(Intent intent, Uri data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setData(data);
            intent.addFlags(READ_WRITE_URI_PERMISSION);
        } else {
            intent.setData(data);
        }
    }

    public static void setDataAndType(Intent intent, File file, String type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(getFileUri(file), type);
            intent.addFlags(READ_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }

    public static void setDataAndType(Intent intent, Uri data, String type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(data, type);
            intent.addFlags(READ_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(data, type);
        }
    }

    public static Uri parseUri(@NonNull String uriStr) {
        if (uriStr.startsWith(SCHEMA_FILE)) {
            String path = Uri.decode(uriStr.substring(SCHEMA_FILE.length()));
            return getFileUri(new File(path));
        }
        return Uri.parse(uriStr);
    }

    public static Uri getFileUri(File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? getFileUri24(file)
                : Uri.fromFile(file);
    }

    /**
     * FileProvider throws IllegalArgumentException if the file lies outside the paths configured
     * for this authority.
     */
    private static Uri getFileUri24(File file) {
        return FileProvider.getUriForFile(XLApp.get(),
                XLApp.get().getPackageName() + XLFileProvider.AUTHORITIES,
                file);
    }

}

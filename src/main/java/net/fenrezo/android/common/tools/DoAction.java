/*
 * Builds intents that hand work to other apps, adding FLAG_ACTIVITY_NEW_TASK where the context
 * need not be an activity. Before starting, many methods ask checkIntentAvailable whether any
 * activity resolves the intent. When none does, they show a ToastUtil message or do nothing,
 * rather than letting startActivity throw. The camera methods pick a file through CacheFileUtils,
 * pass its file URI as EXTRA_OUTPUT and return its path. The caller must keep that path to read
 * the result in onActivityResult under the same requestCode. searchInstalledApk yields the
 * ActivityInfo that openApp starts.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.MimeTypeMap;

import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.file.XLFileExtension;

import java.io.File;
import java.util.List;

/**
 * Hands work to other apps: open a file, an installed app, the market, system settings, the camera.
 */
public class DoAction {

    public static void openFileBySys(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), getMIMEType(file));
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            ToastUtil.shortShow(context, "系统不支持的文件类型");
        }
    }

    private static String getMIMEType(File file) {
        String extension = XLFileExtension.getFileExtension(file.getName());
        // The extension is lowercased before the lookup, so "PDF" finds the same type as "pdf"; a
        // null extension leaves the type null.
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if ("apk".equalsIgnoreCase(extension)) {
            // The package-archive type is forced for apk so the system installer is the handler.
            type = "application/vnd.android.package-archive";
        }
        return type == null ? "*/*" : type;
    }

    /** The launcher activity of the first of the apps that is installed, or null when none is. */
    public static ActivityInfo searchInstalledApk(Context context, String... packageNames) {
        // The argument order is the priority: for ("a", "b") with both installed, the result is
        // a's launcher activity.
        for (String packageName : packageNames) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageName);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
            if (list != null && !list.isEmpty()) {
                // When a package has several launcher activities, the first one the package
                // manager reports is used.
                return list.get(0).activityInfo;
            }
        }
        return null;
    }

    public static void openApp(Context context, ActivityInfo activityInfo) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The explicit component starts exactly the activity that searchInstalledApk found.
        intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.shortShow(context, "打开失败");
        }
    }

    /** Starts an installed app; shows message when it can't. */
    public static void goApp(Context context, String packageName, String message) {
        // This is null when the package isn't installed or has no launcher activity, and the
        // caller's message is shown then.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtil.shortShow(context, message);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike openApp, this start isn't wrapped in a catch.
        context.startActivity(intent);
    }

    public static void goMarket(Context context, String packageName) {
        // Only apps handling the market scheme resolve this; without one the "no market found"
        // toast appears.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (checkIntentAvailable(context, intent)) {
            context.startActivity(intent);
        } else {
            ToastUtil.shortShow(context, "未找到应用市场");
        }
    }

    public static boolean checkIntentAvailable(Context context, Intent intent) {
        // A null context gives false. MATCH_DEFAULT_ONLY counts only activities accepting
        // CATEGORY_DEFAULT, which is what an implicit startActivity needs.
        return context != null && !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static void jumpToAppSettingView(Context context) {
        // The "package:" URI selects this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // setFlags replaces any earlier flags with NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jumpToStorageSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        // Devices without a storage settings screen land on the app's details page instead.
        if (checkIntentAvailable(activity, intent)) {
            activity.startActivity(intent);
        } else {
            jumpToAppSettingView(activity);
        }
    }

    public static void openFolder(Context context, String folder) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The folder's file URI is only a starting hint for the picker; when nothing resolves, the
        // call does nothing.
        intent.setDataAndType(Uri.fromFile(new File(folder)), "*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (checkIntentAvailable(context, intent)) {
            context.startActivity(intent);
        }
    }

    /** Opens the camera for a video into a new file; the file's path (null when no camera app). */
    public static String takeVideo(Activity activity, int requestCode) {
        // The path is chosen before the check, so a null return leaves it unused.
        File file = CacheFileUtils.getNewFile("/videos", ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        if (checkIntentAvailable(activity, intent)) {
            activity.startActivityForResult(intent, requestCode);
            return file.getPath();
        }
        return null;
    }

    public static void takePhotoByPath(Activity activity, String filePath, int requestCode) {
        Intent intent = photoIntent(filePath);
        // When no camera app resolves the intent, this overload does nothing and gives no
        // feedback.
        if (checkIntentAvailable(activity, intent)) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void takePhotoByPath(Fragment fragment, String filePath, int requestCode) {
        Intent intent = photoIntent(filePath);
        // A detached fragment has a null context, which makes the check false, so nothing starts.
        if (checkIntentAvailable(fragment.getContext(), intent)) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    private static Intent photoIntent(String filePath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size photo to this URI instead of returning a thumbnail in
        // the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        return intent;
    }

    /** Opens the camera for a photo into a new file; the file's path (null when no camera app). */
    public static String tryTakePhoto(Activity activity, View hookView, int requestCode) {
        File file = CacheFileUtils.getNewFile("/jpgs", ".jpg");
        Intent intent = photoIntent(file.getPath());
        if (!checkIntentAvailable(activity, intent)) {
            ToastUtil.shortShow(activity, "未找到相机");
            return null;
        }
        activity.startActivityForResult(intent, requestCode);
        // The returned path is the only link to the photo, since the camera writes there and not
        // into the result intent.
        return file.getPath();
    }

    /** As tryTakePhoto, with the result going back to the fragment. */
    public static String tryTakePhoto(Fragment fragment, View hookView, int requestCode) {
        File file = CacheFileUtils.getNewFile("/jpgs", ".jpg");
        Intent intent = photoIntent(file.getPath());
        if (!checkIntentAvailable(fragment.getContext(), intent)) {
            ToastUtil.shortShow(fragment.getContext(), "未找到相机");
            return null;
        }
        fragment.startActivityForResult(intent, requestCode);
        // The result arrives in the fragment's onActivityResult with this requestCode.
        return file.getPath();
    }

    /** Opens a document picker for files of the MIME types. */
    public static void tryPickFile(Activity activity, String[] mimeTypes, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        if (checkIntentAvailable(activity, intent)) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            ToastUtil.shortShow(activity, "您的手机不支持选择文件");
        }
    }
}

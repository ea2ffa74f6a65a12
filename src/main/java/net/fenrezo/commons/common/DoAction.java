/*
 * Static helpers that build and start intents for common hand-offs to other apps: launching an
 * installed app or its store page, opening a URL, showing this app's settings page, picking files,
 * taking photos and viewing a local file. The pick and photo helpers first ask for storage or
 * camera permission through XLPermissionHelper and start the picker or camera only in the granted
 * callback, so the result comes back later to the caller's onActivityResult under the given
 * request code. The photo helpers return the target file path at once, before permission is
 * decided, so the caller must keep it to read the image when the result arrives. File viewing
 * resolves a File from a URI string or a path and picks a MIME type from the file extension via
 * XLConstant.MIME_MAP_TABLE.
 */
package net.fenrezo.commons.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.commons.tools.IntentFilePicker;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.permission.XLPermissionHelper;

public class DoAction {


    /**
     * 跳转到其他app
     *
     * @param activity
     * @param packageName
     */
    public static void goApp(Context activity, String packageName, String message) {
        Intent intent;
        PackageManager packageManager = activity.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry; in that case, or if starting throws, message is shown as a toast
        // instead.
        intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            try {
                activity.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
                ToastUtil.toastBottom(activity, message);
            }
        } else {
            ToastUtil.toastBottom(activity, message);
        }
    }

    /**
     * 跳转到市场
     *
     * @param activity
     */
    public static void goMarket(Context activity, String packageName) {
        // Unlike goApp, nothing here catches an exception from startActivity, so it reaches the
        // caller.
        String uri = "market://details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        activity.startActivity(intent);
    }

    public static void goBower(Context context, String url) {
        Intent goBower = new Intent();
        // Same action as Intent.ACTION_VIEW; the URL's scheme decides which app receives it.
        goBower.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        goBower.setData(uri);
        context.startActivity(goBower);
    }

    public static void tryPickFile(final Fragment fragment, final int requestCode) {
        // fragment.getView() is the anchor passed to the permission helper; the file picker opens
        // only on grant, and a denial calls nothing here.
        XLPermissionHelper.requestStoragePermission(fragment.getView(),
                new XLPermissionHelper.IPermissionCallBack() {
                    @Override
                    public void onResult(boolean isGranted) {
                        if (isGranted) {
                            IntentFilePicker.openFile(fragment, requestCode);
                        }
                    }
                });
    }

    public static void tryPickImage(final Fragment fragment, final int requestCode, final String title) {
        XLPermissionHelper.requestStoragePermission(fragment.getView(),
                new XLPermissionHelper.IPermissionCallBack() {
                    @Override
                    public void onResult(boolean isGranted) {
                        if (isGranted) {
                            IntentFilePicker.openFile(fragment, "image/*", title, requestCode);
                        }
                    }
                });
    }

    public static void tryPickVideo(final Fragment fragment, final int requestCode, final String title) {
        XLPermissionHelper.requestStoragePermission(fragment.getView(),
                new XLPermissionHelper.IPermissionCallBack() {
                    @Override
                    public void onResult(boolean isGranted) {
                        if (isGranted) {
                            IntentFilePicker.openFile(fragment, "*/*", title, requestCode);
                        }
                    }
                });
    }
    //region 拍照相关

    public static String tryTakePhoto(Activity activity, View view, int requestCode) {
        // The default file name is the current time in milliseconds followed by ".jpg".
        return tryTakePhoto(activity, view, requestCode, String.valueOf(System.currentTimeMillis()) + ".jpg");
    }

    public static String tryTakePhoto(Fragment fragment, View view, int requestCode) {
        return tryTakePhoto(fragment, view, requestCode, String.valueOf(System.currentTimeMillis()) + ".jpg");
    }


    public static String tryTakePhoto(final Activity activity, View view, final int requestCode, String fileName) {
        // The path is fixed now and returned before the permission callback runs; on denial no
        // file is created but the path is still returned.
        final String filePath = CacheFileUtils.getCacheImagePath(fileName);
        XLPermissionHelper.requestCameraPermission(view,
                new XLPermissionHelper.IPermissionCallBack() {
                    @Override
                    public void onResult(boolean isGranted) {
                        if (isGranted) {
                            DoAction.takePhotoByPath(activity, filePath, requestCode);
                        }
                    }
                });
        return filePath;
    }

    public static String tryTakePhoto(final Fragment fragment, View view, final int requestCode, String fileName) {
        final String filePath = CacheFileUtils.getCacheImagePath(fileName);
        XLPermissionHelper.requestCameraPermission(view,
                new XLPermissionHelper.IPermissionCallBack() {
                    @Override
                    public void onResult(boolean isGranted) {
                        if (isGranted) {
                            DoAction.takePhotoByPath(fragment, filePath, requestCode);
                        }
                    }
                });
        return filePath;
    }

    /**
     * The Activity variant delivers the camera result to the activity's onActivityResult, the
     * Fragment variant to the fragment's.
     */
    private static String takePhotoByPath(Activity activity, String photoPath, int requestCode) {
        File file = new File(photoPath);
        Intent intent = getTakePhotoIntent(file);
        activity.startActivityForResult(intent, requestCode);
        return file.getPath();
    }

    private static String takePhotoByPath(Fragment fragment, String photoPath, int requestCode) {
        File file = new File(photoPath);
        Intent intent = getTakePhotoIntent(file);
        fragment.startActivityForResult(intent, requestCode);
        return file.getPath();
    }


    /**
     * Any existing file at the path is deleted and an empty one created, so an earlier photo there
     * is not left behind; an IOException is only printed and the intent is still built.
     */
    private static Intent getTakePhotoIntent(File file) {
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri imageUri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        return intent;
    }

    //endregion

    /**
     * 进入应用Setting 界面
     *
     * @param context
     */
    public static void jumpToAppSettingView(Context context) {
        // The package: URI points the settings screen at this app's own detail page; NEW_TASK lets
        // a non-Activity context start it.
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                , Uri.parse("package:" + context.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 优先打开openFileUri指向的文件，不存在时打开openFilePath
     *
     * @param context
     * @param openFilePath
     * @param openFileUri
     */
    public static void openFileBySys(Context context, String openFilePath, String openFileUri) {
        // Nothing happens when both inputs are empty.
        if (TextUtils.isEmpty(openFilePath) && TextUtils.isEmpty(openFileUri)) {
            return;
        }
        File file = null;
        if (!TextUtils.isEmpty(openFileUri)) {
            if (openFileUri.startsWith("file://")) {
                try {
                    file = new File(new URI(openFileUri));
                } catch (URISyntaxException e) {
                    file = new File(openFileUri);
                    e.printStackTrace();
                }
            } else {
                file = new File(openFileUri);
            }
        }
        // If the URI gave no existing file, openFilePath is used instead, or nothing happens when
        // it is empty; openFilePath itself is not checked for existence.
        if (file == null || !file.exists()) {
            if (TextUtils.isEmpty(openFilePath)) {
                return;
            }
            file = new File(openFilePath);
        }
        openFileBySys(context, file);
    }

    public static void openFileBySys(Context context, File file) {
        Intent intent = new Intent();
        // NEW_TASK because the context may not be an Activity; when no app can view the type, the
        // exception is caught and a toast is shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type;
        type = getMIMEType(file);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, type);
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtil.shortShow(context, "系统不支持的文件类型");
        }
    }

    private static String getMIMEType(File file) {

        String type = "*/*";
        String fName = file.getName();
        //获取后缀名前的分隔符"."在fName中的位置。
        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        /* 获取文件的后缀名 */
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if (end.equals("")) {
            return type;
        }
        //在MIME和文件类型的匹配表中找到对应的MIME类型。
        for (int i = 0; i < XLConstant.MIME_MAP_TABLE.length; i++) {
            if (end.equals(XLConstant.MIME_MAP_TABLE[i][0])) {
                type = XLConstant.MIME_MAP_TABLE[i][1];
            }
        }
        return type;
    }


}

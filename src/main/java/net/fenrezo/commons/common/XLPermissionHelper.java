/*
 * Requests Android runtime permissions through RxPermissions and reports the outcome to an
 * IPermissionCallBack. When the reported value is false and an anchor view was given, a long
 * Snackbar shows a tip string with a button that opens this app's settings page via
 * DoAction.jumpToAppSettingView and records that in SettingUtil. The storage, audio, camera and
 * camera-plus-audio helpers fix both the permission list and the tip string, and every one of them
 * also asks for external storage read and write.
 */
package net.fenrezo.commons.common;

import android.Manifest;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;

import net.fenrezo.commons.R;
import net.fenrezo.commons.datacache.SettingUtil;
import net.fenrezo.android.common.permission.RxPermissions;

import rx.functions.Action1;

/**
 * 申请通用权限
 */
public class XLPermissionHelper {

    /**
     * Passes a null view, so a denial reaches only the callback and no Snackbar is shown.
     */
    public static void requestPermission(@StringRes int tipText, IPermissionCallBack callBack, String... permissions) {
        requestPermission(null, tipText, callBack, permissions);
    }

    /**
     * @param view
     * @param tipRes    权限被拒绝时提示的文案
     * @param callBack
     * @param permissions
     */
    public static void requestPermission(final View view,
                                         final @StringRes int tipRes,
                                         final IPermissionCallBack callBack, String... permissions) {
        RxPermissions.getInstance()
                .request(permissions)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // The callback is optional and gets each Boolean the request emits; it
                        // runs before the Snackbar is shown on a false value.
                        if (callBack != null) {
                            callBack.onResult(aBoolean);
                        }
                        if (!aBoolean && view != null) {
                            showPermissionSnackBar(view, tipRes);
                        }
                    }
                });
    }

    //所有的文件读写统一为这个权限
    public static void requestStoragePermission(View view, IPermissionCallBack callBack) {
        requestPermission(view, R.string.permission_storage, callBack,
                Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    public static void requestRecordAudioPermission(View view, IPermissionCallBack callBack) {
        requestPermission(view, R.string.permission_audio, callBack, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestCameraPermission(View view, IPermissionCallBack callBack) {
        requestPermission(view, R.string.permission_camera, callBack, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestCameraAndRecordAudioPermission(View view, IPermissionCallBack callBack) {
        requestPermission(view, R.string.permission_cameraRecordAudio, callBack
                , Manifest.permission.CAMERA
                , Manifest.permission.RECORD_AUDIO
                , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 申请权限回调接口
     */
    public interface IPermissionCallBack {
        /**
         * granted is the Boolean value the permission request emitted.
         */
        void onResult(boolean granted);
    }

    /**
     * Snack Bar
     *
     * @param view
     * @param tipText
     */
    public static void showPermissionSnackBar(final View view, @StringRes int tipText) {
        // Without an anchor view there is nothing to attach the Snackbar to, so nothing is shown.
        if (view == null) {
            return;
        }
        final String str = view.getContext().getString(R.string.permission_button);
        Snackbar snackbar = Snackbar.make(view, view.getContext().getString(tipText), Snackbar.LENGTH_LONG);
        snackbar.setAction(str, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoAction.jumpToAppSettingView(v.getContext());
                // Records through SettingUtil that the user was sent to system settings from this
                // Snackbar.
                SettingUtil.setIsFromSystemSetting(true);
            }
        });
        snackbar.show();

    }

}

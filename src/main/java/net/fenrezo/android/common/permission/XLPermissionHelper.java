/*
 * Asks the user for one or more runtime permissions through RxPermissions and reports a single
 * granted flag to an optional callback. When the answer is no, it shows the given alert text. With
 * a view, that is a Snackbar whose button leads to the app's settings screen; without one, it is a
 * toast. The request* helpers pair a permission set with its alert string and delegate to the main
 * request method.
 */
package net.fenrezo.android.common.permission;

import android.Manifest;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLErrorReporter;

import rx.functions.Action1;

public class XLPermissionHelper {

    /**
     * Without a view, a plain denial ends in a toast rather than a Snackbar.
     */
    public static void requestPermission(@StringRes final int alertTextRes, final IPermissionCallBack permissionCallBack, String... permissions) {
        requestPermission(null, alertTextRes, permissionCallBack, permissions);
    }

    public static void requestPermission(final View hookView, @StringRes final int alertTextRes, final IPermissionCallBack permissionCallBack, String... permissions) {
        RxPermissions
                .getInstance()
                .request(permissions)
                .subscribe(new Action1<Boolean>() {
                               @Override
                               public void call(Boolean granted) {
                                   // The callback runs before the notice, for both outcomes.
                                   if (permissionCallBack != null) {
                                       permissionCallBack.onResult(granted);
                                   }
                                   if (!granted) {
                                       showPermissionDenyNotify(hookView, alertTextRes);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors other than SecurityException go to the error reporter and
                                // the callback is not called, so a caller waiting on onResult gets
                                // no answer.
                                if (!(throwable instanceof SecurityException)) {
                                    XLErrorReporter.get().handle(throwable);
                                    return;
                                }
                                if (permissionCallBack != null) {
                                    permissionCallBack.onResult(false);
                                }
                                // Unlike the success path, a SecurityException with no view shows
                                // no toast.
                                if (hookView != null) {
                                    showPermissionDenyNotify(hookView, alertTextRes);
                                }

                            }
                        });
    }

    public static void requestInternetPermission(View hookView, IPermissionCallBack permissionCallBack) {
        // Storage write is requested together with internet, under the internet alert text.
        requestPermission(hookView, R.string.permission_internet, permissionCallBack, Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestStoragePermission(View hookView, IPermissionCallBack permissionCallBack) {
        requestPermission(hookView, R.string.permission_storage, permissionCallBack,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestRecordAudioPermission(View hookView, IPermissionCallBack permissionCallBack) {
        requestPermission(hookView, R.string.permission_audio, permissionCallBack,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestCameraPermission(View hookView, IPermissionCallBack permissionCallBack) {
        requestPermission(hookView, R.string.permission_camera, permissionCallBack,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestCameraAndRecordAudioPermission(View hookView, IPermissionCallBack permissionCallBack) {
        requestPermission(hookView, R.string.permission_cameraRecordAudio, permissionCallBack,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestLocationPermission(View hookView, IPermissionCallBack permissionCallBack) {
        requestPermission(hookView, R.string.permission_location, permissionCallBack,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
    }

    /**
     * The Wi-Fi set also asks for the location permissions, all under one alert text.
     */
    public static void requestWiFiPermission(View hookView, IPermissionCallBack permissionCallBack) {
        requestPermission(hookView, R.string.permission_wifi, permissionCallBack,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
    }

    /**
     * Also callable on its own. A null view, or any exception while building the Snackbar, falls
     * back to a toast of the same text.
     */
    public static void showPermissionDenyNotify(View hookView, @StringRes int alertTextRes) {
        if (hookView == null) {
            ToastUtil.xToast(alertTextRes);
            return;
        }
        try {
            String jumpToAppSetting = hookView.getContext().getString(R.string.permission_button);
            Snackbar snackbar = Snackbar.make(hookView, hookView.getContext().getString(alertTextRes), Snackbar.LENGTH_LONG);
            // The action button hands the clicked view's context to DoAction.jumpToAppSettingView.
            snackbar.setAction(jumpToAppSetting, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DoAction.jumpToAppSettingView(view.getContext());
                }
            });
            snackbar.show();
        } catch (Exception e) {
            ToastUtil.xToast(alertTextRes);
        }
    }

    /**
     * onResult gets false both on denial and on SecurityException, and is not called for other
     * errors.
     */
    public interface IPermissionCallBack {
        void onResult(boolean granted);
    }

}

/*
 * Checks whether any location provider is on and, if none is, asks the user through a popup to
 * open the system location settings. checkAndOpenGPS returns at once when location is already
 * available. Otherwise the popup's positive button calls openGPS, which starts the settings screen
 * for a result under the given request code. When no activity can handle that screen, a toast asks
 * the user to go there by hand.
 */
package net.fenrezo.app.oa.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;

/**
 * GPS辅助类
 */
public class GpsUtils {

    /**
     * gps设置页面RequestCode
     */
    public static final int REQUEST_CODE_SETTING_GPS = 5621;

    /**
     * 判断GPS有没启动
     */
    public static final boolean isGPSOpen(final Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // No LocationManager is treated the same as location being off.
        if (locationManager == null) {
            return false;
        }
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider counts as open, so a device with only network location enabled passes
        // the check.
        return gps || network;
    }

    /**
     * 打开GPS
     */
    public static final void openGPS(final Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The settings screen is only started when some activity can handle the intent; otherwise
        // the toast below is shown instead.
        if (DoAction.checkIntentAvailable(activity, intent)) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            ToastUtil.xToast("请自行前往系统设置页面进行操作");
        }
    }

    public static void checkAndOpenGPS(final Activity activity, View parentView) {
        // Defaults to REQUEST_CODE_SETTING_GPS, so callers match the returned result against that
        // constant.
        checkAndOpenGPS(activity, parentView, REQUEST_CODE_SETTING_GPS);
    }

    /**
     * 检查并且启动GPS
     */
    public static void checkAndOpenGPS(final Activity activity, View parentView, final int requestCode) {
        if (isGPSOpen(activity)) {
            return;
        }
        new XLAlertPopup.Builder(activity, parentView)
                .setTitle("提示")
                .setContent("您的手机尚未开启定位服务，导致无法使用此功能")
                .setPositiveText("前往开启")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        // Only the positive button opens the settings; the negative button does
                        // nothing further in this listener.
                        if (isPositive) {
                            openGPS(activity, requestCode);
                        }
                    }
                })
                .build().show();
    }
}

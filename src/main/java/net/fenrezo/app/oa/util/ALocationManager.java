/*
 * Wraps an AMap location client to fetch one position and report it as a "longitude,latitude"
 * string. The constructor builds and configures the client. startLocation stores the callback and
 * starts locating. The first result stops the client, then calls onSuccess or onFail. onDestroy
 * releases the client.
 */
package net.fenrezo.app.oa.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import net.fenrezo.android.core.common.XLApp;

import java.util.Locale;

public class ALocationManager implements AMapLocationListener {
    private AMapLocationClient mLocationClient;
    private OnLocationListener mOnLocationListener;

    public ALocationManager() {
        init();
    }

    /**
     * Each call creates a new client and attaches this object as its listener, so calling it again
     * replaces the client held here.
     */
    public void init() {
        mLocationClient = new AMapLocationClient(XLApp.get());
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //设置定位场景：签到
        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        locationOption.setOnceLocationLatest(false);
        // No address lookup is requested, because only coordinates are reported.
        locationOption.setNeedAddress(false);
        mLocationClient.setLocationOption(locationOption);
    }

    public void startLocation(OnLocationListener onLocationListener) {
        // Each call replaces the previous listener, so a result from an earlier start goes to the
        // latest listener.
        mOnLocationListener = onLocationListener;
        mLocationClient.startLocation();
    }

    /**
     * This releases the client; startLocation needs init() to run again after this.
     */
    public void onDestroy() {
        mLocationClient.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // 收到结果后停止定位
        mLocationClient.stopLocation();

        // Without a listener the result is dropped, but the client has still been stopped.
        if (mOnLocationListener == null) {
            return;
        }

        // A null result and any non-zero getErrorCode() both count as failure.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            mOnLocationListener.onFail();
        } else {
            // 定位成功，回调"经度,纬度"
            mOnLocationListener.onSuccess(String.format(Locale.US, "%f,%f", aMapLocation.getLongitude(), aMapLocation.getLatitude()));
        }
    }

    public interface OnLocationListener {
        void onSuccess(String location);

        void onFail();
    }
}

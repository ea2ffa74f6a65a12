/*
 * Keeps one process-wide cache of the device location, filled by Android LocationManager updates
 * and by last-known fixes. startMonitor registers a caller and lazily starts updates from the best
 * enabled provider. stopMonitor unregisters a caller and stops updates once none remains. Monitors
 * are only tracked, never notified: each update just replaces mLocation, which getLocation and
 * getLocationGPS read and which stays null until the first fix. getLocation also retries setup, so
 * setup happens on whichever call first finds location permission and an enabled provider.
 */
package net.fenrezo.app.oa.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;

public class XLLocationManager {

    private static final String TAG = "XLLocationManager";

    /**
     * Minimum time in milliseconds between updates, as passed to requestLocationUpdates.
     */
    private static final long MIN_UPDATE_DURATION = 1000;

    /**
     * Minimum movement in meters between updates.
     */
    private static final long MIN_UPDATE_DISTANCE = 10;

    private Context mContext;

    private Location mLocation;

    private Set<ILocationMonitor> mILocationMonitors;

    private LocationManager mLocationManager;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile XLLocationManager instance;

    private XLLocationManager(Context context) {
        mContext = context;
        mILocationMonitors = new HashSet<>();
    }

    public static XLLocationManager getInstance() {
        if (instance == null) {
            synchronized (XLLocationManager.class) {
                if (instance == null) {
                    // Built with XLApp.get(), so the singleton holds the application object rather
                    // than any screen.
                    instance = new XLLocationManager(XLApp.get());
                }
            }
        }
        return instance;
    }

    /**
     * A monitor already in the set is not added twice, so a single stopMonitor call removes it.
     */
    public synchronized void startMonitor(@NonNull ILocationMonitor monitor) {
        mILocationMonitors.add(monitor);

        checkAndInit();
    }

    /**
     * Initializes while no updates are registered. Without location permission or an enabled
     * provider it stays uninitialized and is retried on the next startMonitor or getLocation call.
     */
    private void checkAndInit() {
        // A null mLocationManager means updates are not registered; stopMonitor resets it to null
        // so that a later call registers again.
        if (mLocationManager == null) {
            if (!checkPermission()) {
                return;
            }
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            String provider = getBestProvider();
            if (provider == null) {
                // Resetting to null makes the check above retry later instead of treating setup as
                // done.
                mLocationManager = null;
                return;
            }
            mLocationManager.requestLocationUpdates(provider, MIN_UPDATE_DURATION, MIN_UPDATE_DISTANCE, mLocationListener);
            // Seeds mLocation from a cached fix so that getLocation can answer before the first
            // update arrives.
            getLastKnownLocation();
        }
    }

    /**
     * Tries GPS, then network, then passive. If all three return null, the previous mLocation is
     * kept, because setLocation ignores null.
     */
    private void getLastKnownLocation() {
        Location location = getGPSLocation();
        if (location == null) {
            location = getNetworkLocation();
        }
        if (location == null) {
            location = getPassiveLocation();
        }

        setLocation(location);
    }

    private Location getGPSLocation() {
        if (checkPermission() && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        return null;
    }

    private Location getNetworkLocation() {
        if (checkPermission() && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return null;
    }

    private Location getPassiveLocation() {
        if (checkPermission() && mLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            return mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        return null;
    }

    private String getBestProvider() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setCostAllowed(true);

        // With enabledOnly true, this returns null when no matching provider is enabled, which
        // checkAndInit treats as not ready.
        return mLocationManager.getBestProvider(criteria, true);
    }

    public synchronized void stopMonitor(ILocationMonitor monitor) {
        mILocationMonitors.remove(monitor);

        // Updates stop only after the last monitor leaves; stopping a monitor that was never added
        // also runs this check.
        if (CommonUtil.isEmpty(mILocationMonitors)) {
            if (mLocationManager != null) {
                mLocationManager.removeUpdates(mLocationListener);
                mLocationManager = null;
            }
        }
    }

    @Nullable
    public Location getLocation() {
        // This may start updates even when no monitor is registered; they are removed only by a
        // stopMonitor call that leaves the set empty.
        checkAndInit();
        return mLocation;
    }

    /**
     * 经度,纬度
     */
    public String getLocationGPS() {
        Location location = getLocation();
        if (location == null) {
            return null;
        }

        // Longitude comes first, with six decimals, and Locale.US keeps the decimal point from
        // becoming a comma. For example, longitude 116.4 and latitude 39.9 give
        // "116.400000,39.900000".
        return String.format(Locale.US, "%f,%f", location.getLongitude(), location.getLatitude());
    }

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            setLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (!checkPermission()) {
                return;
            }

            // Re-registers the same listener with the current best provider; Android replaces that
            // listener's earlier request.
            mLocationManager.requestLocationUpdates(getBestProvider(), MIN_UPDATE_DURATION, MIN_UPDATE_DISTANCE, mLocationListener);
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    private void setLocation(@Nullable Location location) {
        if (location != null) {
            mLocation = location;
            LogManager.e(TAG, "纬度：" + location.getLatitude() + "经度：" + location.getLongitude());
        }
    }

    private boolean checkPermission() {
        // Either fine or coarse permission is enough; the check fails only when both are denied.
        if (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogManager.e(TAG, "没有定位权限");
            return false;
        }
        return true;
    }

    /**
     * Has no methods; an implementation serves only as an entry in mILocationMonitors.
     */
    public interface ILocationMonitor {

    }
}

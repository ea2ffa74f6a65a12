// Stand-in for AMap location's fix (com.amap.api.location.AMapLocation): a platform Location with
// AMap's error code; the stand-in finds no address, so the city code is empty.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No location provider gave a fix. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;
    /** The app may not read the location. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int mErrorCode = LOCATION_SUCCESS;
    private String mCityCode = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getCityCode() {
        return mCityCode;
    }
}

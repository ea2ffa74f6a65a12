// Stand-in for AMap location's listener (com.amap.api.location): told each location fix or failure.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

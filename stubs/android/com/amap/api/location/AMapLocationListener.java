// Stand-in for AMap's AMapLocationListener: receives each fix (or failed fix) from AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

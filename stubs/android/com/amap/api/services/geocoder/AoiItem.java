// Stand-in for AMap's AoiItem: an area of interest around a reverse-geocoded point (Android's Geocoder gives none).
package com.amap.api.services.geocoder;

public class AoiItem {

    private String aoiName;

    public String getAoiName() {
        return aoiName;
    }
}

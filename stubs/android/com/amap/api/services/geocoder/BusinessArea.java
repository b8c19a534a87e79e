// Stand-in for AMap's BusinessArea: a business district around a reverse-geocoded point (Android's Geocoder gives none).
package com.amap.api.services.geocoder;

public class BusinessArea {

    private String name;

    public String getName() {
        return name;
    }
}

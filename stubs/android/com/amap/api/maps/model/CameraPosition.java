// Stand-in for AMap's CameraPosition: the point at the centre of the map.
package com.amap.api.maps.model;

public class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}

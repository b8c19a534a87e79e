// Stand-in for AMap's Projection: maps screen points of the map view to LatLng for the current camera (Web Mercator, 256 px world at zoom 0).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {

    static final double TILE = 256;
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /**
     * Only the camera target and zoom are used here; unlike AMap's projection, which also takes
     * the camera's bearing and tilt into account, this stub ignores them.
     */
    public LatLng fromScreenLocation(Point point) {
        return at(point.x, point.y);
    }

    LatLng at(double sx, double sy) {
        double world = TILE * Math.pow(2, map.zoom);
        return latLng(x(map.target.longitude) + (sx - map.view.getWidth() / 2.0) / world,
                y(map.target.latitude) + (sy - map.view.getHeight() / 2.0) / world);
    }

    double[] toScreen(LatLng p) {
        double world = TILE * Math.pow(2, map.zoom);
        return new double[]{(x(p.longitude) - x(map.target.longitude)) * world + map.view.getWidth() / 2.0,
                (y(p.latitude) - y(map.target.latitude)) * world + map.view.getHeight() / 2.0};
    }

    // 经纬度与 [0,1] 世界坐标互换
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}

// Stand-in for AMap's AMapNaviPath: the points of the route AMapNavi computed.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {

    private final List<NaviLatLng> coordList;

    public AMapNaviPath(List<NaviLatLng> coordList) {
        this.coordList = coordList;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }
}

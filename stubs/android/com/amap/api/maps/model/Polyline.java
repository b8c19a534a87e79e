// Stand-in for AMap's Polyline: a line the map keeps until it is removed.
package com.amap.api.maps.model;

public abstract class Polyline {

    public abstract void remove();
}

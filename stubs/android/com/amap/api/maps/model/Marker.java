// Stand-in for AMap's Marker: a point on the map with its options and visibility; AMap supplies the info window and removal.
package com.amap.api.maps.model;

public abstract class Marker {

    private final MarkerOptions options;
    private LatLng position;
    private boolean visible = true;

    protected Marker(MarkerOptions options) {
        this.options = options;
        this.position = options.position;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public abstract void showInfoWindow();

    public abstract void hideInfoWindow();

    public abstract void remove();
}

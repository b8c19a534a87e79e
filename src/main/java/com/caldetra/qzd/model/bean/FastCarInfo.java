package com.caldetra.qzd.model.bean;

/**
 * Live position of the car serving a fast order; coordinate is "lng,lat".
 */
public class FastCarInfo {

    private String coordinate;

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }
}

package com.caldetra.qzd.model.bean;

/**
 * A nearby car on the map. direction is numeric text; coordinate is "lng,lat".
 */
public class MapCarBean {

    private String id;
    private String coordinate;
    private String direction;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}

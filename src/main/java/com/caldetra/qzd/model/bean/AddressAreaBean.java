/*
 * Holds a two-level area tree for the address picker. Each AddressAreaBean carries its own code,
 * names and coordinate text plus a list of AreaAddressSub children, and each child carries a list
 * of GeoPointBean points. The child lists are created empty with each object, so a new bean can be
 * appended to through getSubs() or getPoints() until a setter stores null. AreaAddressPoint is a
 * flat record with the same code, parentid, name and tibetan fields plus a coordinate string.
 */
package com.caldetra.qzd.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level area (district) of the express-car address picker, with its sub-areas.
 * subs starts as an empty list: the "first" array carries no subs, they are attached from "second".
 */
public class AddressAreaBean {

    private String code;//区域编码
    private String name;//名称
    private String tibetan;//藏文名称
    private String coordinates;//"lng,lat"
    /**
     * Created here so a bean from the no-arg constructor never starts with a null list; getSubs()
     * returns this same list object, so adding to it changes this bean.
     */
    private List<AreaAddressSub> subs = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTibetan() {
        return tibetan;
    }

    public void setTibetan(String tibetan) {
        this.tibetan = tibetan;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public List<AreaAddressSub> getSubs() {
        return subs;
    }

    /**
     * Replaces the list reference without copying its items; passing null makes later getSubs()
     * calls return null.
     */
    public void setSubs(List<AreaAddressSub> subs) {
        this.subs = subs;
    }

    /**
     * Second-level area; points starts as an empty list and setPoints replaces it.
     */
    public static class AreaAddressSub {

        private String code;
        private String parentid;//上级区域编码
        private String name;
        private String tibetan;
        /**
         * Follows the same rule as subs: created empty, handed out by reference from getPoints(),
         * and replaced as a whole by setPoints().
         */
        private List<GeoPointBean> points = new ArrayList<>();

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getParentid() {
            return parentid;
        }

        public void setParentid(String parentid) {
            this.parentid = parentid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTibetan() {
            return tibetan;
        }

        public void setTibetan(String tibetan) {
            this.tibetan = tibetan;
        }

        public List<GeoPointBean> getPoints() {
            return points;
        }

        public void setPoints(List<GeoPointBean> points) {
            this.points = points;
        }
    }

    /**
     * A pickable place inside a sub-area; coordinates is "lng,lat".
     */
    public static class AreaAddressPoint {

        private String code;
        private String parentid;
        private String name;
        private String tibetan;
        /**
         * Held as one text value; nothing here splits or checks it, so a bad pair only fails where
         * a caller parses it.
         */
        private String coordinates;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getParentid() {
            return parentid;
        }

        public void setParentid(String parentid) {
            this.parentid = parentid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTibetan() {
            return tibetan;
        }

        public void setTibetan(String tibetan) {
            this.tibetan = tibetan;
        }

        public String getCoordinates() {
            return coordinates;
        }

        public void setCoordinates(String coordinates) {
            this.coordinates = coordinates;
        }
    }
}

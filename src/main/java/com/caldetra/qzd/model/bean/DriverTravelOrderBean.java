/*
 * Describes one trip a driver has published: start and end places with their codes and coordinate
 * strings, the departure time text, the seat counts and two extra place fields. Each field is a
 * plain value with a getter and setter. Nothing here parses or checks them, so callers must
 * enforce the formats noted on the fields.
 */
package com.caldetra.qzd.model.bean;

/**
 * A trip published by the driver. departime may hold several comma-separated values; coordinates are "lng,lat".
 */
public class DriverTravelOrderBean {

    private int id;
    /**
     * A value such as "08:00,09:00" holds two entries, which a caller must split at the comma.
     */
    private String departime;//出发时间
    private String startcode;
    private String endcode;
    /**
     * One "lng,lat" string with longitude first, so "104.06,30.67" gives longitude 104.06 and
     * latitude 30.67.
     */
    private String startcoordinate;
    private String endcoordinate;
    private String startplace;
    private String endplace;
    /**
     * numeric text, parsed with Integer.parseInt
     */
    private String need;
    /**
     * An int, unlike need, which holds its count as text; it reads 0 when unset.
     */
    private int number;//座位数
    private String place_a;
    private String place_b;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDepartime() {
        return departime;
    }

    public void setDepartime(String departime) {
        this.departime = departime;
    }

    public String getStartcode() {
        return startcode;
    }

    public void setStartcode(String startcode) {
        this.startcode = startcode;
    }

    public String getEndcode() {
        return endcode;
    }

    public void setEndcode(String endcode) {
        this.endcode = endcode;
    }

    public String getStartcoordinate() {
        return startcoordinate;
    }

    public void setStartcoordinate(String startcoordinate) {
        this.startcoordinate = startcoordinate;
    }

    public String getEndcoordinate() {
        return endcoordinate;
    }

    public void setEndcoordinate(String endcoordinate) {
        this.endcoordinate = endcoordinate;
    }

    public String getStartplace() {
        return startplace;
    }

    public void setStartplace(String startplace) {
        this.startplace = startplace;
    }

    public String getEndplace() {
        return endplace;
    }

    public void setEndplace(String endplace) {
        this.endplace = endplace;
    }

    public String getNeed() {
        return need;
    }

    public void setNeed(String need) {
        this.need = need;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getPlace_a() {
        return place_a;
    }

    public void setPlace_a(String place_a) {
        this.place_a = place_a;
    }

    public String getPlace_b() {
        return place_b;
    }

    public void setPlace_b(String place_b) {
        this.place_b = place_b;
    }
}

/*
 * Flat data holder with one getter and setter per field and no logic; id is the only int, and
 * departime, price and both place pairs are text.
 */
package com.caldetra.qzd.model.bean;

/**
 * A trip in the driver's order history; departime is "a,b".
 */
public class TravelHistoryBean {

    private int id;
    /**
     * To read the two parts, split on the comma: "a,b".split(",") gives ["a","b"], while text
     * without a comma yields one element, so check the length before reading index 1.
     */
    private String departime;
    private String price;
    private String startplace;
    private String endplace;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

/*
 * A flat record for one shared-ride order on the passenger side: order number, two status codes,
 * departure window, seats, price, places with their codes, and a comment. Only id and price have
 * numeric types; every other field is text.
 */
package com.caldetra.qzd.model.bean;

/**
 * A passenger's shared-trip order. status and order_status are numeric text; departime is "a,b".
 */
public class FreeRideOrderBean {

    private int id;
    private String orderunm;
    /**
     * Stored beside order_status as a separate code; neither is derived from the other here.
     */
    private String status;
    private String order_status;
    /**
     * Splitting "08:00,10:00" at the comma gives "08:00" as the first part and "10:00" as the
     * second.
     */
    private String departime;
    /**
     * The seat count is text and is parsed by callers when needed.
     */
    private String number;
    /**
     * A float price that reads 0.0 when no value was set.
     */
    private float price;
    private String startplace;
    private String endplace;
    private String startcode;
    private String endcode;
    private String comment;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderunm() {
        return orderunm;
    }

    public void setOrderunm(String orderunm) {
        this.orderunm = orderunm;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getDepartime() {
        return departime;
    }

    public void setDepartime(String departime) {
        this.departime = departime;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}

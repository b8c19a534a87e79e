/*
 * Plain data holder with one getter and setter per field and no logic or checks, so each field
 * keeps whatever a setter last stored; unset text fields stay null and price stays 0.0.
 */
package com.caldetra.qzd.model.bean;

/**
 * Order returned after publishing a fast order.
 */
public class PublishOrderBean {

    private String orderunm;
    private String startcoordinate;
    private String endcoordinate;
    private String startplace;
    private String endplace;
    /**
     * price is a double here, while TaskOrderBean and TravelDetailOrderBean keep their price as
     * text, so moving a price between these types needs a conversion.
     */
    private double price;

    public String getOrderunm() {
        return orderunm;
    }

    public void setOrderunm(String orderunm) {
        this.orderunm = orderunm;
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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}

/*
 * Flat data holder with a getter and setter per field and no logic, so each value is only as valid
 * as whatever set it; code is the one int field and reads 0 when unset, the rest are strings that
 * stay null.
 */
package com.caldetra.qzd.model.bean;

/**
 * Poll result about a shared trip, carried in BusEvent. status and penalty are numeric text,
 * time is Unix seconds as text.
 */
public class ShareRefreshBean {

    private int code;
    private String status;
    private String ordernum;
    /**
     * penalty must be parsed before use; a null or non-numeric value makes Integer.parseInt or
     * Double.parseDouble throw.
     */
    private String penalty;
    private String startplace;
    private String endplace;
    /**
     * Seconds, not milliseconds: multiply by 1000 before building a java.util.Date or comparing
     * with System.currentTimeMillis, so "1700000000" becomes 1700000000000L.
     */
    private String time;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getPenalty() {
        return penalty;
    }

    public void setPenalty(String penalty) {
        this.penalty = penalty;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

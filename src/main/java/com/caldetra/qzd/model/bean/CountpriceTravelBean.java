/*
 * Holds nine values, seven double and two int, each set and read back through a plain accessor
 * pair with no calculation. The keys in the sample block above the fields match the nine field
 * names one for one.
 */
package com.caldetra.qzd.model.bean;

/**
 * 包车费用结算
 */
public class CountpriceTravelBean {

    /**
     * away : 0
     * backprice : 0
     * mileage : 0
     * total : 0
     * msg : 0
     * discount : 0
     * price : 0
     * isopen : 0
     * backaway : 0
     */

    private double away;//距离费用
    private double backprice;//超远费
    private double mileage;//单次行程/可配送里程
    private double total;//返回的结果
    /**
     * msg is an int, not a String, so it holds a number rather than text and reads 0 until set.
     */
    private int msg;//报文
    private double discount;//折扣
    private double price;//价格
    private int isopen;//是否开启超远费 1/0
    private double backaway;//单次行程里/回头里程

    /**
     * In CountpriceBean, away is float and backaway and discount are int. Here every amount is
     * double, so values taken from that class widen into these fields without a cast.
     */
    public double getAway() {
        return away;
    }

    public void setAway(double away) {
        this.away = away;
    }

    public double getBackprice() {
        return backprice;
    }

    public void setBackprice(double backprice) {
        this.backprice = backprice;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public int getMsg() {
        return msg;
    }

    public void setMsg(int msg) {
        this.msg = msg;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getIsopen() {
        return isopen;
    }

    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }

    public double getBackaway() {
        return backaway;
    }

    public void setBackaway(double backaway) {
        this.backaway = backaway;
    }
}

/*
 * Holds one passenger order as plain fields with no logic; the passenger's head and phone sit in
 * the nested UserinfoBean, and number, departime and price are all text, so readers must parse
 * them before any arithmetic.
 */
package com.caldetra.qzd.model.bean;

/**
 * A passenger order inside a finished driver trip.
 */
public class TravelDetailOrderBean {

    private UserinfoBean userinfo;
    private String number;
    private String departime;
    private String startplace;
    private String endplace;
    /**
     * price is text, so summing the orders of one trip means parsing each value first; a null or
     * non-numeric price makes the parse throw.
     */
    private String price;

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDepartime() {
        return departime;
    }

    public void setDepartime(String departime) {
        this.departime = departime;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Holds only head and phone, unlike SameWayPassengerBean.UserBean, which holds name and head;
     * getUserinfo stays null until set.
     */
    public static class UserinfoBean {

        private String head;
        private String phone;

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}

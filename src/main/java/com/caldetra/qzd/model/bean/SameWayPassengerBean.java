/*
 * Holds one matching passenger trip as plain fields with a getter and setter each and no logic;
 * the passenger's name and head sit in the nested UserBean, and every value stays as set, null for
 * unset text and 0 for an unset id.
 */
package com.caldetra.qzd.model.bean;

/**
 * A passenger whose trip matches the driver's route (element of SameWayBean.travel_1/travel_2).
 */
public class SameWayPassengerBean {

    private int id;
    private UserBean user;
    /**
     * number is text here, while SameWayDriverBean keeps number as an int; parse it before any
     * arithmetic.
     */
    private String number;
    private String comment;
    private String startplace;
    private String endplace;
    private String departime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public String getDepartime() {
        return departime;
    }

    public void setDepartime(String departime) {
        this.departime = departime;
    }

    /**
     * Static nested so it can be created on its own; it holds only name and head, and getUser
     * stays null until setUser is called.
     */
    public static class UserBean {

        private String name;
        private String head;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }
    }
}

/*
 * Holds one passenger's booking as the driver sees it: booking and status codes, order number,
 * places with coordinate strings, departure time, seats, a comment, and two UserinfoBean slots for
 * the passenger. Apart from id, every field that comes with the booking is text. assessTag is the
 * only public field and is read and written directly, not through a getter.
 */
package com.caldetra.qzd.model.bean;

/**
 * A passenger's booking on the driver's shared trip. status and isbook are numeric text.
 */
public class PassengerOrderBean {

    private int id;
    /**
     * Numeric text kept apart from status; neither is derived from the other here.
     */
    private String isbook;
    private String status;
    private String orderunm;
    private String startcoordinate;
    private String endcoordinate;
    /**
     * The departure time is plain text and is not parsed here.
     */
    private String departime;
    private String startplace;
    private String endplace;
    /**
     * Free text that is null until set.
     */
    private String comment;
    /**
     * The seat count is text, for example "3", and callers parse it.
     */
    private String number;
    /**
     * user and userinfo have the same type and are stored separately; setting one does not fill
     * the other.
     */
    private UserinfoBean user;
    private UserinfoBean userinfo;
    /**
     * Local flag kept by the driver screens (0 until they set it); not from the server.
     */
    public int assessTag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIsbook() {
        return isbook;
    }

    public void setIsbook(String isbook) {
        this.isbook = isbook;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public UserinfoBean getUser() {
        return user;
    }

    public void setUser(UserinfoBean user) {
        this.user = user;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * level is numeric text.
     */
    public static class UserinfoBean {

        private String head;
        private String phone;
        /**
         * Rating text such as "5"; parsing and the null case are left to callers, as with the
         * driver level in OrderInfoBean.
         */
        private String level;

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

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }
}

/*
 * Element type of the list that TaskListPresenter.getAllOrderList builds with fastjson from the
 * reply's info array, so a field is filled only when its property name, spelling such as orderunm
 * and underscores included, matches a key of those objects. It has no logic: absent keys leave
 * text null and ints at 0, and complain stays null when an entry has no complain object.
 */
package com.caldetra.qzd.model.bean;

/**
 * An entry of the trip list. order_type 1 is a fast order, otherwise a shared trip;
 * status is numeric text; today non-zero means time is shown as is.
 */
public class TaskOrderBean {

    private String orderunm;
    /**
     * An unset order_type reads 0, which is not 1, so such an entry falls on the shared-trip side.
     */
    private int order_type;
    /**
     * status as text and order_status as an int are separate fields, and nothing here keeps them
     * in step.
     */
    private String status;
    private int order_status;
    private String time;
    /**
     * An unset today reads 0, so such an entry does not get the shown-as-is treatment for time.
     */
    private int today;
    private String startplace;
    private String endplace;
    private String startcoordinate;
    private String endcoordinate;
    /**
     * price is text here, unlike PublishOrderBean's double, so it must be parsed before any
     * arithmetic.
     */
    private String price;
    /**
     * May be null for entries without a complain object, so check it before calling getIsOpen or
     * getType.
     */
    private ComplainBean complain;

    public String getOrderunm() {
        return orderunm;
    }

    public void setOrderunm(String orderunm) {
        this.orderunm = orderunm;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public ComplainBean getComplain() {
        return complain;
    }

    public void setComplain(ComplainBean complain) {
        this.complain = complain;
    }

    /**
     * isOpen 0 hides feedback; type 0 can file, 1 shows progress; url is the feedback page.
     */
    public static class ComplainBean {

        /**
         * When a complain object exists but lacks isOpen or type, both read 0, so feedback is
         * hidden for that entry.
         */
        private int isOpen;
        private int type;
        private String url;

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

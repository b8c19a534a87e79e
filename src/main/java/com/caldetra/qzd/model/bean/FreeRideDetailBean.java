/*
 * Holds one shared-ride trip as the passenger sees it: order number, status, departure time, seat
 * count, start and end places with coordinate strings, and an InfoBean with the driver and car.
 * Apart from id and the driver's float rating, every scalar field is text, so callers parse status
 * and number themselves. info starts null and must be checked before the driver fields are read.
 */
package com.caldetra.qzd.model.bean;

/**
 * A passenger's shared trip with the driver's info. travelId is set by the app, not by the server.
 */
public class FreeRideDetailBean {

    private int id;
    /**
     * Stored as text although id is an int; they are separate fields, and neither is derived from
     * the other here.
     */
    private String travelId;
    private String orderunm;//订单号
    /**
     * Numeric text such as "2", which callers compare or parse rather than read as an int.
     */
    private String status;//numeric text
    private String departime;
    /**
     * The seat count is text, so a caller that needs arithmetic must parse it, for example "2" to
     * 2.
     */
    private String number;
    private String startplace;
    private String endplace;
    private String startcoordinate;
    private String endcoordinate;
    /**
     * Null until set; check it before calling getName(), getPhone() or the car getters.
     */
    private InfoBean info;//司机信息

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTravelId() {
        return travelId;
    }

    public void setTravelId(String travelId) {
        this.travelId = travelId;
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

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {

        private String head;
        private String name;
        private String phone;
        private String carunm;
        private String color;
        private String brand;
        /**
         * A float, so a rating such as 4.5 keeps its fraction. It is 0.0 until set, unlike the
         * driver level in OrderInfoBean, which is text and may be null.
         */
        private float level;//星级

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCarunm() {
            return carunm;
        }

        public void setCarunm(String carunm) {
            this.carunm = carunm;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public float getLevel() {
            return level;
        }

        public void setLevel(float level) {
            this.level = level;
        }
    }
}

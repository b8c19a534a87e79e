/*
 * Models a fast-car order together with the driver and car assigned to it. The outer bean holds
 * the order number, an int status, start and end places with coordinate strings, and a float
 * price. DriverinfoBean and CarinfoBean are nested so other beans, such as FastOrderFinishBean,
 * can reuse them. All fields start at their Java defaults, so driverinfo and carinfo are null and
 * status is 0 until filled.
 */
package com.caldetra.qzd.model.bean;

/**
 * A fast-car order with its driver and car. status uses the order states of utils/Field.java.
 */
public class OrderInfoBean {

    private String orderunm;//订单号
    /**
     * An int here, unlike the text status of the shared-ride beans; it reads 0 before a value is
     * set.
     */
    private int status;
    private String startcoordinate;
    private String endcoordinate;
    private String startplace;
    private String endplace;
    /**
     * A float, so an amount like 12.5 keeps its fraction; it is neither rounded nor formatted
     * here.
     */
    private float price;
    /**
     * Null until set; check it before reading driver fields.
     */
    private DriverinfoBean driverinfo;
    /**
     * Null until set, like driverinfo.
     */
    private CarinfoBean carinfo;

    public String getOrderunm() {
        return orderunm;
    }

    public void setOrderunm(String orderunm) {
        this.orderunm = orderunm;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public DriverinfoBean getDriverinfo() {
        return driverinfo;
    }

    public void setDriverinfo(DriverinfoBean driverinfo) {
        this.driverinfo = driverinfo;
    }

    public CarinfoBean getCarinfo() {
        return carinfo;
    }

    public void setCarinfo(CarinfoBean carinfo) {
        this.carinfo = carinfo;
    }

    /**
     * Driver of a fast order.
     */
    public static class DriverinfoBean {

        private String head;//头像
        private String name;//姓名
        private String phone;//电话
        /**
         * The plate number kept on the driver record; CarinfoBean has a separate plate field, num.
         */
        private String carunm;//车牌号
        private String brand;//车型
        private String color;//车身颜色
        /**
         * 星级, numeric text such as "4.5"; may be null
         */
        private String level;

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

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        /**
         * Returns the raw text without parsing, so the conversion and the null case are left to
         * the caller.
         */
        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }

    /**
     * Car details: the plate in num, plus brand and color, which the driver bean also holds in its
     * own fields.
     */
    public static class CarinfoBean {

        private String num;//车牌号
        private String brand;
        private String color;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}

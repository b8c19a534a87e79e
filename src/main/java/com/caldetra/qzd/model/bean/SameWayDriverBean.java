/*
 * Holds one matching driver trip as plain fields with a getter and setter each and no logic; the
 * driver's own profile sits in the nested DriverinfoBean, which getDriverinfo returns as null
 * until setDriverinfo is called. Nothing checks or converts values, so each reader must handle
 * null text and parse any text it treats as a number.
 */
package com.caldetra.qzd.model.bean;

/**
 * A driver whose trip matches the passenger's route. isbook is numeric text.
 */
public class SameWayDriverBean {

    private int id;
    /**
     * Kept as a String, so a reader comparing it as a number must parse it first; Integer.parseInt
     * throws NumberFormatException when the value is null or not digits.
     */
    private String isbook;
    private DriverinfoBean driverinfo;
    private String departime;
    /**
     * number is an int here but a String in SameWayPassengerBean and TravelDetailOrderBean, so
     * code that handles both kinds of entry cannot read it through one type; an unset value reads
     * 0.
     */
    private int number;
    private String startplace;
    private String endplace;
    private String place_a;
    private String place_b;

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

    public DriverinfoBean getDriverinfo() {
        return driverinfo;
    }

    public void setDriverinfo(DriverinfoBean driverinfo) {
        this.driverinfo = driverinfo;
    }

    public String getDepartime() {
        return departime;
    }

    public void setDepartime(String departime) {
        this.departime = departime;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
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

    public String getPlace_a() {
        return place_a;
    }

    public void setPlace_a(String place_a) {
        this.place_a = place_a;
    }

    public String getPlace_b() {
        return place_b;
    }

    public void setPlace_b(String place_b) {
        this.place_b = place_b;
    }

    /**
     * Static nested, so it can be created without an outer SameWayDriverBean; level is text rather
     * than a number, and head, name, phone and brand are stored without any format check.
     */
    public static class DriverinfoBean {

        private String head;
        private String name;
        private String phone;
        private String brand;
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

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }
}

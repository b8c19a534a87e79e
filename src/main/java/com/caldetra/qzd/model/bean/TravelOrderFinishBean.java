/*
 * Pairs the driver details with the order part, both nested holders that stay null until set, and
 * reuses OrderInfoBean's DriverinfoBean and CarinfoBean types instead of declaring its own.
 */
package com.caldetra.qzd.model.bean;

/**
 * Finished shared-trip summary.
 */
public class TravelOrderFinishBean {

    /**
     * Any change to OrderInfoBean.DriverinfoBean changes this summary too, because both use that
     * one type.
     */
    private OrderInfoBean.DriverinfoBean driverinfo;
    private OrderBean order;

    public OrderInfoBean.DriverinfoBean getDriverinfo() {
        return driverinfo;
    }

    public void setDriverinfo(OrderInfoBean.DriverinfoBean driverinfo) {
        this.driverinfo = driverinfo;
    }

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public static class OrderBean {

        private OrderInfoBean.CarinfoBean carinfo;
        /**
         * created_at and number are text, stored without any format check.
         */
        private String created_at;
        private String number;

        public OrderInfoBean.CarinfoBean getCarinfo() {
            return carinfo;
        }

        public void setCarinfo(OrderInfoBean.CarinfoBean carinfo) {
            this.carinfo = carinfo;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}

/*
 * Bundles the driver of a finished fast-car order with a small order part that holds the car and
 * the creation time. It reuses the driver and car types nested in OrderInfoBean.
 */
package com.caldetra.qzd.model.bean;

/**
 * Finished fast-car order summary.
 */
public class FastOrderFinishBean {

    /**
     * Null until set, like fastorder, so reading driver fields needs a null check on each level.
     */
    private OrderInfoBean.DriverinfoBean driverinfo;
    private FastorderBean fastorder;

    public OrderInfoBean.DriverinfoBean getDriverinfo() {
        return driverinfo;
    }

    public void setDriverinfo(OrderInfoBean.DriverinfoBean driverinfo) {
        this.driverinfo = driverinfo;
    }

    public FastorderBean getFastorder() {
        return fastorder;
    }

    public void setFastorder(FastorderBean fastorder) {
        this.fastorder = fastorder;
    }

    public static class FastorderBean {

        private OrderInfoBean.CarinfoBean carinfo;
        /**
         * The creation time is kept as text and not parsed here.
         */
        private String created_at;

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
    }
}

/*
 * Holds one price calculation result as plain fields, each with a getter and setter, plus a nested
 * RuleBean tree of dispatch-rate settings. No method computes anything. Values come in through the
 * setters, or from whatever fills the fields by name, and are read back unchanged. A total, rate
 * or flag here is therefore only as correct as its source. Unset fields keep Java defaults, 0 for
 * numbers and null for rule, so a caller cannot tell an unset price from a real zero.
 */
package com.caldetra.qzd.model.bean;

public class CountpriceBean {


    /**
     * 是否开启超远费
     */
    private int isopen;

    /**
     * 起步价
     */
    private int start_price;
    /**
     * 起步里程
     */
    private int start_mile;

    /**
     * 里程单价
     */
    private float mileage;

    /**
     * 超远费
     */
    private int backaway;
    /**
     * 超远距离
     */
    private float away;

    /**
     * 现在到起始点超远比率
     */
    private float fastrate;

    /**
     * Stored and returned unchanged as a float. Like fastrate and backtrate, it is never combined
     * with another field here, so any arithmetic with it happens in the caller.
     */
    private float nightrate;
    private float backtrate;
    /**
     * 是否夜间
     */
    private int is_night;
    /**
     * 夜间费用
     */
    private int night_price;
    /**
     * 订单总结
     */
    private float order_price;
    /**
     * 里程价钱
     */
    private float mileage_price;
    /**
     * 停时费
     */
    private int time_money;
    /**
     * 回头距离
     */
    private int back_away;
    /**
     * 合乘折扣
     */
    private int discount;
    /**
     * 总价
     */
    private double total_price;
    /**
     * 停时时长
     */
    private int time;

    /**
     * 配送里程单价
     */
    private RuleBean rule;

    /**
     * away is a float, while the similarly named backaway and back_away are int. A fractional
     * distance survives in away but not in those two fields.
     */
    public float getAway() {
        return away;
    }

    public void setAway(float away) {
        this.away = away;
    }

    /**
     * isopen is an int rather than a boolean, so callers compare it against a number. Any int can
     * be stored, not only 0 and 1.
     */
    public int getIsopen() {
        return isopen;
    }

    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }

    /**
     * start_price and start_mile are int, so a caller passing a fractional amount needs an
     * explicit cast and loses the fraction; for example, (int) 12.8 stores 12.
     */
    public int getStart_price() {
        return start_price;
    }

    public void setStart_price(int start_price) {
        this.start_price = start_price;
    }

    public int getStart_mile() {
        return start_mile;
    }

    public void setStart_mile(int start_mile) {
        this.start_mile = start_mile;
    }

    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public int getBackaway() {
        return backaway;
    }

    public void setBackaway(int backaway) {
        this.backaway = backaway;
    }

    public float getFastrate() {
        return fastrate;
    }

    public void setFastrate(float fastrate) {
        this.fastrate = fastrate;
    }

    public float getNightrate() {
        return nightrate;
    }

    public void setNightrate(float nightrate) {
        this.nightrate = nightrate;
    }

    public float getBacktrate() {
        return backtrate;
    }

    public void setBacktrate(float backtrate) {
        this.backtrate = backtrate;
    }

    public int getIs_night() {
        return is_night;
    }

    public void setIs_night(int is_night) {
        this.is_night = is_night;
    }

    public int getNight_price() {
        return night_price;
    }

    public void setNight_price(int night_price) {
        this.night_price = night_price;
    }

    public float getOrder_price() {
        return order_price;
    }

    public void setOrder_price(float order_price) {
        this.order_price = order_price;
    }

    public float getMileage_price() {
        return mileage_price;
    }

    public void setMileage_price(float mileage_price) {
        this.mileage_price = mileage_price;
    }

    public int getTime_money() {
        return time_money;
    }

    public void setTime_money(int time_money) {
        this.time_money = time_money;
    }

    public int getBack_away() {
        return back_away;
    }

    public void setBack_away(int back_away) {
        this.back_away = back_away;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    /**
     * total_price is the only double in the class, while order_price and mileage_price are float.
     * Copying either of those into total_price widens it without a cast, but the reverse needs
     * one.
     */
    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * rule is null until setRule is called, and its nested objects are null until their own
     * setters run. A chain such as getRule().getFast_dispatch_distance().getMile_range() needs a
     * null check at each level.
     */
    public RuleBean getRule() {
        return rule;
    }

    public void setRule(RuleBean rule) {
        this.rule = rule;
    }

    /**
     * A static nested class, so it can be created without an outer CountpriceBean. It has the same
     * field names and layout as RefreshOrderInfoBean.RuleBean but is a separate type, so values
     * must be copied field by field between the two.
     */
    public static class RuleBean {
        private FastDispatchDistanceBean fast_dispatch_distance;
        private FastElecDispatchMileageBean fast_elec_dispatch_mileage;

        public FastDispatchDistanceBean getFast_dispatch_distance() {
            return fast_dispatch_distance;
        }

        public void setFast_dispatch_distance(FastDispatchDistanceBean fast_dispatch_distance) {
            this.fast_dispatch_distance = fast_dispatch_distance;
        }

        public FastElecDispatchMileageBean getFast_elec_dispatch_mileage() {
            return fast_elec_dispatch_mileage;
        }

        public void setFast_elec_dispatch_mileage(FastElecDispatchMileageBean fast_elec_dispatch_mileage) {
            this.fast_elec_dispatch_mileage = fast_elec_dispatch_mileage;
        }

        /**
         * Pairs one float rate with a MileRangeBean whose min and max are both float. Nothing here
         * checks that min is at most max.
         */
        public static class FastDispatchDistanceBean {
            private float mile_rate;
            private MileRangeBean mile_range;

            public float getMile_rate() {
                return mile_rate;
            }

            public void setMile_rate(float mile_rate) {
                this.mile_rate = mile_rate;
            }

            public MileRangeBean getMile_range() {
                return mile_range;
            }

            public void setMile_range(MileRangeBean mile_range) {
                this.mile_range = mile_range;
            }

            public static class MileRangeBean {
                private float min;
                private float max;

                public float getMin() {
                    return min;
                }

                public void setMin(float min) {
                    this.min = min;
                }

                public float getMax() {
                    return max;
                }

                public void setMax(float max) {
                    this.max = max;
                }
            }
        }

        /**
         * Carries a float rate and a float cap. The class does not apply the cap to any distance;
         * it only stores both values.
         */
        public static class FastElecDispatchMileageBean {
            private float mile_rate;
            private float mile_max;

            public float getMile_rate() {
                return mile_rate;
            }

            public void setMile_rate(float mile_rate) {
                this.mile_rate = mile_rate;
            }

            public float getMile_max() {
                return mile_max;
            }

            public void setMile_max(float mile_max) {
                this.mile_max = mile_max;
            }
        }
    }
}

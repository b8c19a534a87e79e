/*
 * Holds one set of refreshed order values: a position string, speed and direction, mileage, fees,
 * status flags and a nested RuleBean of rate settings. Every member is a plain field with
 * accessors and no logic, so values read back are exactly those stored. Unset numbers read 0, and
 * unset strings and rule read null.
 */
package com.caldetra.qzd.model.bean;

public class RefreshOrderInfoBean {

    /**
     * coordinate : 114.991443,29.620096
     * speed : 3.0
     * direction : 304.05
     * mileage : 0
     * penalty : 0.0
     * change : 0
     * unm : 011310010
     * status : 4
     * debug : 调试信息
     */

    private float penalty;
    /**
     * Stored as one String holding two comma-separated numbers, as in the sample above. Callers
     * must split on the comma and parse each part, and the field stays null until set.
     */
    private String coordinate;
    private float speed;
    private float direction;
    private float mileage;
    private int change;
    /**
     * Kept as a String, so the leading zero in a value like 011310010 survives; parsing it to int
     * would give 11310010.
     */
    private String unm;
    private int status;
    private String debug;
    /**
     * 是否在电子围栏中
     */
    private int in_elec_area;
    /**
     * 配送费
     */
    private float dispatch_fee;
    /**
     * The penalty accessors sit between field declarations, which has no effect. penalty is a
     * float that defaults to 0.0 like the other amounts.
     */
    public float getPenalty() {
        return penalty;
    }
    public void setPenalty(float penalty) {
        this.penalty = penalty;
    }
    /**
     * 配送距离
     */
    private float dispatch_distance;
    /**
     * 是否配送费支付
     */
    private int is_pay_dispatch;
    /**
     * 接单通知司机时长
     */
    private int assign_driver_time;

    /**
     * 该城市的定价规则，配送里程和配送
     */
    private RuleBean rule;

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
    }

    public String getUnm() {
        return unm;
    }

    public void setUnm(String unm) {
        this.unm = unm;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDebug() {
        return debug;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    /**
     * in_elec_area and is_pay_dispatch are int flags rather than booleans. Tests compare them
     * against numbers, and any int can be stored.
     */
    public int getIn_elec_area() {
        return in_elec_area;
    }

    public void setIn_elec_area(int in_elec_area) {
        this.in_elec_area = in_elec_area;
    }

    public float getDispatch_fee() {
        return dispatch_fee;
    }

    public void setDispatch_fee(float dispatch_fee) {
        this.dispatch_fee = dispatch_fee;
    }

    public int getIs_pay_dispatch() {
        return is_pay_dispatch;
    }

    public void setIs_pay_dispatch(int is_pay_dispatch) {
        this.is_pay_dispatch = is_pay_dispatch;
    }

    public int getAssign_driver_time() {
        return assign_driver_time;
    }

    public void setAssign_driver_time(int assign_driver_time) {
        this.assign_driver_time = assign_driver_time;
    }

    public float getDispatch_distance() {
        return dispatch_distance;
    }

    public void setDispatch_distance(float dispatch_distance) {
        this.dispatch_distance = dispatch_distance;
    }

    /**
     * rule is null until set, and its nested objects are null until their own setters run. Each
     * step of getRule().getFast_elec_dispatch_mileage().getMile_rate() needs a null check.
     */
    public RuleBean getRule() {
        return rule;
    }

    public void setRule(RuleBean rule) {
        this.rule = rule;
    }

    /**
     * Has the same field names and layout as CountpriceBean.RuleBean but is an unrelated type.
     * Neither can be assigned to the other, so values must be copied field by field.
     */
    public static class RuleBean {
        /**
         * fast_dispatch_distance : {"mile_range":{"min":0,"max":999999},"mile_rate":0}
         * fast_elec_dispatch_mileage : {"mile_rate":5.5,"mile_max":7}
         */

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

        public static class FastDispatchDistanceBean {
            /**
             * mile_range : {"min":0,"max":999999}
             * mile_rate : 0
             */

            private MileRangeBean mile_range;
            private float mile_rate;

            public MileRangeBean getMile_range() {
                return mile_range;
            }

            public void setMile_range(MileRangeBean mile_range) {
                this.mile_range = mile_range;
            }

            public float getMile_rate() {
                return mile_rate;
            }

            public void setMile_rate(float mile_rate) {
                this.mile_rate = mile_rate;
            }

            /**
             * min and max are floats, and nothing checks that min is at most max. The sample max
             * of 999999 is below 2^24, so a float holds it exactly.
             */
            public static class MileRangeBean {
                /**
                 * min : 0
                 * max : 999999
                 */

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
         * Both values are float, so the sample's 5.5 and 7 are stored as 5.5f and 7.0f. Nothing
         * here applies mile_max to a distance.
         */
        public static class FastElecDispatchMileageBean {
            /**
             * mile_rate : 5.5
             * mile_max : 7
             */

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

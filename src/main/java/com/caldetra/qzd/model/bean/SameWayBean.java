/*
 * Holds two pairs of place strings and two lists of SameWayPassengerBean. Each is set and read
 * through plain accessors with no logic.
 */
package com.caldetra.qzd.model.bean;

import java.util.List;

public class SameWayBean {

    /**
     * place_a : 111
     * place_b : 333
     */

    private String place_a;
    private String place_b;

    /**
     * place_a : 111
     * place_b : 333
     * travel_1 : []
     * travel_2 : [{"uname":"微信用户","startcoordinate":"0,0","order_id":2981,"startplace":"111","endplace":"333"}]
     */
    /**
     * 想电子围栏外推送呼返所
     */
    private String startplace;
    private String endplace;

    /**
     * travel_1 and travel_2 stay null until set, which is different from the empty list in the
     * sample. Callers that iterate them need a null check. The sample also shows that one list can
     * be empty while the other has entries.
     */
    private List<SameWayPassengerBean> travel_1;
    private List<SameWayPassengerBean> travel_2;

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

    public List<SameWayPassengerBean> getTravel_1() {
        return travel_1;
    }

    public void setTravel_1(List<SameWayPassengerBean> travel_1) {
        this.travel_1 = travel_1;
    }

    public List<SameWayPassengerBean> getTravel_2() {
        return travel_2;
    }

    public void setTravel_2(List<SameWayPassengerBean> travel_2) {
        this.travel_2 = travel_2;
    }
}

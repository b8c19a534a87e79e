package com.caldetra.qzd.model.bean;

/**
 * A passenger order after the driver changed its status; id matches PassengerOrderBean.getId().
 */
public class ChangeTravelOrderBean {

    private int id;
    private String status;//numeric text
    private String end_way;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEnd_way() {
        return end_way;
    }

    public void setEnd_way(String end_way) {
        this.end_way = end_way;
    }
}

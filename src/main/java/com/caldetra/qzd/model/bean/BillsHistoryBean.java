/*
 * A flat record for one row of the invoice history list, with id, amount, creation time, title and
 * two int codes.
 */
package com.caldetra.qzd.model.bean;

/**
 * One entry of the invoice history. status: 1 not made, 2 made, other sending; type 1 electronic, otherwise paper.
 */
public class BillsHistoryBean {

    private int id;
    private String amount;
    private String created_at;
    /**
     * An unset status is 0, which the rule above puts in the sending group, since only 1 and 2 are
     * named.
     */
    private int status;
    private String title;
    /**
     * An unset type is 0 and so counts as paper.
     */
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

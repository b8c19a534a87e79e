package com.caldetra.qzd.model.bean;

/**
 * A bound bank card. num is the full card number; callers show only its tail.
 */
public class BankCardBean {

    private int id;
    private String num;//卡号
    private String bank;//银行名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }
}

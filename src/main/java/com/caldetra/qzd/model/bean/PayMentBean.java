package com.caldetra.qzd.model.bean;

/**
 * Payment step returned by confirmpay. pay: 1 balance covers all, 2 balance + third party,
 * 3 balance not usable, 4 third party only. account_money is in cents.
 */
public class PayMentBean {

    private String pay_success;//"1" when already paid
    private String v_key;
    private int pay;
    private int account_money;
    private float third_amount;
    private float order_price;
    private WxBean wx;
    private String alipay;//signed Alipay order string

    public String getPay_success() {
        return pay_success;
    }

    public void setPay_success(String pay_success) {
        this.pay_success = pay_success;
    }

    public String getV_key() {
        return v_key;
    }

    public void setV_key(String v_key) {
        this.v_key = v_key;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public int getAccount_money() {
        return account_money;
    }

    public void setAccount_money(int account_money) {
        this.account_money = account_money;
    }

    public float getThird_amount() {
        return third_amount;
    }

    public void setThird_amount(float third_amount) {
        this.third_amount = third_amount;
    }

    public float getOrder_price() {
        return order_price;
    }

    public void setOrder_price(float order_price) {
        this.order_price = order_price;
    }

    public WxBean getWx() {
        return wx;
    }

    public void setWx(WxBean wx) {
        this.wx = wx;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    /**
     * WeChat Pay parameters, the same as WechatPayBean's.
     */
    public static class WxBean extends WechatPayBean {
    }
}

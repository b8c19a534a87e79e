/*
 * Plain profile holder with a getter and setter per field and no logic; ints default to 0, so a
 * profile that never set isdriver or islock reads as not a driver and not locked.
 */
package com.caldetra.qzd.model.bean;

/**
 * Profile of the signed-in user kept by App and stored as JSON under "user_detail".
 * isdriver: 0 not a driver; islock 1 = locked.
 */
public class UserDetailBean {

    private int userid;
    private String phone;
    private String name;
    private String nick;
    private String head;
    private int isdriver;
    /**
     * Only 1 means locked; any other value, including an unset 0, counts as not locked.
     */
    private int islock;
    private String device;
    /**
     * A float keeps about seven significant digits, so 1234567.89 is held as 1234567.875; larger
     * amounts lose their cents. No check is made on the sign.
     */
    private float freeze_money;//冻结金额

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getIsdriver() {
        return isdriver;
    }

    public void setIsdriver(int isdriver) {
        this.isdriver = isdriver;
    }

    public int getIslock() {
        return islock;
    }

    public void setIslock(int islock) {
        this.islock = islock;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public float getFreeze_money() {
        return freeze_money;
    }

    public void setFreeze_money(float freeze_money) {
        this.freeze_money = freeze_money;
    }
}

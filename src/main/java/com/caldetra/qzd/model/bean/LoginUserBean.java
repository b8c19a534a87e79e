package com.caldetra.qzd.model.bean;

/**
 * Login credentials and token kept by App and stored as JSON under "account_info". token may be null.
 */
public class LoginUserBean {

    private String name;//账号(手机号)
    private String passWord;
    private String token;
    private String deviceId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}

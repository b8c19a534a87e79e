/*
 * Collects the phone, password, verification code and new-user flag entered while signing in; each
 * value is read and written only through its getter and setter.
 */
package com.caldetra.qzd.model.bean;

/**
 * State of the login/registration flow on the main screen. Kept in memory only.
 */
public class FastRegisterBean {

    private String phone;
    private String password;
    /**
     * Held as an int that is 0 until a code is set.
     */
    private int code;//验证码
    private boolean newUser;//是否新用户

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }
}

/*
 * Holds a driver's profile as plain fields with getter and setter pairs and no logic. Until set,
 * the strings stay null, star is 0.0, num_travel is 0 and auth is false.
 */
package com.caldetra.qzd.model.bean;

public class DriverInfoBean {

    /**
     * head : default.png
     * sex : null
     * mount : 3
     * star : 0
     * num_travel : 0
     * auth : true
     */

    private String head;//头像
    private String name;//姓名
    /**
     * sex is typed Object, so it accepts any value, including the null shown in the sample above.
     * Callers must test its type before using it as a specific kind of value.
     */
    private Object sex;//性别
    /**
     * mount is a String even though the sample shows 3, so numeric use requires parsing. An empty
     * or non-numeric value would throw from a parse such as Integer.parseInt.
     */
    private String mount;
    private float star;//星级
    private String idnum;//身份证
    private int num_travel;//行程数
    private boolean auth;//是否认证了

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getSex() {
        return sex;
    }

    public void setSex(Object sex) {
        this.sex = sex;
    }

    public String getMount() {
        return mount;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public String getIdnum() {
        return idnum;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public int getNum_travel() {
        return num_travel;
    }

    public void setNum_travel(int num_travel) {
        this.num_travel = num_travel;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }
}

/*
 * Holds one coach's listing data, every value as text and null until set, with getter and setter
 * pairs that do no checking or conversion.
 */
package com.pelbezo.wz_client.model;

/**
 * 教练
 */
public class Coache {
    /**
     * Read and written as getCurserId and setCurserId, spelled as the field, unlike cuserName.
     */
    private String curserId;
    private String cuserName;
    private String minPrice;
    /**
     * Age and seniority stay text, so numeric comparisons need parsing first.
     */
    private String age;
    private String sex;
    private String mobile;
    private String areaName;
    private String avator;
    private String seniority;

    public String getCurserId() {
        return curserId;
    }

    public void setCurserId(String curserId) {
        this.curserId = curserId;
    }

    public String getCuserName() {
        return cuserName;
    }

    public void setCuserName(String cuserName) {
        this.cuserName = cuserName;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Mobile can be set but has no getter, so this class gives no way to read it back.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getSeniority() {
        return seniority;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }
}

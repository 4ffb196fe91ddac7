/*
 * Holds one saved venue as six text fields, each null until its setter runs; the getter and setter
 * pairs neither check nor convert values.
 */
package com.pelbezo.wz_client.model;

/**
 * 收藏的场馆
 */
public class Arenaefragment {
    /**
     * Owner id kept as text; its format is not checked.
     */
    private String cuserId;
    private String detailAddr;
    private String avator;
    private String sports;
    /**
     * Lowest price kept as the text it was given; any numeric formatting is left to whoever reads
     * it.
     */
    private String minPrice;
    private String areaName;

    public String getCuserId() {
        return cuserId;
    }

    public void setCuserId(String cuserId) {
        this.cuserId = cuserId;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getSports() {
        return sports;
    }

    public void setSports(String sports) {
        this.sports = sports;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}

/*
 * Id and name pair for an area filter, reused by Category and Sport for their own ids and names;
 * the no-argument constructor leaves both null until set.
 */
package com.pelbezo.wz_client.model;

/**
 * 筛选项（区域）：id 与名称
 */
public class Filter {
    private String countyId;
    private String county;

    public Filter() {
    }

    public Filter(String countyId, String county) {
        this.countyId = countyId;
        this.county = county;
    }

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }
}

/*
 * Holds one district's id and area name as text, both null until their setters are called.
 */
package com.pelbezo.wz_client.model;

/**
 * 区县
 */
public class County {
    private String id;
    private String area;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}

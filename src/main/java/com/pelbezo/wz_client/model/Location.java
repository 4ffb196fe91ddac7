/*
 * Holds one venue location as an id and a name, both text and null until set.
 */
package com.pelbezo.wz_client.model;

/**
 * 场地位置：id 为 userSprotId，name 为场馆名
 */
public class Location {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

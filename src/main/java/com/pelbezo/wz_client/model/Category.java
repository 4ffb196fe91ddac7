/*
 * Sort or category option; id and name are stored in Filter's fields.
 */
package com.pelbezo.wz_client.model;

/**
 * 排序/分类项：id 与名称
 */
public class Category extends Filter {
    public Category(String id, String name) {
        super(id, name);
    }

    public String getMajor_id() {
        return getCountyId();
    }
}

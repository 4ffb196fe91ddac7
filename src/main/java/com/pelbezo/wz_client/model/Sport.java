/*
 * Sport filter option; its id and name sit in Filter's fields.
 */
package com.pelbezo.wz_client.model;

/**
 * 运动项目筛选项，sportId/sportName 存在 Filter 的字段里
 */
public class Sport extends Filter {
    public Sport() {
    }

    public Sport(String sportId, String sportName) {
        super(sportId, sportName);
    }
}

/*
 * Holds one area name for a menu; it has no setter.
 */
package com.pelbezo.wz_client.model;

/**
 * 菜单项（区域名）
 */
public class Menu {
    private String areaName;

    public String getAreaName() {
        return areaName;
    }
}

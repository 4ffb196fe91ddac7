/*
 * One entry of the searchable city list: getDisplayInfo shows nickName, getItemForIndex gives
 * fullName as the key for indexing, and getCityidInfo gives the id; all three are fixed at
 * construction.
 */
package com.pelbezo.wz_client.model;

import com.pelbezo.wz_client.ui.activity.game.ContactItemInterface;

/**
 * 城市：中文名、拼音、id
 */
public class City implements ContactItemInterface {
    private String nickName;
    private String fullName;
    private String cityId;

    public City(String nickName, String fullName, String cityId) {
        this.nickName = nickName;
        this.fullName = fullName;
        this.cityId = cityId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFullName() {
        return fullName;
    }

    @Override
    public String getDisplayInfo() {
        return nickName;
    }

    @Override
    public String getCityidInfo() {
        return cityId;
    }

    @Override
    public String getItemForIndex() {
        return fullName;
    }
}

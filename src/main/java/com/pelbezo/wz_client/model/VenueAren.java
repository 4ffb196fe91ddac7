/*
 * Holds one court's name, open flag, prices and id as text; isOpen and prices have setters but no
 * getters, so only name and id can be read back.
 */
package com.pelbezo.wz_client.model;

/**
 * 场地：名称、是否开放、价格、id
 */
public class VenueAren {
    private String courtName;
    private String isOpen;
    private String prices;
    private String courtId;

    public String getCourtName() {
        return courtName;
    }

    public void setCourtName(String courtName) {
        this.courtName = courtName;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public String getCourtId() {
        return courtId;
    }

    public void setCourtId(String courtId) {
        this.courtId = courtId;
    }
}

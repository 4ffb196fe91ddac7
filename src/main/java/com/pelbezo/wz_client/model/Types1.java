/*
 * Data holder for an event category whose id and parent id are ints rather than strings, with a
 * price string and a selection flag that starts false. The four-argument constructor sets every
 * field except the price, which only setSportPrices fills.
 */
package com.pelbezo.wz_client.model;

/**
 * 类简述：赛事分类
 */

public class Types1 {
    private int sportId;
    private String sportName;
    /**
     * Kept as text; nothing in this class parses it as a number.
     */
    private String sportPrices;
    private int sportPId;
    public String getSportPrices() {
        return sportPrices;
    }

    public void setSportPrices(String sportPrices) {
        this.sportPrices = sportPrices;
    }
    private boolean _isCheck = false;

    public Types1() {

    }

    public Types1(int sportId, String sportName, int sportPId, boolean _isCheck) {
        this.sportId = sportId;
        this.sportName = sportName;
        this.sportPId = sportPId;
        this._isCheck = _isCheck;
    }

    public int getSportId() {
        return sportId;
    }

    public void setSportId(int sportId) {
        this.sportId = sportId;
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public int getSportPId() {
        return sportPId;
    }

    public void setSportPId(int sportPId) {
        this.sportPId = sportPId;
    }

    public boolean is_isCheck() {
        return _isCheck;
    }

    public void set_isCheck(boolean _isCheck) {
        this._isCheck = _isCheck;
    }
}

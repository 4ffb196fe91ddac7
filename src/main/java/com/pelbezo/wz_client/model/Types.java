/*
 * Plain data holder for a sport category entry: string id, name, parent id and sort key, plus a
 * selection flag. The constructors fill different fields: one sets only the sort key and parent
 * id, the other sets id, name, parent id and flag, so any field a constructor skips stays null
 * until its setter runs.
 */
package com.pelbezo.wz_client.model;

/**
 * 类简述：赛事分类，球类
 */

public class Types {
    private String sportSort;
    private String sportId;
    private String sportName;
    private String sportPId;
    /**
     * Starts unchecked; only the four-argument constructor or set_isCheck changes it.
     */
    private boolean _isCheck = false;

    public String getSportSort() {
        return sportSort;
    }

    public void setSportSort(String sportSort) {
        this.sportSort = sportSort;
    }

    public Types(String sportSort, String sportPId) {
        this.sportSort = sportSort;
        this.sportPId = sportPId;
    }

    public Types() {
    }

    public Types(String sportId, String sportName, String sportPId, boolean _isCheck) {
        this.sportId = sportId;
        this.sportName = sportName;
        this.sportPId = sportPId;
        this._isCheck = _isCheck;
    }

    public String getSportId() {
        return sportId;
    }

    public void setSportId(String sportId) {
        this.sportId = sportId;
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public String getSportPId() {
        return sportPId;
    }

    public void setSportPId(String sportPId) {
        this.sportPId = sportPId;
    }

    public boolean is_isCheck() {
        return _isCheck;
    }

    public void set_isCheck(boolean _isCheck) {
        this._isCheck = _isCheck;
    }
}

/*
 * Data holder for a venue category entry with a string id, name and parent id and a selection
 * flag. The no-argument constructor leaves the strings null and the flag false, and the
 * four-argument one sets all four.
 */
package com.pelbezo.wz_client.model;

/**
 * 类简述：场馆分类
 */
public class Types2 {
    private String sportId;
    private String sportName;
    private String sportPId;
    /**
     * False by default, so an entry from the empty constructor starts unchecked.
     */
    private boolean _isCheck = false;

    public Types2() {

    }

    public Types2(String sportId, String sportName, String sportPId, boolean _isCheck) {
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

    public String getSportPId() {
        return sportPId;
    }

    public void setSportPId(String sportPId) {
        this.sportPId = sportPId;
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public boolean is_isCheck() {
        return _isCheck;
    }

    public void set_isCheck(boolean _isCheck) {
        this._isCheck = _isCheck;
    }
}

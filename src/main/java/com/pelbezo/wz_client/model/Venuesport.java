/*
 * Pairs a sport id with a sport name as strings; the fields are package-visible, so same-package
 * code can skip the accessors.
 */
package com.pelbezo.wz_client.model;

/**
 * 类简述：场馆和球类关系
 */

public class Venuesport {
    String _sportid ;
    String _sportname;

    public String get_sportid() {
        return _sportid;
    }

    public void set_sportid(String _sportid) {
        this._sportid = _sportid;
    }

    public String get_sportname() {
        return _sportname;
    }

    public void set_sportname(String _sportname) {
        this._sportname = _sportname;
    }
}

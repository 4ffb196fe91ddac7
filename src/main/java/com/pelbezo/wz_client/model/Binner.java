/*
 * Holds one banner's id, name and picture url; name has a setter but no getter, so only id and url
 * can be read back.
 */
package com.pelbezo.wz_client.model;

/**
 * 轮播图
 */
public class Binner {
    private String _id;
    private String _name;
    private String _url;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_url() {
        return _url;
    }

    public void set_url(String _url) {
        this._url = _url;
    }
}

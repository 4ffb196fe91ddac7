/*
 * Holds four strings for a venue detail view: a picture reference, a name, data and content text.
 * Each has a getter and setter, there is no other logic, and every field stays null until its
 * setter runs.
 */
package com.pelbezo.wz_client.model;

/**
 * 类简述：场馆详情类
 */

public class Venuedetails {
    /**
     * Stored exactly as given; nothing here turns it into a full address.
     */
    private String _iv_pic;
    private String _tv_name;
    private String _tv_data;
    private String _tv_content;

    public String get_iv_pic() {
        return _iv_pic;
    }

    public void set_iv_pic(String _iv_pic) {
        this._iv_pic = _iv_pic;
    }

    public String get_tv_name() {
        return _tv_name;
    }

    public void set_tv_name(String _tv_name) {
        this._tv_name = _tv_name;
    }

    public String get_tv_data() {
        return _tv_data;
    }

    public void set_tv_data(String _tv_data) {
        this._tv_data = _tv_data;
    }

    public String get_tv_content() {
        return _tv_content;
    }

    public void set_tv_content(String _tv_content) {
        this._tv_content = _tv_content;
    }
}

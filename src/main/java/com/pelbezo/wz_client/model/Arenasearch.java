/*
 * Plain holder of eight string fields, each with a getter and a setter. There is no logic, and a
 * field reads null until it is set. The fields match the first eight of Arena, without
 * _certiFicate and _cuserIsProposed. The two classes share no type, so moving data between them
 * means copying each value.
 */
package com.pelbezo.wz_client.model;

public class Arenasearch {
    private String _id;
    private String _iv_image;
    private String _tv_name;
    private String _tv_money;
    private String _tv_sports;
    private String _tv_area;
    private String _tv_address;
    private String _btn_detail;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_iv_image() {
        return _iv_image;
    }

    public void set_iv_image(String _iv_image) {
        this._iv_image = _iv_image;
    }

    public String get_tv_name() {
        return _tv_name;
    }

    public void set_tv_name(String _tv_name) {
        this._tv_name = _tv_name;
    }

    public String get_tv_money() {
        return _tv_money;
    }

    public void set_tv_money(String _tv_money) {
        this._tv_money = _tv_money;
    }

    public String get_tv_sports() {
        return _tv_sports;
    }

    public void set_tv_sports(String _tv_sports) {
        this._tv_sports = _tv_sports;
    }

    public String get_tv_area() {
        return _tv_area;
    }

    public void set_tv_area(String _tv_area) {
        this._tv_area = _tv_area;
    }

    public String get_tv_address() {
        return _tv_address;
    }

    public void set_tv_address(String _tv_address) {
        this._tv_address = _tv_address;
    }

    public String get_btn_detail() {
        return _btn_detail;
    }

    public void set_btn_detail(String _btn_detail) {
        this._btn_detail = _btn_detail;
    }
}

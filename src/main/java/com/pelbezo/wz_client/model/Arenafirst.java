/*
 * Holds one record as 23 string fields with getters and setters, and can write most of them out as
 * a JSON string through toJson. Field comments mark it as a coach's profile, with fee, teaching
 * years and district among its values. Nothing is parsed or checked, and unset fields stay null.
 * toJson covers 21 fields and leaves out gpNum and gpTotalNum, so a record rebuilt from that JSON
 * loses those two values.
 */
package com.pelbezo.wz_client.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Arenafirst {
    private String _iv_pic;//头像教练
    private String certiFicate;
    private String _iv_recommend;//是否推荐
    private String _tv_major;//课程
    private String _tv_name;//名字
    private String _tv_gender;//性别
    private String _tv_age;//年龄
    private String _tv_teachTime;//授课年限
    private String _tv_district;//地区
    /**
     * The fee is kept as text, so any number use needs parsing first; for example, "120" becomes
     * 120.
     */
    private String tv_price;//课时费
    /**
     * Spelt userSprotId here and in its toJson key; sportId below is a separate field.
     */
    private String userSprotId;
    private String sportName;
    private String cm;
    private String kg;
    private String cuserDesc;
    private String selFcefiro;
    private String cuserId;
    private String cuserType;
    private String cuserIsProposed;

    public String getUserSprotId() {
        return userSprotId;
    }

    public void setUserSprotId(String userSprotId) {
        this.userSprotId = userSprotId;
    }

    public String getCertiFicate() {
        return certiFicate;
    }

    public void setCertiFicate(String certiFicate) {
        this.certiFicate = certiFicate;
    }

    public String getSportId() {
        return sportId;
    }

    public void setSportId(String sportId) {
        this.sportId = sportId;
    }

    /**
     * Declared below its accessors; field order does not matter in Java.
     */
    private String sportId;//运动id
    private String gpNum;//最新的总时间
    private String gpTotalNum;//gpNum下商品已预订的数量

    public String getGpNum() {
        return gpNum;
    }

    public void setGpNum(String gpNum) {
        this.gpNum = gpNum;
    }

    public String getGpTotalNum() {
        return gpTotalNum;
    }

    public void setGpTotalNum(String gpTotalNum) {
        this.gpTotalNum = gpTotalNum;
    }

    public String getCuserIsProposed() {
        return cuserIsProposed;
    }

    public void setCuserIsProposed(String cuserIsProposed) {
        this.cuserIsProposed = cuserIsProposed;
    }

    public String getCuserType() {
        return cuserType;
    }

    public void setCuserType(String cuserType) {
        this.cuserType = cuserType;
    }

    public String getCuserId() {
        return cuserId;
    }

    public void setCuserId(String cuserId) {
        this.cuserId = cuserId;
    }

    public String getSelFcefiro() {
        return selFcefiro;
    }

    public void setSelFcefiro(String selFcefiro) {
        this.selFcefiro = selFcefiro;
    }

    public String getCuserDesc() {
        return cuserDesc;
    }

    public void setCuserDesc(String cuserDesc) {
        this.cuserDesc = cuserDesc;
    }

    public String getCm() {
        return cm;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }

    public String getKg() {
        return kg;
    }

    public void setKg(String kg) {
        this.kg = kg;
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    private String areaId;

    public String get_iv_pic() {
        return _iv_pic;
    }

    public void set_iv_pic(String _iv_pic) {
        this._iv_pic = _iv_pic;
    }

    public String get_iv_recommend() {
        return _iv_recommend;
    }

    public void set_iv_recommend(String _iv_recommend) {
        this._iv_recommend = _iv_recommend;
    }

    public String get_tv_major() {
        return _tv_major;
    }

    public void set_tv_major(String _tv_major) {
        this._tv_major = _tv_major;
    }

    public String get_tv_name() {
        return _tv_name;
    }

    public void set_tv_name(String _tv_name) {
        this._tv_name = _tv_name;
    }

    public String get_tv_gender() {
        return _tv_gender;
    }

    public void set_tv_gender(String _tv_gender) {
        this._tv_gender = _tv_gender;
    }

    public String get_tv_age() {
        return _tv_age;
    }

    public void set_tv_age(String _tv_age) {
        this._tv_age = _tv_age;
    }

    public String get_tv_teachTime() {
        return _tv_teachTime;
    }

    public void set_tv_teachTime(String _tv_teachTime) {
        this._tv_teachTime = _tv_teachTime;
    }

    public String get_tv_district() {
        return _tv_district;
    }

    public void set_tv_district(String _tv_district) {
        this._tv_district = _tv_district;
    }

    public String getTv_price() {
        return tv_price;
    }

    public void setTv_price(String tv_price) {
        this.tv_price = tv_price;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

   /**
    * Builds a fresh JSONObject on each call. It is keyed by the exact field names, including
    * spellings such as userSprotId and selFcefiro, so a reader must use the same keys.
    */
   public String toJson() {
       JSONObject jsonObject = new JSONObject();
       try {
           // Android's JSONObject.put removes the key when the value is null, so unset fields are
           // absent rather than null. With only _tv_name set to "A", the output is
           // {"_tv_name":"A"}.
           jsonObject.put("_iv_pic",_iv_pic);
           jsonObject.put("_iv_recommend",_iv_recommend);
           jsonObject.put("_tv_major",_tv_major);
           jsonObject.put("_tv_name",_tv_name);
           jsonObject.put("_tv_gender",_tv_gender);
           jsonObject.put("_tv_age",_tv_age);
           jsonObject.put("_tv_teachTime",_tv_teachTime);
           jsonObject.put("_tv_district",_tv_district);
           jsonObject.put("tv_price",tv_price);
           jsonObject.put("sportName", sportName);
           jsonObject.put("cm", cm);
           jsonObject.put("kg", kg);
           jsonObject.put("cuserDesc", cuserDesc);
           jsonObject.put("selFcefiro", selFcefiro);
           jsonObject.put("cuserId", cuserId);
           jsonObject.put("cuserType",cuserType);
           jsonObject.put("cuserIsProposed",cuserIsProposed);
           jsonObject.put("sportId",sportId);
           jsonObject.put("certiFicate",certiFicate);
           jsonObject.put("userSprotId",userSprotId);
           jsonObject.put("areaId",areaId);
       } catch (JSONException e) {
           // On a JSONException the stack trace is printed, and the JSON built so far is still
           // returned.
           e.printStackTrace();
       }
        return jsonObject.toString();


    }
}

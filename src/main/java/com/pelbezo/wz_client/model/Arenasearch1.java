/*
 * Plain holder for one record whose fields are all Strings, set one at a time through setters and
 * read back through getters with no checks or conversion. toJson turns the fields into JSON text,
 * using each field's own name as its key, so a caller can pass the record on as a single string.
 * gpNum and gpTotalNum have a getter and setter but toJson does not write them. No field is
 * required, and instances share no state.
 */
package com.pelbezo.wz_client.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Arenasearch1 {
	private String _iv_pic;
	private String _iv_recommend;
	private String _tv_major;
	private String _tv_name;
	private String _tv_gender;
	private String _tv_age;
	private String _tv_teachTime;
	private String _tv_district;
	/**
	 * Unlike the _tv_ fields above, this one has no leading underscore, so its accessors are
	 * getTv_price and setTv_price and its JSON key is tv_price.
	 */
	private String tv_price;
	private String sportName;

	private String cm;
	private String kg;

	private String cuserDesc;
	private String selFcefiro;
	private String cuserId;
	private String cuserType;
	private String cuserIsProposed;
	private String sportId;
	private String certiFicate;
	private String gpNum;
	private String gpTotalNum;

	/**
	 * The capital F in certiFicate is kept in the getter, the setter and the JSON key, so readers
	 * of the JSON must use that exact spelling.
	 */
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

	/**
	 * Builds a new JSONObject on every call, so the text reflects the fields as they are at that
	 * moment. With org.json, putting a null value removes the key instead of storing JSON null, so
	 * unset fields are left out: a new instance with nothing set gives {}, and one with only
	 * sportName set to "x" gives {"sportName":"x"}.
	 */
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("_iv_pic", _iv_pic);
			jsonObject.put("_iv_recommend", _iv_recommend);
			jsonObject.put("_tv_major", _tv_major);
			jsonObject.put("_tv_name", _tv_name);
			jsonObject.put("_tv_gender", _tv_gender);
			jsonObject.put("_tv_age", _tv_age);
			jsonObject.put("_tv_teachTime", _tv_teachTime);
			jsonObject.put("_tv_district", _tv_district);
			// Key spellings here must match what the reading side expects; the underscore prefixes
			// and mixed case are part of each key.
			jsonObject.put("tv_price", tv_price);
			jsonObject.put("sportName", sportName);

			jsonObject.put("cm", cm);
			jsonObject.put("kg", kg);

			jsonObject.put("cuserDesc", cuserDesc);
			jsonObject.put("selFcefiro", selFcefiro);
			jsonObject.put("cuserId", cuserId);
			jsonObject.put("cuserType", cuserType);

			jsonObject.put("cuserIsProposed", cuserIsProposed);
			jsonObject.put("sportId", sportId);
			jsonObject.put("certiFicate", certiFicate);

		} catch (JSONException e) {
			// A failed put is only logged; the keys added before it stay in the object, and the
			// method still returns that text instead of throwing.
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

}

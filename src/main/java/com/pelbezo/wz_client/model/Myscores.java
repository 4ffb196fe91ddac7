/*
 * Holds one record with int ids, amount and version, and String time, type and description. Each
 * field has a getter and setter whose names keep the field's leading underscore, for example
 * get_integralNum. Only the implicit constructor exists, so ints start at 0 and Strings at null,
 * and no setter checks its value.
 */
package com.pelbezo.wz_client.model;

public class Myscores {
	private String _createTime;
	private int _guserId;
	private int _integralId;
	private int _integralNum;
	private String _integralOrginDesc;
	private String _integralType;
	private int _version;
	public String get_createTime() {
		return _createTime;
	}
	public void set_createTime(String _createTime) {
		this._createTime = _createTime;
	}
	public int get_guserId() {
		return _guserId;
	}
	public void set_guserId(int _guserId) {
		this._guserId = _guserId;
	}
	public int get_integralId() {
		return _integralId;
	}
	public void set_integralId(int _integralId) {
		this._integralId = _integralId;
	}
	public int get_integralNum() {
		return _integralNum;
	}
	public void set_integralNum(int _integralNum) {
		this._integralNum = _integralNum;
	}
	public String get_integralOrginDesc() {
		return _integralOrginDesc;
	}
	public void set_integralOrginDesc(String _integralOrginDesc) {
		this._integralOrginDesc = _integralOrginDesc;
	}
	public String get_integralType() {
		return _integralType;
	}
	public void set_integralType(String _integralType) {
		this._integralType = _integralType;
	}
	public int get_version() {
		return _version;
	}
	public void set_version(int _version) {
		this._version = _version;
	}
}

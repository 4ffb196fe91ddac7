/*
 * Holds one selectable entry: int ids, a name, and a _isCheck flag that starts false. It has
 * getters, setters and an all-field constructor, and the flag's getter is named is_isCheck.
 * Nothing here links sportPId to another entry's sportId.
 */
package com.pelbezo.wz_client.model;

public class Settinghobby {

	private int sportId;
	private String sportName;
	private int sportPId;
	private boolean _isCheck = false;
	
	public Settinghobby() {
	}

	public Settinghobby(int sportId, String sportName, int sportPId,
						boolean _isCheck) {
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

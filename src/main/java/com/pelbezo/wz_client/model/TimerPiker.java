/*
 * Pairs a text value with a _isOrder flag. The empty constructor leaves str null and the flag
 * false, and the flag's getter is is_isOrder.
 */
package com.pelbezo.wz_client.model;

public class TimerPiker {

	private String str;
	private boolean _isOrder;
	
	public TimerPiker(){
		
	}

	public TimerPiker(String str, boolean _isOrder) {
		this.str = str;
		this._isOrder = _isOrder;
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public boolean is_isOrder() {
		return _isOrder;
	}

	public void set_isOrder(boolean _isOrder) {
		this._isOrder = _isOrder;
	}
	
	
}

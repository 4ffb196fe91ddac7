/*
 * Public-field holder for one record whose every value, flags and ids included, is a String. The
 * nine-argument constructor fills the fields in declaration order, while the empty one leaves all
 * of them null for callers to assign directly.
 */
package com.pelbezo.wz_client.model;

public class ImmDate {
	public String createTime;
	public String date;
	public String isAvailable;
	public String isTemplate;
	public String specId;
	public String specType;
	public String timeId;
	public String times;
	public String version;
	
	
	public ImmDate() {
	}
	
	
	
	public ImmDate(String createTime, String date, String isAvailable,
			String isTemplate, String specId, String specType, String timeId,
			String times, String version) {
		this.createTime = createTime;
		this.date = date;
		this.isAvailable = isAvailable;
		this.isTemplate = isTemplate;
		this.specId = specId;
		this.specType = specType;
		this.timeId = timeId;
		this.times = times;
		this.version = version;
	}
	
	
}

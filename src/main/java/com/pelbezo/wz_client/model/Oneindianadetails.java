/*
 * Holds one record of seven String fields with getters, setters and two constructors. The
 * accessors for gUserAvatar and gUserName capitalise the g, as in getGUserAvatar, unlike the
 * getgUserAvatar spelling used in Pastannounced. Any code that looks accessors up by name must use
 * the exact spelling shown here.
 */
package com.pelbezo.wz_client.model;

public class Oneindianadetails {

    
      
	    private String gUserAvatar;
	    private String gUserName;
	    private String indianaNum;
	    private String issueId;
	    private String partTime;
	    private String precordId;
	    private String userId;
	    
	    
		public String getGUserAvatar() {
			return gUserAvatar;
		}
		public void setGUserAvatar(String gUserAvatar) {
			this.gUserAvatar = gUserAvatar;
		}
		public String getGUserName() {
			return gUserName;
		}
		public void setGUserName(String gUserName) {
			this.gUserName = gUserName;
		}
		public String getIndianaNum() {
			return indianaNum;
		}
		public void setIndianaNum(String indianaNum) {
			this.indianaNum = indianaNum;
		}
		public String getIssueId() {
			return issueId;
		}
		public void setIssueId(String issueId) {
			this.issueId = issueId;
		}
		public String getPartTime() {
			return partTime;
		}
		public void setPartTime(String partTime) {
			this.partTime = partTime;
		}
		public String getPrecordId() {
			return precordId;
		}
		public void setPrecordId(String precordId) {
			this.precordId = precordId;
		}
		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		/**
		 * Leaves every field null until a setter is called.
		 */
		public Oneindianadetails() {
			super();
		}
		/**
		 * Takes its Strings in declaration order, gUserAvatar through userId. Because all seven
		 * share one type, a swapped argument still compiles and is stored in the wrong field.
		 */
		public Oneindianadetails(String gUserAvatar, String gUserName,
				String indianaNum, String issueId, String partTime,
				String precordId, String userId) {
			super();
			this.gUserAvatar = gUserAvatar;
			this.gUserName = gUserName;
			this.indianaNum = indianaNum;
			this.issueId = issueId;
			this.partTime = partTime;
			this.precordId = precordId;
			this.userId = userId;
		}
	    
		
}

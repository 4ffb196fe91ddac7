/*
 * Holds one list entry of seven String fields, each with a getter and setter, and nothing is
 * validated or converted. Counts such as purchaseNum and purchasedNum stay as text, so any
 * arithmetic on them needs parsing by the caller. Only the implicit no-argument constructor
 * exists, so every field is null until its setter is called.
 */
package com.pelbezo.wz_client.model;

/**
 * 一元模块项列表
 */
public class Indiana {

	private String commodityId;
	private String issueId;
	private String issueName;
	private String lottoStatus;
	private String pidUrlList;
	private String purchaseNum;
	private String purchasedNum;
	
	
	public String getCommodityId() {
		return commodityId;
	}
	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}
	public String getIssueId() {
		return issueId;
	}
	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}
	public String getIssueName() {
		return issueName;
	}
	public void setIssueName(String issueName) {
		this.issueName = issueName;
	}
	public String getLottoStatus() {
		return lottoStatus;
	}
	public void setLottoStatus(String lottoStatus) {
		this.lottoStatus = lottoStatus;
	}
	public String getPidUrlList() {
		return pidUrlList;
	}
	public void setPidUrlList(String pidUrlList) {
		this.pidUrlList = pidUrlList;
	}
	public String getPurchaseNum() {
		return purchaseNum;
	}
	public void setPurchaseNum(String purchaseNum) {
		this.purchaseNum = purchaseNum;
	}
	public String getPurchasedNum() {
		return purchasedNum;
	}
	public void setPurchasedNum(String purchasedNum) {
		this.purchasedNum = purchasedNum;
	}
	
	

	
	
}

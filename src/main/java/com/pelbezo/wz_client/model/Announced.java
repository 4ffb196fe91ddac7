/*
 * Holds one record from the draw announcement page as plain string fields, each with a getter and
 * a setter. Nothing is parsed, converted or checked: ids, counts, codes and times stay in the text
 * form they were set with, and a field that was never set reads as null. The buyer's userId and
 * the winner's wuserId are separate fields, so the two can differ.
 */
package com.pelbezo.wz_client.model;

/**
 * @des 摇号公示页面请求数据后的实体类
 */
public class Announced {
    private String commodityId;//物品id
    private String indianaNum;//某人期数 登录个人参与购买
    private String issueId;//期Id
    private String issueName;//期数名字
    private String pidUrlList;//某期的图片
    /**
     * Counts are kept as strings, so arithmetic on them needs parsing first; for example, "30" and
     * "100" become 30 and 100.
     */
    private String purchaseNum;//某期购买
    private String purchasedNum;//某期已购买的
    private String userId;
    private String username;//某人买的用户名与userid中userId一样
    /**
     * Because this is a string, any leading zeros in the code are kept.
     */
    private String winCode;//中奖号码
    /**
     * Stored as given; no date parsing or format check happens here.
     */
    private String winTime;//中奖时间
    private String wuserId;//中奖人ID

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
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

    public String getIssueName() {
        return issueName;
    }

    public void setIssueName(String issueName) {
        this.issueName = issueName;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWinCode() {
        return winCode;
    }

    public void setWinCode(String winCode) {
        this.winCode = winCode;
    }

    public String getWinTime() {
        return winTime;
    }

    public void setWinTime(String winTime) {
        this.winTime = winTime;
    }

    public String getWuserId() {
        return wuserId;
    }

    public void setWuserId(String wuserId) {
        this.wuserId = wuserId;
    }
}

/*
 * Holds one record of eight String fields, each with a getter and setter, and only the implicit
 * no-argument constructor, so every field is null until set. The accessors for gUserAvatar and
 * gUserName keep a lower-case g after get or set, as in getgUserAvatar, so code that finds
 * accessors by name must use that spelling. winCode, winPurchaseNum and winTime are kept as text
 * with no format check.
 */
package com.pelbezo.wz_client.model;

public class Pastannounced {


    private String commodityId;
    private String issueName;
    private String gUserAvatar;
    private String gUserName;
    private String userId;
    private String winCode;
    private String winPurchaseNum;
    private String winTime;


    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getIssueName() {
        return issueName;
    }

    public void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    public String getgUserAvatar() {
        return gUserAvatar;
    }

    public void setgUserAvatar(String gUserAvatar) {
        this.gUserAvatar = gUserAvatar;
    }

    public String getgUserName() {
        return gUserName;
    }

    public void setgUserName(String gUserName) {
        this.gUserName = gUserName;
    }



    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWinCode() {
        return winCode;
    }

    public void setWinCode(String winCode) {
        this.winCode = winCode;
    }

    public String getWinPurchaseNum() {
        return winPurchaseNum;
    }

    public void setWinPurchaseNum(String winPurchaseNum) {
        this.winPurchaseNum = winPurchaseNum;
    }

    public String getWinTime() {
        return winTime;
    }

    public void setWinTime(String winTime) {
        this.winTime = winTime;
    }
}

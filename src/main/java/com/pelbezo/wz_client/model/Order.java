/*
 * Holds one record of eleven String fields that are set through setters or an all-argument
 * constructor and printed by toString. Amounts, statuses and flags such as payTotal, orderStatus
 * and isGp are all text, so callers compare or parse them themselves.
 */
package com.pelbezo.wz_client.model;

public class Order {
    private String orderId;
    private String payCode;
    private String payTotal;
    private String orderStatus;
    private String createTime;
    private String orderType;
    private String isGp;
    private String avator;
    private String specType;
    private String cuserId;
    private String cuserType;

    /**
     * Leaves every field null.
     */
    public Order() {
    }

    /**
     * cuserType comes first here, and the other ten follow the declaration order from orderId to
     * cuserId. Every parameter is a String, so passing values in field order still compiles but
     * shifts each one: orderId's value lands in cuserType, payCode's in orderId, and so on.
     */
    public Order(String cuserType, String orderId, String payCode, String payTotal, String orderStatus, String createTime, String orderType, String isGp, String avator, String specType, String cuserId) {
        this.cuserType = cuserType;
        this.orderId = orderId;
        this.payCode = payCode;
        this.payTotal = payTotal;
        this.orderStatus = orderStatus;
        this.createTime = createTime;
        this.orderType = orderType;
        this.isGp = isGp;
        this.avator = avator;
        this.specType = specType;
        this.cuserId = cuserId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(String payTotal) {
        this.payTotal = payTotal;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getIsGp() {
        return isGp;
    }

    public void setIsGp(String isGp) {
        this.isGp = isGp;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getSpecType() {
        return specType;
    }

    public void setSpecType(String specType) {
        this.specType = specType;
    }

    public String getCuserId() {
        return cuserId;
    }

    public void setCuserId(String cuserId) {
        this.cuserId = cuserId;
    }

    public String getCuserType() {
        return cuserType;
    }

    public void setCuserType(String cuserType) {
        this.cuserType = cuserType;
    }

    /**
     * Lists all eleven fields in declaration order, each wrapped in quotes. A null field prints as
     * the text null inside the quotes, as in orderId='null', so the output cannot tell a null from
     * the string "null".
     */
    @Override
    public String toString() {
        return "Order{" +
                "orderId='" + orderId + '\'' +
                ", payCode='" + payCode + '\'' +
                ", payTotal='" + payTotal + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", createTime='" + createTime + '\'' +
                ", orderType='" + orderType + '\'' +
                ", isGp='" + isGp + '\'' +
                ", avator='" + avator + '\'' +
                ", specType='" + specType + '\'' +
                ", cuserId='" + cuserId + '\'' +
                ", cuserType='" + cuserType + '\'' +
                '}';
    }
}

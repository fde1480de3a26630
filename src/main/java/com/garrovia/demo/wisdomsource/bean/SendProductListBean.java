/*
 * Carries one shipment entry of an order: the ship and its contact, the loading and unloading
 * addresses, the planned and actual weights, and each side's confirmation status and time. Every
 * field is a String with a plain getter and setter, so weights, times and statuses arrive
 * unparsed. Callers must convert them before doing arithmetic or comparisons.
 */
package com.garrovia.demo.wisdomsource.bean;

/**
 * 发货商品、运单列表数据
 */
public class SendProductListBean {

    /**
     * loadingAddress : 装货地址
     * unloadingAddress : 卸货地址
     * sendTatalWeight : 发货总量
     * sendTime : 预计发货时间
     * realWeight : 实际收货数量
     * userSuerTime : 用户确认发货数量的日期时间
     * shopSureStatus : 用户是否确认发货数量
     * shipOrderStatus : 出货商是否确认发货
     * shopSureTime : 出货商确认发货时间
     */

    private String shipOrderId;
    private String shipName;
    private String shipNo;
    private String shipUserPhone;
    /**
     * Held apart from shipOrderId, and neither value is derived from the other here.
     */
    private String shipOrderNo;
    private String shipStatus;
    private String loadingAddress;
    private String unloadingAddress;
    /**
     * Weights are text, so adding "12.5" and "3" as Strings gives "12.53". Parse them first, e.g.
     * with Double.parseDouble, then add to get 15.5.
     */
    private String sendTatalWeight;
    private String sendTime;
    private String realWeight;
    /**
     * Field and accessor names are public as spelled, so renaming this changes getUserSuerTime and
     * setUserSuerTime for every caller.
     */
    private String userSuerTime;
    /**
     * Statuses are Strings, so compare them with equals rather than ==.
     */
    private String shopSureStatus;
    private String endWeight;
    /**
     * Set independently of shopSureStatus; nothing here keeps the two statuses consistent.
     */
    private String shipOrderStatus;
    private String shopSureTime;
    private String orderId;

    public String getShopSureTime() {
        return shopSureTime;
    }

    public void setShopSureTime(String shopSureTime) {
        this.shopSureTime = shopSureTime;
    }

    public String getShipOrderId() {
        return shipOrderId;
    }

    public void setShipOrderId(String shipOrderId) {
        this.shipOrderId = shipOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserSuerTime() {
        return userSuerTime;
    }

    public void setUserSuerTime(String userSuerTime) {
        this.userSuerTime = userSuerTime;
    }

    public String getShopSureStatus() {
        return shopSureStatus;
    }

    public void setShopSureStatus(String shopSureStatus) {
        this.shopSureStatus = shopSureStatus;
    }

    public String getRealWeight() {
        return realWeight;
    }

    public void setRealWeight(String realWeight) {
        this.realWeight = realWeight;
    }

    public String getShipUserPhone() {
        return shipUserPhone;
    }

    public void setShipUserPhone(String shipUserPhone) {
        this.shipUserPhone = shipUserPhone;
    }

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String shipName) {
        this.shipName = shipName;
    }

    public String getSendTatalWeight() {
        return sendTatalWeight;
    }

    public void setSendTatalWeight(String sendTatalWeight) {
        this.sendTatalWeight = sendTatalWeight;
    }

    public String getLoadingAddress() {
        return loadingAddress;
    }

    public void setLoadingAddress(String loadingAddress) {
        this.loadingAddress = loadingAddress;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getEndWeight() {
        return endWeight;
    }

    public void setEndWeight(String endWeight) {
        this.endWeight = endWeight;
    }

    public String getShipNo() {
        return shipNo;
    }

    public void setShipNo(String shipNo) {
        this.shipNo = shipNo;
    }

    public String getShipOrderStatus() {
        return shipOrderStatus;
    }

    public void setShipOrderStatus(String shipOrderStatus) {
        this.shipOrderStatus = shipOrderStatus;
    }

    public String getUnloadingAddress() {
        return unloadingAddress;
    }

    public void setUnloadingAddress(String unloadingAddress) {
        this.unloadingAddress = unloadingAddress;
    }

    public String getShipStatus() {
        return shipStatus;
    }

    public void setShipStatus(String shipStatus) {
        this.shipStatus = shipStatus;
    }

    public String getShipOrderNo() {
        return shipOrderNo;
    }

    public void setShipOrderNo(String shipOrderNo) {
        this.shipOrderNo = shipOrderNo;
    }
}

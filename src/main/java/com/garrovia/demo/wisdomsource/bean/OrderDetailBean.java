/*
 * Holds only the order number and the payable amount, both text and set only by reflection.
 */
package com.garrovia.demo.wisdomsource.bean;

/**
 * 下单、确认订单后返回的订单号和应付金额
 */
public class OrderDetailBean {

    private String orderNo;
    private String realSellingPrice;

    public String getOrderNo() {
        return orderNo;
    }

    public String getRealSellingPrice() {
        return realSellingPrice;
    }
}

/*
 * One order in the order list, combining order fields with a single product's image, name, spec,
 * price and quantity. orderStatus and orderType are strings holding numbers, so compare them with
 * equals against values like "-2" rather than by identity. realSellingPrice and freight are also
 * strings; nothing here computes or checks them.
 */
package com.garrovia.demo.wisdomsource.bean;

/**
 * 订单列表数据（orderStatus：-3待确认 -2待支付 -1已取消 0待发货 1待收货 2已收货；orderType 1为样品）
 */
public class OrderBean {

    private String orderId;
    private String orderNo;
    private String orderStatus;
    private String orderType;
    private String payFrom;
    private String createTime;
    private String imagePath;
    private String productName;
    private String specName;
    private String sellingPrice;
    /**
     * Text; parse it before any arithmetic with the price fields.
     */
    private String productNum;
    private String realSellingPrice;
    private String freight;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPayFrom() {
        return payFrom;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getProductName() {
        return productName;
    }

    public String getSpecName() {
        return specName;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public String getProductNum() {
        return productNum;
    }

    public String getRealSellingPrice() {
        return realSellingPrice;
    }

    public String getFreight() {
        return freight;
    }
}

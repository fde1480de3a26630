/*
 * Order detail and pending-confirmation payload: the delivery address, the product info shared
 * with ProductDetailBean, quantity, three price figures, two order identifiers, creation time and
 * payment method. Everything is text with getters only. productId appears here and also inside
 * productInfo, and nothing ties the two together.
 */
package com.garrovia.demo.wisdomsource.bean;

/**
 * 订单详情、待确认订单（payFrom：1支付宝 2微信 3银联支付 4余额支付）
 */
public class SeeOrderDetailBean {

    private MyAddressListBean userAddress;
    private ProductDetailBean.ProductInfo productInfo;
    private String productId;
    private String productNum;
    private String totalSellingPrice;
    private String realSellingPrice;
    private String freight;
    private String orderNo;
    private String orderunique;
    private String createTime;
    /**
     * Text codes "1" to "4"; compare with equals.
     */
    private String payFrom;

    public MyAddressListBean getUserAddress() {
        return userAddress;
    }

    public ProductDetailBean.ProductInfo getProductInfo() {
        return productInfo;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductNum() {
        return productNum;
    }

    public String getTotalSellingPrice() {
        return totalSellingPrice;
    }

    public String getRealSellingPrice() {
        return realSellingPrice;
    }

    public String getFreight() {
        return freight;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderunique() {
        return orderunique;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPayFrom() {
        return payFrom;
    }
}

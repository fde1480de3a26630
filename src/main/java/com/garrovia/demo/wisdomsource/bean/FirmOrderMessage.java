/*
 * Carries the pre-order summary: the delivery address as a nested MyAddressListBean, the product's
 * id, name, spec, unit price and image, and three price figures. All amounts are strings, so any
 * arithmetic on them needs parsing first. The class computes nothing, has no setters, and does not
 * check that the totals and freight agree.
 */
package com.garrovia.demo.wisdomsource.bean;

/**
 * 下单预览数据
 */
public class FirmOrderMessage {

    private MyAddressListBean userAddress;
    private String productId;
    private String productName;
    private String specName;
    private String sellingPrice;
    private String imagePath;
    private String totalSellingPrice;
    private String realSellingPrice;
    private String freight;

    public MyAddressListBean getUserAddress() {
        return userAddress;
    }

    public String getProductId() {
        return productId;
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

    public String getImagePath() {
        return imagePath;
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
}

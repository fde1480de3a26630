/*
 * One product row for lists such as favourites: CollectAdapter reads productId to track ticks and
 * shows image, name, spec and price, but not saleNum. The fields have no setters.
 */
package com.garrovia.demo.wisdomsource.bean;

/**
 * 商品列表数据
 */
public class ProductBean {

    private String productId;
    private String productName;
    private String specName;
    private String sellingPrice;
    private String saleNum;
    private String imagePath;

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

    public String getSaleNum() {
        return saleNum;
    }

    public String getImagePath() {
        return imagePath;
    }
}

/*
 * Product detail payload: an image list for the carousel, the product's info, its origin as a
 * Mineral, and whether the user has favourited it. ProductInfo is also used by SeeOrderDetailBean,
 * so changing its fields changes order detail parsing too. All nested classes are static with
 * getters only, so a JSON mapper can build them by reflection.
 */
package com.garrovia.demo.wisdomsource.bean;

import java.util.List;

/**
 * 商品详情（isFavorite 1为已收藏）
 */
public class ProductDetailBean {

    private List<ImageList> imageList;
    private ProductInfo productInfo;
    private Mineral mineral;
    /**
     * Check with "1".equals(isFavorite), which is false for null as well as for any other value.
     */
    private String isFavorite;

    public List<ImageList> getImageList() {
        return imageList;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public Mineral getMineral() {
        return mineral;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    /**
     * 轮播图片
     */
    public static class ImageList {

        private String imagePath;

        public String getImagePath() {
            return imagePath;
        }
    }

    /**
     * 商品信息（productContent 为 HTML），订单详情的 productInfo 也用它
     */
    public static class ProductInfo {

        private String productId;
        private String productName;
        private String specName;
        private String saleNum;
        private String sellingPrice;
        private String imagePath;
        /**
         * HTML text; setText on a plain TextView would show the tags rather than render them.
         */
        private String productContent;

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getSpecName() {
            return specName;
        }

        public String getSaleNum() {
            return saleNum;
        }

        public String getSellingPrice() {
            return sellingPrice;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getProductContent() {
            return productContent;
        }
    }

    /**
     * 产地
     */
    public static class Mineral {

        private String province;
        private String city;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }
    }
}

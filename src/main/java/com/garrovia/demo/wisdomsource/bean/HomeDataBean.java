/*
 * Holds the home page payload as three lists of nested static classes: banners, recommended
 * products and news, each mapped field by field from the response. Nothing here initialises the
 * lists, so any list the payload lacks comes back null, not empty. BannerList is the only nested
 * type that is not Serializable.
 */
package com.garrovia.demo.wisdomsource.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据：轮播图、推荐商品、资讯
 */
public class HomeDataBean {

    /**
     * Null when the response has no bannerList; callers iterating it must check first.
     */
    private List<BannerList> bannerList;
    private List<ProductList> productList;
    private List<NewsList> newsList;

    public List<BannerList> getBannerList() {
        return bannerList;
    }

    public List<ProductList> getProductList() {
        return productList;
    }

    public List<NewsList> getNewsList() {
        return newsList;
    }

    /**
     * 轮播图
     */
    public static class BannerList {

        private String bannerUrl;

        public String getBannerUrl() {
            return bannerUrl;
        }
    }

    /**
     * 推荐商品（随搜索结果放进 Intent，所以可序列化）
     */
    public static class ProductList implements Serializable {

        private String productId;
        private String productName;
        private String specName;
        private String production;
        /**
         * Price and sales count are kept as strings; parse them before comparing or sorting, since
         * string order puts "10" before "9".
         */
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

        public String getProduction() {
            return production;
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

    /**
     * 资讯（整条放进 Intent 交给资讯详情）
     */
    public static class NewsList implements Serializable {

        private String id;
        private String title;
        private String tips;
        /**
         * The full body; the rows built by Home_NewsAdapter show title, tips, image, pageviews and
         * createTime, but not this field.
         */
        private String content;
        private String image;
        /**
         * Text, which Home_NewsAdapter passes straight to setText.
         */
        private String pageviews;
        private String createTime;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTips() {
            return tips;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public String getPageviews() {
            return pageviews;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}

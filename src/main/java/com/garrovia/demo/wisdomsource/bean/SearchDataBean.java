/*
 * Carries search results as two lists, products and news, whose element types are nested in
 * HomeDataBean. Serializing it also requires those element types to be serializable.
 */
package com.garrovia.demo.wisdomsource.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果数据
 */

public class SearchDataBean implements Serializable {
    /**
     * 搜索到的商品信息
     */
    private List<HomeDataBean.ProductList> productList;

    /**
     * 搜索到的资讯信息
     */
    private List<HomeDataBean.NewsList> newsList;

    /**
     * Returns the stored list itself, not a copy, and null if it was never set.
     */
    public List<HomeDataBean.NewsList> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<HomeDataBean.NewsList> newsList) {
        this.newsList = newsList;
    }

    public List<HomeDataBean.ProductList> getProductList() {
        return productList;
    }

    public void setProductList(List<HomeDataBean.ProductList> productList) {
        this.productList = productList;
    }
}

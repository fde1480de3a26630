/*
 * Category id and name with getters only, filled by reflection, e.g. by Gson.
 */
package com.garrovia.demo.wisdomsource.bean;

/**
 * 商品分类
 */
public class CatListBean {

    private String catId;
    private String catName;

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }
}

/*
 * Three read-only text fields of one quote, bound one-to-one to MarketAdapter's row views; none is
 * parsed or formatted.
 */
package com.garrovia.demo.wisdomsource.bean;

/**
 * 行情（title 为品名规格，price 为报价文本，createTime 为报价时间）
 */
public class MarketBean {

    private String title;
    private String price;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getCreateTime() {
        return createTime;
    }
}

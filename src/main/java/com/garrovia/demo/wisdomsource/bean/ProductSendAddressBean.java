/*
 * Coordinates kept as text; parse each, e.g. with Double.parseDouble, before building a map
 * position.
 */
package com.garrovia.demo.wisdomsource.bean;

/**
 * 船舶位置（dimension 为纬度，longitude 为经度）
 */
public class ProductSendAddressBean {

    private String dimension;
    private String longitude;

    public String getDimension() {
        return dimension;
    }

    public String getLongitude() {
        return longitude;
    }
}

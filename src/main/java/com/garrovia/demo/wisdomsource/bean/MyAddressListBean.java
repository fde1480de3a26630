/*
 * Delivery address as returned by the server, carrying both display text and the province, city
 * and district ids. It is Serializable and nested in FirmOrderMessage and SeeOrderDetailBean.
 * isDefault is the text "0" or "1", so check it with "1".equals(...), never with ==.
 */
package com.garrovia.demo.wisdomsource.bean;

import java.io.Serializable;

/**
 * 收货地址（headAddress 为省市区文字，userAddress 为详细地址；isDefault 0否 1是）
 */
public class MyAddressListBean implements Serializable {

    private String userAddressId;
    private String userName;
    private String userPhone;
    private String provinceId;
    private String cityId;
    private String districtId;
    private String headAddress;
    private String userAddress;
    private String isDefault;

    public String getUserAddressId() {
        return userAddressId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getHeadAddress() {
        return headAddress;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getIsDefault() {
        return isDefault;
    }
}

/*
 * User profile as fetched from the server: token, names, avatar path, phone, balance and identity
 * status, all strings with getters only. Unlike LoginBean it has no uid. identityStatus is text,
 * so test it with equals, e.g. "2".equals(getIdentityStatus()) for verified.
 */
package com.garrovia.demo.wisdomsource.bean;

/**
 * 用户信息（identityStatus：0未认证 1待审核 2已认证 3未通过）
 */
public class UserInfoBean {

    private String token;
    private String userName;
    private String nickName;
    private String headPath;
    private String telephone;
    private String balance;
    private String identityStatus;

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPath() {
        return headPath;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getBalance() {
        return balance;
    }

    public String getIdentityStatus() {
        return identityStatus;
    }
}

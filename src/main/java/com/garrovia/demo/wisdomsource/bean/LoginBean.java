/*
 * Read-only holder for the user fields returned at login or registration: session token, uid,
 * profile names, phone, avatar path, balance and identity status, all as strings. It has no
 * setters or constructor arguments, so only reflection, as used by a JSON mapper, can fill its
 * private fields.
 */
package com.garrovia.demo.wisdomsource.bean;

/**
 * 登录、注册返回的用户数据
 */
public class LoginBean {

    private String uid;
    private String token;
    private String userName;
    private String nickName;
    private String telephone;
    private String headPath;
    private String balance;
    private String identityStatus;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getHeadPath() {
        return headPath;
    }

    public String getBalance() {
        return balance;
    }

    public String getIdentityStatus() {
        return identityStatus;
    }
}

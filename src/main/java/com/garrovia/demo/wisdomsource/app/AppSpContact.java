/*
 * Key names for values kept in SharedPreferences, such as the session token that
 * SendProductListAdapter reads.
 */
package com.garrovia.demo.wisdomsource.app;

public class AppSpContact {
    public static final String SP_FIRST_LOGIN = "first_login";
    public static final String SP_UID = "uid";
    /**
     * The token stored under this key is sent as the "token" form field with requests.
     */
    public static final String TOKEN ="token";
    public static final String USER_NAME ="userName";
    public static final String NICK_NAME ="nikeName";
    public static final String TELEPHONE ="telephone";
    public static final String HEAD_PATH ="headPath";
    public static final String SEARCH_HISTORY="searchHistory";
    public static final String Location ="location";
    public static final String BALANCE ="balance";
    public static final String IDENTITY_STATUS = "identityStatus";
    public static final String WX_PAY_STATUS = "wx_status_pay";
}

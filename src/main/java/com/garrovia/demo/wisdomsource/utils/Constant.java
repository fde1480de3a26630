/*
 * Connectivity check that the screens call before network requests. They treat -1 as offline and
 * any other result as a ConnectivityManager network type, such as TYPE_WIFI or TYPE_MOBILE.
 */
package com.garrovia.demo.wisdomsource.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Constant {

    /**
     * 获取当前的网络类型：没有网络或未连接时返回 -1，否则返回 ConnectivityManager 的网络类型。
     */
    public static int getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return -1;
        }
        return networkInfo.getType();
    }
}

// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map), which no registry here serves.
// Only the members the app calls are here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /** Nothing to set up: the stand-in map needs no key, network or native code. */
    public static void initialize(Context context) {
    }
}

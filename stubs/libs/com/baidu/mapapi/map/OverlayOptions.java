// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map), which no registry here serves.
// Only the members the app calls are here.
package com.baidu.mapapi.map;

/** Describes an overlay; BaiduMap.addOverlay turns it into the overlay itself. */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}

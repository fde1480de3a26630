/*
 * Builds full image URLs from server paths by prefixing UrlPath.HOST_NAME.
 */
package com.garrovia.demo.wisdomsource.utils;

import com.garrovia.demo.wisdomsource.app.UrlPath;

public class StringUtils {

    /**
     * 服务器返回的图片路径拼上域名；已是完整地址的原样返回，空值返回 ""。
     */
    public static String imagePathFromNet(String path) {
        if (path == null || path.length() == 0) {
            return "";
        }
        // "https" also starts with "http"; "/a.jpg" and "a.jpg" both become HOST_NAME + "/a.jpg".
        if (path.startsWith("http")) {
            return path;
        }
        if (path.startsWith("/")) {
            return UrlPath.HOST_NAME + path;
        }
        return UrlPath.HOST_NAME + "/" + path;
    }
}

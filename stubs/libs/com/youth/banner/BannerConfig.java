// Stand-in for the Banner library 1.4.x (com.youth.banner:banner), which no registry here serves.
// Only the members the app calls are here.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    public static final int CENTER = 6;
}

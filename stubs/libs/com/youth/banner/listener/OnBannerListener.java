// Stand-in for the Banner library 1.4.x (com.youth.banner:banner), which no registry here serves.
// Only the members the app calls are here.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position: index of the tapped image in the list given to setImages. */
    void OnBannerClick(int position);
}

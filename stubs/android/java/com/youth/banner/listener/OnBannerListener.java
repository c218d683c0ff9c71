/*
 * Stand-in for the Banner 1.4 library (com.youth.banner), which no registry serves in a version
 * with this API: the click listener.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position: index of the clicked picture in the list given to update(). */
    void OnBannerClick(int position);
}

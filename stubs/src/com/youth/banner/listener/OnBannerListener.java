// Stand-in for com.youth.banner.listener.OnBannerListener: a small replacement written for this
// app; only the members the app calls.
package com.youth.banner.listener;

/**
 * Hears a tap on a banner page.
 */
public interface OnBannerListener {
    /**
     * position is the index of the page's image in the list given to Banner.setImages.
     */
    void OnBannerClick(int position);
}

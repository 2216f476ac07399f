// Stand-in for com.umeng.socialize.media.UMImage, part of a plain stand-in for a share service
// written for this app; only the members the app calls.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * A picture to go with a share, by its url.
 */
public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}

// Stand-in for com.youth.banner.loader.ImageLoader: a small replacement written for this app; only
// the members the app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows one banner image (path is whatever was passed to Banner.setImages) in a page's ImageView.
 */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}

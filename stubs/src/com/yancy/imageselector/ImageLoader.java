// Stand-in for com.yancy.imageselector.ImageLoader: a small replacement written for this app; only
// the members the app calls.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Shows a local image file in the picker's rows. Serializable: it travels to the picker inside
 * the ImageConfig.
 */
public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}

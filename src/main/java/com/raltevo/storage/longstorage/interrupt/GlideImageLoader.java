/*
 * Shows a picked file as a center-cropped thumbnail, with the default image until Glide has loaded
 * it.
 */
package com.raltevo.storage.longstorage.interrupt;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raltevo.storage.longstorage.R;
import com.yancy.imageselector.ImageLoader;

/**
 * Image selector loader: path is a local image file.
 */
public class GlideImageLoader implements ImageLoader {
    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).placeholder(R.drawable.default_img).centerCrop().into(imageView);
    }
}

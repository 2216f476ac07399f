// Stand-in for com.yancy.imageselector.ImageSelector: a small replacement written for this app;
// only the members the app calls.
package com.yancy.imageselector;

import android.content.Intent;

/**
 * Opens the picker.
 */
public class ImageSelector {
    public static final int IMAGE_REQUEST_CODE = 1002;

    /**
     * Starts ImageSelectorActivity from the config's activity for a result with IMAGE_REQUEST_CODE;
     * the result holds the picked paths in ImageSelectorActivity.EXTRA_RESULT.
     */
    public static void open(ImageConfig config) {
        Intent intent = new Intent(config.activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.EXTRA_CONFIG, config);
        config.activity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }
}

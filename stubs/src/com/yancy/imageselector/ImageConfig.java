// Stand-in for com.yancy.imageselector.ImageConfig: a small replacement written for this app; only
// the members the app calls.
package com.yancy.imageselector;

import android.app.Activity;

import java.io.Serializable;

/**
 * The picker's settings; made with the Builder and passed to ImageSelector.open. It travels to the
 * picker in the Intent, without the activity that opens it.
 */
public class ImageConfig implements Serializable {
    transient Activity activity;
    ImageLoader loader;
    int steepToolBarColor;
    int titleBgColor;
    int titleSubmitTextColor;
    int titleTextColor;
    boolean mutiSelect;
    int maxSize = 9;
    String filePath = "";

    private ImageConfig() {
    }

    public static class Builder {
        private final ImageConfig config = new ImageConfig();

        public Builder(Activity activity, ImageLoader loader) {
            config.activity = activity;
            config.loader = loader;
        }

        /** Status bar colour. */
        public Builder steepToolBarColor(int color) {
            config.steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            config.titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        /** Allows ticking more than one image. */
        public Builder mutiSelect() {
            config.mutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        /** A folder of images also listed; a relative or missing path is taken under external storage. */
        public Builder filePath(String path) {
            config.filePath = path;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}

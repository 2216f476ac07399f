/*
 * Static helpers that load image URLs into ImageViews with Glide, differing in scaling, disk
 * caching, drawable handling and shape transform. Every method turns a null or empty URL into an
 * empty string before loading. Some variants set the fallback drawable as the view's background,
 * so it stays behind the image; others pass it as a placeholder shown only until the image
 * arrives. loadImage also resizes the view to the image's proportions once the image is ready.
 */
package com.raltevo.storage.longstorage.util.glide;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.raltevo.storage.longstorage.R;
import com.raltevo.storage.longstorage.util.MyUtil;

public class GlideUtil {

    public static void load(Context context, ImageView imageView, String imgUrl, int loadError) {
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }
        // The background is set before the load, so the loadError drawable sits behind the image
        // whatever the load outcome.
        imageView.setBackgroundResource(loadError);
        Glide.with(context)
                .load(imgUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存原来大小的图片与缩略图
                .into(imageView);
    }

    /**
     * Same as load except that no disk cache strategy is set, so Glide's default applies.
     */
    public static void loadWithoutCache(Context context, ImageView imageView, String imgUrl, int loadError) {
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }
        imageView.setBackgroundResource(loadError);
        Glide.with(context)
                .load(imgUrl)
                .centerCrop()
                .into(imageView);
    }
    /**
     * Same steps as the four-argument load: background set, center crop and all disk caching.
     */
    public static void loadWithoutBg(Context context, ImageView imageView, String imgUrl, int loadError) {
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }
        imageView.setBackgroundResource(loadError);
        Glide.with(context)
                .load(imgUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存原来大小的图片与缩略图
                .into(imageView);
    }

    /**
     * Uses fitCenter and a placeholder, where the four-argument load uses center crop and a
     * background.
     */
    public static void load(Context context, ImageView imageView, String imgUrl, int loadError, boolean correctMode) {
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }
        Glide.with(context).load(imgUrl)
                .placeholder(loadError)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
    public static void loadImage(final Context context, final ImageView imageView, String imgUrl, int loadError) {//提供适应图片比例
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }
        Glide.with(context)
                .load(imgUrl)
                .placeholder(loadError)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide's normal target path.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (imageView != null) {

                            int width = MyUtil.getScreenWidth(context);
                            int height = MyUtil.getScreenHeight(context);
                            int statusHeight = MyUtil.getStatusHeight(context);
                            int xuHeight = MyUtil.getDaoHangHeight(context);
                            // contentHeight is the screen height minus the status height and the
                            // getDaoHangHeight value; it serves only as the threshold in the
                            // portrait branch.
                            int contentHeight = height - statusHeight - xuHeight;

                            // Center crop makes the drawable fill the resized bounds.
                            if (imageView.getScaleType() != ImageView.ScaleType.CENTER_CROP)
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ViewGroup.LayoutParams para = imageView.getLayoutParams();
                            int imageWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                            int realWidth;
                            int realHeight;
                            // 横图按屏幕宽度限制，竖图按屏幕高度限制，另一边按比例缩放
                            if (resource.getIntrinsicWidth() >= resource.getIntrinsicHeight()) {
                                // Example with a 1080-wide screen: a 2000x1000 image gets width
                                // 1080 and height 1000*1080/2000 = 540, while an 800x600 image
                                // keeps 800x600; integer division truncates.
                                realWidth = width <= resource.getIntrinsicWidth() ? width : resource.getIntrinsicWidth();
                                realHeight = resource.getIntrinsicHeight() * (realWidth) / resource.getIntrinsicWidth();
                            } else {
                                // Example with screen height 1920 and content height 1740: a
                                // 300x900 image keeps 900 and 300, but a 600x2400 image takes the
                                // full 1920 and its width becomes 600*1920/2400 = 480.
                                realHeight = contentHeight >= resource.getIntrinsicHeight() ? resource.getIntrinsicHeight() : height;
                                realWidth = resource.getIntrinsicWidth() * (realHeight) / resource.getIntrinsicHeight();
                            }
                            // Overwrites whatever size the layout set with these pixel values; the
                            // view must already have layout params.
                            para.height = realHeight;
                            para.width = realWidth;

                            imageView.setImageDrawable(resource);
                            imageView.setLayoutParams(para);
                        }

                        return false;//需要false才能显示图片
                    }
                })
                .into(imageView);
    }
    /**
     * Shortcut that uses default_img as the background for the center-cropped, fully cached load.
     */
    public static void load(Context context, ImageView imageView, String imgUrl) {
        load(context, imageView, imgUrl, R.drawable.default_img);
    }

    /**
     * Decodes as a bitmap and skips the disk cache, so each call fetches again unless the memory
     * cache still holds the image.
     */
    public static void loadWithNoneCache(Context context, ImageView imageView, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }
        Glide.with(context)
                .load(imgUrl)
                .asBitmap()
                .placeholder(R.drawable.default_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    public static void loadAvatar(Context context, ImageView imageView, String imgUrl, int loadError) {
        // A new circle transform is built on every call; it shapes only the loaded image, not the
        // placeholder.
        CircleNoBorderCircleTransform transform = new CircleNoBorderCircleTransform(context);
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }
        Glide.with(context).load(imgUrl)
                .placeholder(loadError)
                .bitmapTransform(transform)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadAvatar(Context context, ImageView imageView, String imgUrl) {
        loadAvatar(context, imageView, imgUrl, R.drawable.morentouxiang);
    }

    public static void loadAvatarWithBorder(Context context, ImageView imageView, String imgUrl, int loadError) {
        // Same as loadAvatar except that the circle transform also gets a white border.
        GlideWithBorderCircleTransform transform = new GlideWithBorderCircleTransform(context, 2, MyUtil.getColor(R.color.white));
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }
        Glide.with(context).load(imgUrl)
                .placeholder(loadError)
                .bitmapTransform(transform)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * 带圆角
     * @param context
     * @param imageView
     * @param imgUrl
     * @param loadError
     */
    public static void loadWithCorner(Context context, ImageView imageView, String imgUrl, int loadError) {
        // The corner transform receives 8 and applies only to the loaded image; the placeholder
        // keeps its own shape.
        GlideRoundTransform transform = new GlideRoundTransform(context, 8);
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }
        Glide.with(context).load(imgUrl)
                .placeholder(loadError)
                .bitmapTransform(transform)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
}

package com.raltevo.storage.longstorage.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops the image to a circle and draws a ring of borderWidth px in borderColor on its edge.
 */
public class GlideWithBorderCircleTransform extends BitmapTransformation {
    private int borderWidth;
    private int borderColor;

    public GlideWithBorderCircleTransform(Context context, int borderWidth, int borderColor) {
        super(context);
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The ring is drawn over the cropped circle, covering its outer borderWidth px rather than
        // enlarging the image.
        Bitmap result = CircleNoBorderCircleTransform.circleCrop(pool, toTransform);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Pixels, not dp.
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        // For example, side 200 and borderWidth 4 give a ring centred at radius 98 that covers 96
        // to 100.
        float r = result.getWidth() / 2f;
        // The stroke is centred on the circle, so it is drawn half its width inside the edge.
        canvas.drawCircle(r, r, r - borderWidth / 2f, paint);
        return result;
    }

    @Override
    public String getId() {
        // Width and colour are both in the id, so each combination is cached separately.
        return getClass().getName() + borderWidth + "_" + borderColor;
    }
}

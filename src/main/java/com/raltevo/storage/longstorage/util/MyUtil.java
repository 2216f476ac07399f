/*
 * Static helpers for screen metrics, dp-to-pixel conversion, colour lookup, the app's version name
 * and two list dividers. Both dividers use one private decoration that reserves space under each
 * row except the last and paints that space in a single colour; the two factory methods differ
 * only in its height.
 */
package com.raltevo.storage.longstorage.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.raltevo.storage.longstorage.R;
import com.raltevo.storage.longstorage.base.MyApplication;

/**
 * Screen sizes, unit conversion, colours and the shared list dividers.
 */
public class MyUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度, 0 when the system defines none.
     */
    public static int getStatusHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    /**
     * 导航栏高度, 0 when the system defines none.
     */
    public static int getDaoHangHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    /**
     * Looks the name up among the platform's own dimension resources; getIdentifier gives 0 when
     * no such resource exists, which is why only a positive id is read.
     */
    private static int getSystemDimen(Context context, String name) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier(name, "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * Resolves against the application context, so it can be called where no activity is at hand.
     */
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(MyApplication.getApplication(), colorRes);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A 1px grey line between rows.
     */
    public static RecyclerView.ItemDecoration getPublicRecycleViewDivider(Context context) {
        // The height here is a raw pixel, not dp, so the line stays one pixel thin at every
        // density.
        return new DividerDecoration(1, ContextCompat.getColor(context, R.color.gray_efefef));
    }

    /**
     * A 10dp grey gap between rows, for card lists.
     */
    public static RecyclerView.ItemDecoration getPublicRecycleViewDividerHeight(Context context) {
        return new DividerDecoration(dip2px(context, 10), ContextCompat.getColor(context, R.color.gray_efefef));
    }

    /**
     * "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Leaves height px under every row but the last and fills it with the colour.
     */
    private static class DividerDecoration extends RecyclerView.ItemDecoration {
        private final int height;
        private final Paint paint = new Paint();

        DividerDecoration(int height, int color) {
            this.height = height;
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        /**
         * A row counts as last when its adapter position is at or past the final index; with no
         * adapter every row is treated as last, so no gaps are left or drawn.
         */
        private boolean isLast(View view, RecyclerView parent) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            return adapter == null || parent.getChildAdapterPosition(view) >= adapter.getItemCount() - 1;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom edge is offset, so rows are pushed apart vertically and keep their
            // side positions.
            outRect.set(0, 0, 0, isLast(view, parent) ? 0 : height);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (isLast(child, parent)) {
                    continue;
                }
                // Drawing starts below the child's bottom margin, because the offset from
                // getItemOffsets is added outside the margin.
                int top = child.getBottom();
                if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    top += ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).bottomMargin;
                }
                c.drawRect(left, top, right, top + height, paint);
            }
        }
    }
}

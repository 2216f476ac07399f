// Stand-in for android.support.v7.widget.GridLayoutManager: a small replacement written for this
// app; only the members the app calls.
package android.support.v7.widget;

import android.content.Context;

/**
 * spanCount equal columns; each row starts below the tallest item of the row above.
 */
public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Unchecked here; the library rejects counts below 1.
        this.spanCount = spanCount;
    }

    @Override
    int spanCount() {
        return spanCount;
    }
}

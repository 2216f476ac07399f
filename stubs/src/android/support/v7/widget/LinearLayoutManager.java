// Stand-in for android.support.v7.widget.LinearLayoutManager: a small replacement written for this
// app; only the members the app calls.
package android.support.v7.widget;

import android.content.Context;

/**
 * One vertical column, top to bottom (the only arrangement the app asks for).
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Both ignored here; the library honours orientation and reverseLayout.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }

    /**
     * The highest position whose view is at least partly inside the list's visible height, or -1.
     */
    public int findLastVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.lastVisiblePosition(-1);
    }
}

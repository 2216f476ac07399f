// Stand-in for android.support.v7.widget.StaggeredGridLayoutManager: a small replacement written
// for this app; only the members the app calls.
package android.support.v7.widget;

/**
 * spanCount equal vertical columns; each item goes to the column that ends highest.
 */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    private final int spanCount;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        // Orientation is ignored here; the library also supports HORIZONTAL.
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    int spanCount() {
        return spanCount;
    }

    /**
     * For each column, the highest position whose view is at least partly visible (-1 for none),
     * written into the given array of spanCount entries and returned.
     */
    public int[] findLastVisibleItemPositions(int[] into) {
        for (int column = 0; column < spanCount; column++) {
            into[column] = recyclerView == null ? -1 : recyclerView.lastVisiblePosition(column);
        }
        return into;
    }
}

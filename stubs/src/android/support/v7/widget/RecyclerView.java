// Stand-in for android.support.v7.widget.RecyclerView: a small replacement written for this app;
// only the members the app calls.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list view without recycling: it makes and binds one holder per item, lays the items out from
 * the top in one column (or the layout manager's span count of columns), adds the decorations'
 * offsets and drawing, and scrolls vertically by touch or scrollBy. Any notify* of the adapter
 * rebinds every item. Scroll listeners hear onScrolled after each layout with an adapter and each
 * scroll step.
 */
public class RecyclerView extends ViewGroup {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private final State state = new State();
    /**
     * Each change notice rebinds every item from scratch and ignores the given range and payload,
     * unlike the real RecyclerView, which updates only the affected items and can animate them.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            bindAll();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            bindAll();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            bindAll();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            bindAll();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            bindAll();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            bindAll();
        }
    };

    /** Where each child goes, and its column; filled by onMeasure. */
    private Rect[] frames = new Rect[0];
    private int[] columns = new int[0];
    private int contentHeight;

    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        if (layout != null) {
            layout.recyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Shows the adapter's items from the top; the previous adapter's views are dropped.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        removeAllViews();
        holders.clear();
        scrollTo(0, 0);
        bindAll();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * The adapter position of a child view (children are in position order), or -1.
     */
    public int getChildAdapterPosition(View child) {
        // Every item has a child here, kept in position order, so the child index is the position;
        // the real RecyclerView keeps children only for the items on screen and reads the position
        // from the view's holder instead.
        return indexOfChild(child);
    }

    /**
     * Scrolls vertically within the content and reports the distance actually moved.
     */
    @Override
    public void scrollBy(int x, int y) {
        // The scroll offset lives in the view's own scrollY and the children never move, unlike
        // the real RecyclerView, which shifts its children through the layout manager and ignores
        // scrollTo, so its getScrollY stays 0.
        int oldY = getScrollY();
        int newY = Math.max(0, Math.min(oldY + y, maxScroll()));
        if (newY != oldY) {
            scrollTo(0, newY);
            dispatchScrolled(0, newY - oldY);
        }
    }

    /**
     * Makes (or takes back from the old ones, by view type) a holder for every item and binds it.
     */
    @SuppressWarnings("unchecked")
    private void bindAll() {
        // A holder is made and bound for every item, visible or not, unlike the real RecyclerView,
        // which binds only the items on screen and recycles their holders through a pool as they
        // scroll off.
        SparseArray<List<ViewHolder>> spare = new SparseArray<>();
        for (ViewHolder holder : holders) {
            List<ViewHolder> list = spare.get(holder.itemViewType);
            if (list == null) {
                list = new ArrayList<>();
                spare.put(holder.itemViewType, list);
            }
            list.add(holder);
        }
        removeAllViews();
        holders.clear();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            List<ViewHolder> list = spare.get(type);
            ViewHolder holder = list != null && !list.isEmpty()
                    ? list.remove(0) : adapter.onCreateViewHolder(this, type);
            holder.itemViewType = type;
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            addView(holder.itemView);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
        int spans = layoutManager == null ? 1 : layoutManager.spanCount();
        boolean staggered = layoutManager instanceof StaggeredGridLayoutManager;
        int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / spans;
        int count = getChildCount();
        frames = new Rect[count];
        columns = new int[count];
        int[] bottoms = new int[spans];
        Arrays.fill(bottoms, getPaddingTop());
        int rowTop = getPaddingTop();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            Rect insets = new Rect();
            for (ItemDecoration decor : decorations) {
                Rect r = new Rect();
                decor.getItemOffsets(r, child, this, state);
                insets.left += r.left;
                insets.top += r.top;
                insets.right += r.right;
                insets.bottom += r.bottom;
            }
            int used = lp.leftMargin + lp.rightMargin + insets.left + insets.right;
            child.measure(
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(Math.max(0, columnWidth), MeasureSpec.EXACTLY), used, lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height));
            int column;
            if (staggered) {
                // the shortest column takes the next item
                column = 0;
                for (int c = 1; c < spans; c++) {
                    if (bottoms[c] < bottoms[column]) {
                        column = c;
                    }
                }
                rowTop = bottoms[column];
            } else {
                // rows line up: a new row starts below the lowest item of the row before
                column = i % spans;
                if (column == 0) {
                    rowTop = max(bottoms);
                }
            }
            int left = getPaddingLeft() + column * columnWidth + insets.left + lp.leftMargin;
            int top = rowTop + insets.top + lp.topMargin;
            frames[i] = new Rect(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            columns[i] = column;
            bottoms[column] = frames[i].bottom + lp.bottomMargin + insets.bottom;
        }
        contentHeight = max(bottoms) + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(contentHeight, heightSpec));
    }

    private static int max(int[] values) {
        int max = values[0];
        for (int v : values) {
            max = Math.max(max, v);
        }
        return max;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < frames.length; i++) {
            Rect f = frames[i];
            getChildAt(i).layout(f.left, f.top, f.right, f.bottom);
        }
        if (getScrollY() > maxScroll()) {
            scrollTo(0, maxScroll());
        }
        if (adapter != null) {
            dispatchScrolled(0, 0);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : decorations) {
            decor.onDraw(c, this, state);
        }
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - getHeight());
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    private void dispatchScrolled(int dx, int dy) {
        for (int i = scrollListeners.size() - 1; i >= 0; i--) {
            scrollListeners.get(i).onScrolled(this, dx, dy);
        }
    }

    private void dispatchStateChanged(int newState) {
        for (int i = scrollListeners.size() - 1; i >= 0; i--) {
            scrollListeners.get(i).onScrollStateChanged(this, newState);
        }
    }

    /**
     * The highest position whose view is at least partly inside the visible height, within one
     * column (or any column when column is -1); -1 when none is.
     */
    int lastVisiblePosition(int column) {
        int top = getScrollY();
        int bottom = top + getHeight();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if ((column < 0 || (i < columns.length && columns[i] == column))
                    && child.getTop() < bottom && child.getBottom() >= top) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes over a vertical drag once it passes the touch slop and there is room to scroll.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(y);
                if (dragging) {
                    scrollBy(0, (int) (lastY - y));
                    lastY = y;
                }
                break;
            // Releasing a drag goes straight to idle with no fling, unlike the real RecyclerView,
            // which flings with the release velocity and reports a settling state before idle.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    dispatchStateChanged(SCROLL_STATE_IDLE);
                }
                break;
        }
        return true;
    }

    private void startDragIfMoved(float y) {
        if (!dragging && Math.abs(y - downY) > touchSlop && canScrollVertically(y < downY ? 1 : -1)) {
            dragging = true;
            lastY = y;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            dispatchStateChanged(SCROLL_STATE_DRAGGING);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Supplies the item views and fills them; tells its observers when the data changes.
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onChanged();
            }
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onItemRangeChanged(positionStart, itemCount);
            }
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onItemRangeRemoved(positionStart, itemCount);
            }
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onItemRangeMoved(fromPosition, toPosition, 1);
            }
        }
    }

    /**
     * Holds one item's view.
     */
    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Hears about changes of an adapter's data.
     */
    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    /**
     * Adds space around items (getItemOffsets) and draws under them (onDraw).
     */
    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Hears scroll state changes and scroll steps.
     */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /**
     * Passed to decorations; carries nothing here.
     */
    public static class State {
    }

    /**
     * Decides the number of columns; the list view does the placing.
     */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public int getItemCount() {
            Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }

        int spanCount() {
            return 1;
        }
    }
}

/*
 * Wraps any adapter set on it in MyFooterRecyclerAdapter with a footer inflated once in init, and
 * asks for more data when scrolling reaches the end of the list. A scroll listener gets the last
 * visible position from the layout manager. When a scroll first reaches the trigger position, it
 * sets isLoading, shows the footer spinner and calls the load-more listener. The caller ends each
 * load with onLoadComplete and switches the footer between spinner and no-more text with
 * setHasMore and setNoMore. A data observer on the caller's adapter forwards every change to the
 * wrapper and toggles an optional empty view.
 */
package com.raltevo.storage.longstorage.view.refreshview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.raltevo.storage.longstorage.R;

public class PullUpRecyclerView extends RecyclerView {
    /**
     * Wrapper passed to super.setAdapter; stays null until the first non-null setAdapter call, and
     * every mDataObserver callback dereferences it.
     */
    private MyFooterRecyclerAdapter myFooterRecyclerAdapter;
    /**
     * Set when a load is fired and cleared only by onLoadComplete; while true no further load is
     * requested.
     */
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;
    private OnDragListener onDragListener;
    private View footerView;

    /**
     * Cleared by setNoMore and restored by setHasMore; automatic loading fires only while it is
     * true.
     */
    private boolean hasMoreDataFlag = true;
    /**
     * Counts consecutive onScrolled calls that land on the trigger position; reset to 0 as soon as
     * a scroll lands anywhere else.
     */
    private int reachLastPositionCount = 0;
    private ImageView loading_view;
    private TextView tv_no_more;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    public interface OnDragListener {
        void onDragUp();
        void onDragDown();
    }

    /**
     * Stops automatic loading and swaps the footer spinner for the no-more text.
     */
    public void setNoMore() {
        hasMoreDataFlag = false;
        if(null != footerView){
            loading_view.setVisibility(View.GONE);
            tv_no_more.setVisibility(View.VISIBLE);
        }
    }

    public void setHasMore() {
        hasMoreDataFlag = true;
        if (null != footerView) {
            loading_view.setVisibility(View.VISIBLE);
            tv_no_more.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called after each load finishes, otherwise isLoading stays true and no later scroll
     * requests more data.
     */
    public void onLoadComplete() {
        isLoading = false;
        if (null != footerView) {
            loading_view.setVisibility(View.GONE);
        }
    }


    public PullUpRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private void init() {
        // Inflated without a parent, so full-width layout params are set explicitly on the next
        // line.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.public_loadmore_footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loading_view = (ImageView) footerView.findViewById(R.id.loading_view);
        tv_no_more = (TextView) footerView.findViewById(R.id.tv_no_more);
        // Glide plays the loading drawable as an animated GIF in the spinner and caches its source
        // data on disk.
        Glide.with(getContext()).load(R.drawable.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(loading_view);

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Compared against the wrapper's item count, because getAdapter returns the
                // adapter that was passed to super.setAdapter.
                int lastVisibleItemPosition = getLastVisiblePosition();
                // the last visible item is the one just before the footer
                if (lastVisibleItemPosition + 1 == getAdapter().getItemCount()-1) {
                    // Example: three onScrolled calls in a row at the trigger position make the
                    // count 1, 2, 3, so only the first can start a load.
                    reachLastPositionCount++;
                    if (checkCanAutoGetMore()) {
                        isLoading = true;
                        footerView.setVisibility(VISIBLE);
                        loading_view.setVisibility(VISIBLE);
                        // The listener is non-null here because checkCanAutoGetMore requires it.
                        onLoadMoreListener.onLoadMore();
                    }
                } else {
                    reachLastPositionCount = 0;
                }
                // A drag up is reported only for scroll steps of more than 20 pixels, while any
                // downward step reports a drag down.
                if (dy > 20) {
                    if (null != onDragListener) {
                        onDragListener.onDragUp();
                    }
                }
                if (dy < 0) {
                    if (null != onDragListener) {
                        onDragListener.onDragDown();
                    }
                }
            }
        });

    }


    /**
     * All four must hold: a listener is set, no load is running, more data is expected, and this
     * is the first scroll event at the trigger position.
     */
    private boolean checkCanAutoGetMore() {
        return null != onLoadMoreListener && !isLoading && hasMoreDataFlag && reachLastPositionCount == 1;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The footer view is reused across adapters; the observer leaves the previous caller's
        // adapter and is registered on this one, so only its changes are forwarded to the wrapper.
        if (myFooterRecyclerAdapter != null) {
            // Detaches the observer from the previous inner adapter so its changes stop reaching
            // the new wrapper.
            myFooterRecyclerAdapter.adapter.unregisterAdapterDataObserver(mDataObserver);
        }
        // A null adapter clears the view without building a wrapper, and the observer is not
        // registered anywhere.
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        myFooterRecyclerAdapter = new MyFooterRecyclerAdapter(adapter, footerView);
        super.setAdapter(myFooterRecyclerAdapter);
        adapter.registerAdapterDataObserver(mDataObserver);
        // Runs the empty-view check and refreshes the wrapper right away, since registering an
        // observer does not report data already present.
        mDataObserver.onChanged();
    }

    /**
     * When both an adapter and an empty view exist, each check shows exactly one of the empty view
     * and this list.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    /**
     * Registered on the caller's inner adapter; each callback passes the change on to the wrapper
     * and checks again for emptiness.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
            myFooterRecyclerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            myFooterRecyclerAdapter.notifyItemRangeInserted(positionStart, itemCount);
            checkIfEmpty();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            myFooterRecyclerAdapter.notifyItemRangeChanged(positionStart, itemCount);
            checkIfEmpty();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            myFooterRecyclerAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            myFooterRecyclerAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            checkIfEmpty();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            myFooterRecyclerAdapter.notifyItemMoved(fromPosition, toPosition);
            checkIfEmpty();
        }
    };

    private View emptyView;

    private int getLastVisiblePosition() {
        int position;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sgw = (StaggeredGridLayoutManager) getLayoutManager();
            // Staggered grids report one last position per span, and the largest is used; spans
            // reporting 7 and 9 give 9.
            int[] lastPositions = new int[sgw.getSpanCount()];
            lastPositions = sgw.findLastVisibleItemPositions(lastPositions);
            position = getMaxPosition(lastPositions);
        } else {
            // For any other layout manager, the layout manager's item count minus one is used as
            // the last visible position.
            position = getLayoutManager().getItemCount() - 1;
        }
        return position;
    }

    private int getMaxPosition(int[] positions) {
        int size = positions.length;
        // An empty array leaves the result at Integer.MIN_VALUE.
        int maxPosition = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            maxPosition = Math.max(maxPosition, positions[i]);
        }
        return maxPosition;
    }
}

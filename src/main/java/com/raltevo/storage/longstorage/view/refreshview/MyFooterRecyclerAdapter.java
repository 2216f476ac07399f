/*
 * Wraps another adapter and appends one footer row holding a single shared view after its items.
 * Positions before the wrapped adapter's count pass type, view creation and binding through to it.
 * The position equal to that count gets TYPE_FOOTER and a FooterViewHolder around footerView. The
 * row count is zero when the wrapped adapter is empty.
 */
package com.raltevo.storage.longstorage.view.refreshview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 给任意 Adapter 末尾加一行底部 View（加载中 / 没有更多）。被包装的列表为空时一行也不显示，
 * 这样 PullUpRecyclerView 才能换成空视图。
 */
public class MyFooterRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 底部行的类型，避开被包装 Adapter 常用的 0 及正数类型。
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    RecyclerView.Adapter adapter;
    private View footerView;

    public MyFooterRecyclerAdapter(RecyclerView.Adapter adapter, View footerView) {
        this.adapter = adapter;
        this.footerView = footerView;
    }

    @Override
    public int getItemCount() {
        int count = adapter.getItemCount();
        // For example, 10 wrapped items give 11 rows with the footer at position 10, while 0 items
        // give 0 rows rather than a lone footer.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the extra last row has a position equal to the wrapped count, since wrapped
        // positions run from 0 to count minus one.
        if (position == adapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // 同一个 footerView 会被再次使用，先从旧的父布局里拿下来
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            return new FooterViewHolder(footerView);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no data to bind, and its position has no matching item in the wrapped
        // adapter, so it must not be passed on.
        if (holder instanceof FooterViewHolder) {
            return;
        }
        adapter.onBindViewHolder(holder, position);
    }

    /**
     * A bare holder whose class alone marks the footer in onBindViewHolder.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}

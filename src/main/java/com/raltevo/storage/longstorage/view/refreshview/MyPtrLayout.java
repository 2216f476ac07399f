/*
 * Each of the three constructors calls initHeader after the PtrFrameLayout constructor. Every
 * instance therefore gets its own classic header, which is both set as the header view and
 * registered to receive pull-state updates.
 */
package com.raltevo.storage.longstorage.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新布局：PtrFrameLayout 加上库自带的经典头部（箭头和“下拉刷新”文字）。
 * XML 里只放一个内容子 View。
 */
public class MyPtrLayout extends PtrFrameLayout {

    public MyPtrLayout(Context context) {
        super(context);
        initHeader();
    }

    public MyPtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public MyPtrLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    private void initHeader() {
        // The header is built from the layout's own context, one new instance per layout.
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        // 头部随下拉状态切换文字和箭头
        addPtrUIHandler(header);
    }
}

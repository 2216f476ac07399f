/*
 * Declares the hooks a screen supplies: its layout id, its setup steps and whether it joins the
 * event bus.
 */
package com.raltevo.storage.longstorage.base;

import android.os.Bundle;

public interface BaseCallBack {
    int getContentViewLayoutId();

    void before(Bundle savedInstanceState);

    void initView();

    void initData();

    boolean registerEventBus();
}

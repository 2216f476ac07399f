/*
 * Shows a StorageListFragment built with newInstance(6) in the contentFragment container when
 * initData runs, and does not subscribe to events.
 */
package com.raltevo.storage.longstorage;

import android.os.Bundle;

import com.raltevo.storage.longstorage.fragment.StorageListFragment;

public class MyChanceActivity extends BaseActivity {


    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_my_chance;
    }

    @Override
    public void before(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        StorageListFragment slf = StorageListFragment.newInstance(6);
        // replace swaps out any fragment already in the container instead of stacking a second
        // one.
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.contentFragment, slf).commitAllowingStateLoss();

    }

    @Override
    public boolean registerEventBus() {
        return false;
    }
}

/*
 * Puts a fresh StorageListFragment into the contentFragment container during initData; the
 * activity keeps no state or views of its own.
 */
package com.raltevo.storage.longstorage;

import android.os.Bundle;

import com.raltevo.storage.longstorage.fragment.StorageListFragment;

/**
 * 我的收藏: the user's favourite warehouses, a StorageListFragment in mode 4.
 */
public class MyCollectStorageActivity extends BaseActivity {

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_my_collect;
    }

    @Override
    public void before(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        StorageListFragment slf = StorageListFragment.newInstance(4);
        // replace swaps out any fragment already in the container, and commitAllowingStateLoss
        // lets the commit proceed even if the state was already saved.
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.contentFragment, slf).commitAllowingStateLoss();
    }

    @Override
    public boolean registerEventBus() {
        // false, so BaseActivity neither registers nor unregisters this screen on EventBus.
        return false;
    }
}

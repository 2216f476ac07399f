/*
 * Discovery screen: a top bar whose right-hand text opens MyChanceActivity, and a
 * RequareListFragment created with argument 1 that fills the content area. It opts out of
 * event-bus delivery.
 */
package com.raltevo.storage.longstorage.fragment;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.raltevo.storage.longstorage.MyChanceActivity;
import com.raltevo.storage.longstorage.R;
import com.raltevo.storage.longstorage.base.BaseFragment;
import com.raltevo.storage.longstorage.view.TopBarView;

public class DiscoveryFragment extends BaseFragment{
    @BindView(R.id.topBar)
    TopBarView topBarView;
    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    public void before(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        topBarView.setOnRightTvClickListener(new TopBarView.OnRightTvClickListener() {
            @Override
            public void rightTvClick() {
                Intent intent = new Intent();
                intent.setClass(mActivity,MyChanceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        RequareListFragment rlf = RequareListFragment.newInstance(1);
        // The list goes through the activity's fragment manager, so the container id is looked up
        // in the activity's views. commitAllowingStateLoss lets the swap go through even after
        // state is saved, at the risk of it not being restored.
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentDiscoveryContent, rlf).commitAllowingStateLoss();
    }

    @Override
    public boolean registerEventBus() {
        return false;
    }
}

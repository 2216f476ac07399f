/*
 * Switches between two StorageListFragment children, type 1 and type 3, placed in
 * containerFragment and picked by the two tab labels. Each child is created on first selection and
 * afterwards only hidden or shown, so it keeps its loaded pages. The third button opens
 * DaikanQingdanActivity. type holds the chosen tab and changeType applies it, recolouring both
 * labels.
 */
package com.raltevo.storage.longstorage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltevo.storage.longstorage.DaikanQingdanActivity;
import com.raltevo.storage.longstorage.R;
import com.raltevo.storage.longstorage.base.BaseFragment;

public class YuyueFragment extends BaseFragment {
    @BindView(R.id.daikanricheng)
    TextView daikanricheng;
    @BindView(R.id.kancangjilu)
    TextView kancangjilu;
    private int type;
    private FragmentManager fragmentManager;
    /**
     * Type 1 child, created on first use and reused afterwards.
     */
    private StorageListFragment slf;
    private StorageListFragment kcjl;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_yuyue;
    }

    @Override
    public void before(Bundle savedInstanceState) {
    }

    @OnClick({R.id.daikanricheng, R.id.kancangjilu, R.id.dkqd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.daikanricheng:
                type = 0;
                changeType();
                break;
            case R.id.kancangjilu:
                type = 1;
                changeType();
                break;
            case R.id.dkqd:
                Intent intent = new Intent();
                intent.setClass(mActivity,DaikanQingdanActivity.class);
                mActivity.startActivity(intent);
                break;
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // changeType needs this manager, so it is assigned before the first changeType call here.
        fragmentManager = mActivity.getSupportFragmentManager();
        type = 0;
        changeType();
    }

    private void hideFragment(FragmentTransaction ft) {
        if (slf != null) {
            ft.hide(slf);
        }
        if (kcjl != null) {
            ft.hide(kcjl);
        }
    }

    @Override
    public boolean registerEventBus() {
        return false;
    }

    private void changeType() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Both children are hidden first, so only the chosen one is visible after the commit.
        hideFragment(fragmentTransaction);
        if (type == 0) {
            kancangjilu.setTextColor(ContextCompat.getColor(mActivity, R.color.black_232428));
            daikanricheng.setTextColor(ContextCompat.getColor(mActivity, R.color.orange_bd801e));
            if (slf == null) {
                slf = StorageListFragment.newInstance(1);
                // Added once under tag TAG0; later selections only show it.
                fragmentTransaction.add(R.id.containerFragment, slf, "TAG0");
            } else {
                fragmentTransaction.show(slf);
            }
        }else {
            kancangjilu.setTextColor(ContextCompat.getColor(mActivity, R.color.orange_bd801e));
            daikanricheng.setTextColor(ContextCompat.getColor(mActivity, R.color.black_232428));
            if (kcjl == null) {
                kcjl = StorageListFragment.newInstance(3);
                fragmentTransaction.add(R.id.containerFragment, kcjl, "TAG1");
            } else {
                fragmentTransaction.show(kcjl);
            }
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved, but this
        // change may then be lost when the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}

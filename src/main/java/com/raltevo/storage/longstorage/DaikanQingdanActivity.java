/*
 * Hosts a StorageListFragment created with argument 2 and switches it between a normal mode and an
 * edit mode. type holds the mode, 0 for normal and 1 for edit. Each tap on the top-bar right text
 * flips it, and swithStatus() then updates the bottom button label, the right text and the
 * fragment together. The select-all icon toggles its own selected state and passes 1 or 0 on to
 * the fragment.
 */
package com.raltevo.storage.longstorage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltevo.storage.longstorage.fragment.StorageListFragment;
import com.raltevo.storage.longstorage.view.TopBarView;

public class DaikanQingdanActivity extends BaseActivity {

    @BindView(R.id.topBar)
    TopBarView topBarView;
    @BindView(R.id.quyuyue)
    TextView quyuyue;
    @BindView(R.id.allCheck)
    ImageView allCheck;
    private StorageListFragment slf;
    /**
     * Starts at 0, so the screen opens in normal mode.
     */
    private int type;


    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_daikan_list;
    }


    @Override
    public void before(Bundle savedInstanceState) {

    }

    @OnClick({R.id.quyuyue, R.id.allCheck})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.allCheck:
                allCheck.setSelected(!allCheck.isSelected());
                // The icon's new state decides the value: selected sends 1 and unselected sends 0.
                slf.selectAll(allCheck.isSelected() ? 1 : 0);
                break;
            case R.id.quyuyue:
                slf.addDaikan();
                break;
        }
    }

    @Override
    public void initView() {//"编辑"
        topBarView.setOnRightTvClickListener(new TopBarView.OnRightTvClickListener() {
            @Override
            public void rightTvClick() {
                type = type == 0 ? 1 : 0;
                swithStatus();
            }
        });


    }

    private void swithStatus() {
        quyuyue.setText(type == 0 ? "去预约" : "删除仓库");
        topBarView.setRight_tv_string(type == 0 ? "编辑" : "完成");
        slf.changeType(type);
    }

    @Override
    public void initData() {
        slf = StorageListFragment.newInstance(2);
        // commitAllowingStateLoss() lets the transaction commit even after the activity's state
        // has been saved, instead of throwing.
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.contentFragment, slf).commitAllowingStateLoss();

    }

    @Override
    public boolean registerEventBus() {
        return false;
    }
}

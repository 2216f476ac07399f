/*
 * before() reads the model from the intent, initView() wires the top bar, and initData() builds
 * the adapter from the model, dereferencing it without a null check. Two paths post the event and
 * close the screen: the right-hand top-bar text and the adapter's item-selected callback. Both
 * send an identical event, so a receiver cannot tell which path was taken.
 */
package com.raltevo.storage.longstorage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.raltevo.storage.longstorage.adapter.DataChooseAdapter;
import com.raltevo.storage.longstorage.base.EventCenter;
import com.raltevo.storage.longstorage.constant.EventBusConstant;
import com.raltevo.storage.longstorage.model.AttrModel;
import com.raltevo.storage.longstorage.model.KeyValueMineModel;
import com.raltevo.storage.longstorage.util.MyUtil;
import com.raltevo.storage.longstorage.view.TopBarView;

import org.greenrobot.eventbus.EventBus;

/**
 * Single- or multi-select list built from an AttrModel passed in the intent; the same model is
 * posted back with code SELECT_TYPE.
 */
public class ChooseListDataActivity extends BaseActivity {
    @BindView(R.id.topBar)
    TopBarView topBarView;
    @BindView(R.id.dataRecycleView)
    RecyclerView dataRecycleView;
    private AttrModel am;
    private DataChooseAdapter dca;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_data_list;
    }

    @Override
    public void before(Bundle savedInstanceState) {
        // A missing extra leaves am null, and initData() then throws a NullPointerException at
        // am.getAttrs().
        am = (AttrModel) getIntent().getSerializableExtra("attrModel");
    }

    @Override
    public void initView() {
        topBarView.setOnRightTvClickListener(new TopBarView.OnRightTvClickListener() {
            @Override
            public void rightTvClick() {
                EventBus.getDefault().post(new EventCenter<Object>(EventBusConstant.SELECT_TYPE, am));
                finish();
            }
        });
    }

    @Override
    public void initData() {

        // The adapter is given the model's own attrs list, not a copy made here, together with its
        // multi-select flag.
        dca = new DataChooseAdapter(am.getAttrs(), am.isMutiSelected());
        dca.setOnItemSelectedListener(new DataChooseAdapter.OnItemSelectedListener() {
            @Override
            public void onSelected(KeyValueMineModel kmm) {
                // The tapped kmm is not sent; receivers get the whole am, whose attrs list is the
                // one the adapter was built on.
                EventBus.getDefault().post(new EventCenter<Object>(EventBusConstant.SELECT_TYPE, am));
                finish();
            }
        });
        dataRecycleView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        dataRecycleView.setAdapter(dca);
        dataRecycleView.addItemDecoration(MyUtil.getPublicRecycleViewDivider(mActivity));

    }

    @Override
    public boolean registerEventBus() {
        return false;
    }

}

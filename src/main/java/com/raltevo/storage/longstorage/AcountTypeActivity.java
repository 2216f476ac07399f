/*
 * Lets the user press one of two buttons and forwards them to a login, password-change or
 * registration screen, chosen by the "type" extra this screen was started with. before() reads
 * that extra once. onClick() then builds an intent whose own "type" extra records which button was
 * pressed (findHouse sends 0, rentHouse sends 1) and finishes this activity so it does not stay on
 * the back stack.
 */
package com.raltevo.storage.longstorage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

public class AcountTypeActivity extends BaseActivity {

    /**
     * Target selector from the launching intent: 1 opens LoginActivity, 2 opens
     * ChangePasswordActivity, and any other value opens RegisterActivity, including a missing
     * extra, which defaults to 0.
     */
    private int type;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_acounttype;
    }

    @Override
    public void before(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
    }


    /**
     * Both cases run the same three-way choice on type and differ only in the value they pass on.
     * For example, type 2 with rentHouse opens ChangePasswordActivity with an extra of 1.
     */
    @OnClick({R.id.findHouse, R.id.rentHouse})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.findHouse:
                if (type == 1)//登录

                {
                    Intent intent = new Intent();
                    intent.putExtra("type", 0);
                    intent.setClass(mActivity, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (type == 2) {//修改密码

                    Intent intent = new Intent();
                    intent.putExtra("type", 0);
                    intent.setClass(mActivity, ChangePasswordActivity.class);
                    mActivity.startActivity(intent);
                    finish();
                } else {//注册
                    Intent intent = new Intent();
                    intent.putExtra("type", 0);
                    intent.setClass(mActivity, RegisterActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.rentHouse:
                if (type == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 1);
                    intent.setClass(mActivity, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (type == 2) {//修改密码

                    Intent intent = new Intent();
                    intent.putExtra("type", 1);
                    intent.setClass(mActivity, ChangePasswordActivity.class);
                    mActivity.startActivity(intent);
                    finish();

                } else {
                    Intent intent = new Intent();
                    intent.putExtra("type", 1);
                    intent.setClass(mActivity, RegisterActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public boolean registerEventBus() {
        return false;
    }
}

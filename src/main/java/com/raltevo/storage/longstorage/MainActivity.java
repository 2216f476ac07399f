/*
 * Hosts five tab fragments in one container and shows one at a time by hiding the others, while
 * keeping the tab labels' selected state in step. Each fragment is created on the first switch to
 * its tab and added under its tag, so a recreated activity finds it again by tag. EventBus events
 * swap the Yuyue and Discovery tabs by user type, open the find-storage tab or trigger a token
 * check. refreshToken checks the stored token's expiry at start-up and on request. It either
 * refreshes the token or clears the user and posts USER_LOGIN_OUT.
 */
package com.raltevo.storage.longstorage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltevo.storage.longstorage.base.EventCenter;
import com.raltevo.storage.longstorage.constant.EventBusConstant;
import com.raltevo.storage.longstorage.constant.GlobalConstant;
import com.raltevo.storage.longstorage.constant.SPConstant;
import com.raltevo.storage.longstorage.fragment.DiscoveryFragment;
import com.raltevo.storage.longstorage.fragment.FindStorageFragment;
import com.raltevo.storage.longstorage.fragment.HomeFragment;
import com.raltevo.storage.longstorage.fragment.MineFragment;
import com.raltevo.storage.longstorage.fragment.YuyueFragment;
import com.raltevo.storage.longstorage.http.ApiException;
import com.raltevo.storage.longstorage.http.MySubscriber;
import com.raltevo.storage.longstorage.http.RetrofitUtil;
import com.raltevo.storage.longstorage.model.response.TokenResponse;
import com.raltevo.storage.longstorage.util.LogUtil;
import com.raltevo.storage.longstorage.util.PermissionUtil;
import com.raltevo.storage.longstorage.util.SPUtil;
import com.raltevo.storage.longstorage.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements PermissionUtil.OnRequestPermissionsResultCallbacks {

    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.tv_find)
    TextView tvDiscovery;
    @BindView(R.id.find_store)
    TextView tvFindStore;
    @BindView(R.id.yuyue)
    TextView tvYuyue;
    @BindView(R.id.tv_mine)
    TextView tvMine;

    /**
     * Each fragment field stays null until its tab is first shown; switchFragment creates it then
     * and only shows it afterwards.
     */
    private Fragment homeFragment;
    private Fragment yuyueFragment;
    private Fragment findStorageFragment;
    private Fragment discoveryFragment;
    private Fragment mineFragment;
    private FragmentManager fragmentManager;
    /**
     * Maps each tab tag to its label view. It is filled in initData, and changeTvStatus iterates
     * it on every switch.
     */
    private HashMap<String, View> viewHashMap;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always shows
     * the toast.
     */
    private long exitTime;
    private int type;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_main;
    }

    @OnClick({R.id.yuyue, R.id.tv_home, R.id.find_store, R.id.tv_find, R.id.tv_mine})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yuyue:
                switchFragment(GlobalConstant.YUYUE_TAG);
                break;
            case R.id.tv_home:
                switchFragment(GlobalConstant.HOME_TAG);
                break;
            case R.id.find_store:
                switchFragment(GlobalConstant.FIND_STORAGE_TAG);
                break;
            case R.id.tv_find:
                switchFragment(GlobalConstant.DISCOVERY_TAG);
                break;
            case R.id.tv_mine:
                switchFragment(GlobalConstant.MINE_TAG);
                break;
        }
    }

    @Override
    public void before(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager restores the tagged fragments itself. Re-binding
        // the fields by tag keeps switchFragment from adding a second copy of a tab.
        if (savedInstanceState != null) {
            homeFragment = fragmentManager.findFragmentByTag(GlobalConstant.HOME_TAG);
            findStorageFragment = fragmentManager.findFragmentByTag(GlobalConstant.FIND_STORAGE_TAG);
            yuyueFragment = fragmentManager.findFragmentByTag(GlobalConstant.YUYUE_TAG);
            discoveryFragment = fragmentManager.findFragmentByTag(GlobalConstant.DISCOVERY_TAG);
            mineFragment = fragmentManager.findFragmentByTag(GlobalConstant.MINE_TAG);
        }
        if (type == 1) {
            switchFragment(GlobalConstant.FIND_STORAGE_TAG);
        }

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        viewHashMap = new HashMap<>();
        viewHashMap.put(GlobalConstant.HOME_TAG, tvHome);
        viewHashMap.put(GlobalConstant.FIND_STORAGE_TAG, tvFindStore);
        viewHashMap.put(GlobalConstant.YUYUE_TAG, tvYuyue);
        viewHashMap.put(GlobalConstant.DISCOVERY_TAG, tvDiscovery);
        viewHashMap.put(GlobalConstant.MINE_TAG, tvMine);
        // Home is selected first, then the tab set is fixed for the stored user, then the token's
        // expiry is checked.
        switchFragment(GlobalConstant.HOME_TAG);
        changeType();
        refreshToken();
    }

    public void changeType() {
        // Users of type 2 see Discovery instead of Yuyue. Other users and logged-out sessions see
        // Yuyue, so exactly one of the two tabs is visible.
        if (SPUtil.isUserLogin()) {
            if (SPUtil.getUser().getUser_info().getType() == 2) {
                tvYuyue.setVisibility(View.GONE);
                tvDiscovery.setVisibility(View.VISIBLE);
            } else {
                tvDiscovery.setVisibility(View.GONE);
                tvYuyue.setVisibility(View.VISIBLE);
            }
        } else {
            tvDiscovery.setVisibility(View.GONE);
            tvYuyue.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(EventCenter<String> event) {
        // USER_FRESH follows a login or token refresh, USER_LOGIN_OUT a logout, CHANGE_FIND_STORAGE
        // opens the find-storage tab, and REQUET_REFRESH_TOKEN asks for a token refresh.
        if (event.getEventCode() == EventBusConstant.USER_FRESH || event.getEventCode() == EventBusConstant.USER_LOGIN_OUT) {
            changeType();
        } else if (event.getEventCode() == EventBusConstant.CHANGE_FIND_STORAGE) {
            switchFragment(GlobalConstant.FIND_STORAGE_TAG);
        } else if (event.getEventCode() == EventBusConstant.REQUET_REFRESH_TOKEN) {
            refreshToken();
        }
    }

    @Override
    public boolean registerEventBus() {
        return true;
    }

    /**
     * Marks the label selected, hides every fragment created so far, then adds or shows the target
     * in the same transaction. A tag that matches no case leaves all fragments hidden.
     */
    public void switchFragment(String tag) {
        changeTvStatus(tag);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideFragment(ft);
        switch (tag) {
            case GlobalConstant.HOME_TAG:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    ft.add(R.id.fl_fragment_container, homeFragment, GlobalConstant.HOME_TAG);
                } else {
                    ft.show(homeFragment);
                }
                break;

            case GlobalConstant.FIND_STORAGE_TAG:
                if (findStorageFragment == null) {
                    findStorageFragment = new FindStorageFragment();
                    ft.add(R.id.fl_fragment_container, findStorageFragment, GlobalConstant.FIND_STORAGE_TAG);
                } else {
                    ft.show(findStorageFragment);
                }
                break;

            case GlobalConstant.YUYUE_TAG:
                if (yuyueFragment == null) {
                    yuyueFragment = new YuyueFragment();
                    ft.add(R.id.fl_fragment_container, yuyueFragment, GlobalConstant.YUYUE_TAG);
                } else {
                    ft.show(yuyueFragment);
                }
                break;

            case GlobalConstant.DISCOVERY_TAG:
                if (discoveryFragment == null) {
                    discoveryFragment = new DiscoveryFragment();
                    ft.add(R.id.fl_fragment_container, discoveryFragment, GlobalConstant.DISCOVERY_TAG);
                } else {
                    ft.show(discoveryFragment);
                }
                break;
            case GlobalConstant.MINE_TAG:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    ft.add(R.id.fl_fragment_container, mineFragment, GlobalConstant.MINE_TAG);
                } else {
                    ft.show(mineFragment);
                }
                break;
        }
        // commitAllowingStateLoss does not throw if the switch happens after the activity saved
        // its state, for example when an event arrives in the background. The change may then be
        // lost on restore.
        ft.commitAllowingStateLoss();
    }

    private void hideFragment(FragmentTransaction ft) {
        if (homeFragment != null) {
            ft.hide(homeFragment);
        }
        if (findStorageFragment != null) {
            ft.hide(findStorageFragment);
        }
        if (yuyueFragment != null) {
            ft.hide(yuyueFragment);
        }
        if (discoveryFragment != null) {
            ft.hide(discoveryFragment);
        }
        if (mineFragment != null) {
            ft.hide(mineFragment);
        }
    }

    private void changeTvStatus(String tag) {
        // Only the entry whose key equals the tag is selected; every other label is deselected.
        for (Map.Entry<String, View> entry : viewHashMap.entrySet()) {
            if (entry.getKey().equals(tag)) {
                entry.getValue().setSelected(true);
            } else {
                entry.getValue().setSelected(false);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted) {
        switch (requestCode) {
            // Only request code 1002 is handled, and its grant places the call; other codes are
            // ignored.
            case 1002:
                callPhone("0000-00000000");
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDenied) {
        switch (requestCode) {
            case 1002:
                ToastUtils.show("请授权拨打电话");
                break;
        }
    }

    public void callPhone(String phoneNum) {
        // ACTION_CALL dials directly and requires the CALL_PHONE permission, which is why it is
        // started from the grant callback.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // For the back key super is not called, so exit() replaces the default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {


            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void exit() {
        // Example: a press at t shows the toast and sets exitTime to t. A press at t+1500 ms is
        // within 2000 ms, so the app closes. A press at t+2500 ms shows the toast again and resets
        // exitTime.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            // After finish, System.exit(0) ends the whole process rather than just this activity.
            System.exit(0);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshToken(){
        // Does nothing when no user is stored.
        if(SPUtil.isUserLogin()) {
            TokenResponse tr = (TokenResponse) SPUtil.getObjectSpParams(SPConstant.MYTOKEN);
            // Times are compared in seconds. Example: now 1000 and expires_time 900 means expired.
            // A refresh_expires_time of 1200 then triggers a refresh; 800 logs the user out.
            if(System.currentTimeMillis()/1000 > tr.getExpires_time()){
                LogUtil.d("token","token过期了");
                if(System.currentTimeMillis()/1000 > tr.getRefresh_expires_time()){
                    LogUtil.d("token","refresh token 过期了");
                    SPUtil.clearUser();
                    EventBus.getDefault().post(new EventCenter<String>(EventBusConstant.USER_LOGIN_OUT, null));
                }else {
                    LogUtil.d("token","refresh token 正常");
                    // The refresh uses the stored user's appid and the saved refresh token.
                    request(RetrofitUtil.create().refreshToken(SPUtil.getUser().getClient_info().getAppid(),tr.getRefresh_token()), new MySubscriber<TokenResponse>() {
                        @Override
                        public void onSuccess(TokenResponse token) {
                            if (token != null) {
                                SPUtil.saveObjectToSp(SPConstant.MYTOKEN, token);
                                // This event also reaches this activity's own onEventGet, which
                                // re-runs changeType.
                                EventBus.getDefault().post(new EventCenter<>(EventBusConstant.USER_FRESH, null));
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            super.onFail(e);
                            // Only a refresh token the server rejects logs out; a network failure
                            // keeps the user for the next try.
                            if (e instanceof ApiException) {
                                SPUtil.clearUser();
                                EventBus.getDefault().post(new EventCenter<String>(EventBusConstant.USER_LOGIN_OUT, null));
                            }
                        }

                        // Left empty because refreshToken never shows the progress dialog.
                        @Override
                        public void onFinal() {

                        }
                    });
                }
            }
        }
    }
}

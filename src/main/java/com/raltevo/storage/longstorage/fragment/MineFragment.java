/*
 * Builds the "mine" page: the user's nickname, sections that depend on the user's type, and
 * shortcuts to account screens. refreshData holds the only logic that reads login state and user
 * type; initData calls it, and a USER_FRESH event or loginOut calls it again. Actions that need an
 * account send logged-out users to AcountTypeActivity with type 1. The support button opens a
 * reused confirmation dialog, and the call is placed only if PermissionUtil reports the permission
 * granted. Clearing the cache empties Glide's disk cache and resets the size label.
 */
package com.raltevo.storage.longstorage.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltevo.storage.longstorage.AcountTypeActivity;
import com.raltevo.storage.longstorage.AddStorageActivity;
import com.raltevo.storage.longstorage.FeedBackActivity;
import com.raltevo.storage.longstorage.H5Activity;
import com.raltevo.storage.longstorage.MyChanceActivity;
import com.raltevo.storage.longstorage.MyCollectStorageActivity;
import com.raltevo.storage.longstorage.MyReportActivity;
import com.raltevo.storage.longstorage.MyRequareActivity;
import com.raltevo.storage.longstorage.MyStorageActivity;
import com.raltevo.storage.longstorage.R;
import com.raltevo.storage.longstorage.RequareAddActivity;
import com.raltevo.storage.longstorage.base.BaseFragment;
import com.raltevo.storage.longstorage.base.EventCenter;
import com.raltevo.storage.longstorage.constant.EventBusConstant;
import com.raltevo.storage.longstorage.constant.HttpConstant;
import com.raltevo.storage.longstorage.util.PermissionUtil;
import com.raltevo.storage.longstorage.util.SPUtil;
import com.raltevo.storage.longstorage.util.ToastUtils;
import com.raltevo.storage.longstorage.util.glide.GlideCacheUtil;
import com.raltevo.storage.longstorage.view.CommonTipsDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @function 我的
 */
public class MineFragment extends BaseFragment {
    /**
     * Created on the first support call and reused after that; makeCallDialog sets its texts and
     * listener again each time.
     */
    private CommonTipsDialog commonTipsDialog;
    @BindView(R.id.telephone)
    TextView telephone;
    @BindView(R.id.finderLayout)
    LinearLayout finderLayout;
    @BindView(R.id.publisherLayout)
    LinearLayout publisherLayout;
    @BindView(R.id.clearMemory)
    TextView clearMemory;
    @BindView(R.id.myChanceTextView)
    TextView myChanceTextView;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void before(Bundle savedInstanceState) {

    }

    @Override
    public boolean registerEventBus() {
        return true;
    }

    /**
     * Routes each tapped view to its screen; a logged-out user is sent to login for publish
     * storage, change password, personal info and publish demand, while the other entries open
     * their screens directly.
     */
    @OnClick({R.id.publishStorage,R.id.myReport,R.id.myRequre,R.id.inforErea,R.id.publishRequare,R.id.aboutUs, R.id.callCustomer,R.id.myCollect,R.id.changepwd,R.id.feedBack,R.id.myChanceTextView,R.id.clearMemory,R.id.loginOut,R.id.myStorage})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myReport://我的预约
                Intent myReport = new Intent();
                myReport.setClass(mActivity, MyReportActivity.class);
                startActivity(myReport);
                break;
            case R.id.publishStorage://发布仓库
                // Unlike the home page, there is no user-type check here: any logged-in user goes
                // straight to AddStorageActivity.
                if (!SPUtil.isUserLogin()) {
                    Intent intentChooseType = new Intent();
                    intentChooseType.putExtra("type",1);
                    intentChooseType.setClass(mActivity,AcountTypeActivity.class);
                    startActivity(intentChooseType);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, AddStorageActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.myStorage://我的仓库
                Intent intentMyStorage = new Intent();
                intentMyStorage.setClass(mActivity, MyStorageActivity.class);
                mActivity.startActivity(intentMyStorage);
                break;
            // Both branches open AcountTypeActivity; a logged-in user gets type 2 instead of type
            // 1.
            case R.id.changepwd://修改密码
                if (!SPUtil.isUserLogin()) {
                    Intent intentChooseType = new Intent();
                    intentChooseType.putExtra("type",1);
                    intentChooseType.setClass(mActivity,AcountTypeActivity.class);
                    startActivity(intentChooseType);
                } else {
                    Intent changePwd = new Intent();
                    changePwd.putExtra("type",2);
                    changePwd.setClass(mActivity, AcountTypeActivity.class);
                    mActivity.startActivity(changePwd);
                }
                break;
            case R.id.feedBack://意见反馈
                Intent feedBackIntent = new Intent();
                feedBackIntent.setClass(mActivity, FeedBackActivity.class);
                mActivity.startActivity(feedBackIntent);
                break;
            case R.id.aboutUs://关于我们
                H5Activity.startH5Activity(mActivity, null, HttpConstant.ABOUNT_US, -1, false);
                break;
            case R.id.callCustomer://联系客服
                makeCallDialog();
                break;
            case R.id.loginOut://退出操作
                loginOut();
                break;
            case R.id.myChanceTextView:
                Intent intentChance = new Intent();
                intentChance.setClass(mActivity, MyChanceActivity.class);
                startActivity(intentChance);
                break;
            case R.id.clearMemory:
                // After clearing, the label is set to a fixed zero text rather than reading the
                // cache size again.
                GlideCacheUtil.getInstance().clearImageDiskCache(mActivity);
                clearMemory.setText("清除缓存  （0M）");
                break;
            case R.id.myRequre://我的需求
                Intent myRequare = new Intent();
                myRequare.setClass(mActivity, MyRequareActivity.class);
                startActivity(myRequare);
                break;
            case R.id.myCollect://我的收藏
                Intent intent = new Intent();
                intent.setClass(mActivity, MyCollectStorageActivity.class);
                mActivity.startActivity(intent);
                break;
            case R.id.inforErea://个人信息
                // Only logged-out users get a response here; for a logged-in user the tap does
                // nothing.
                if (!SPUtil.isUserLogin()) {
                    Intent intentChooseType = new Intent();
                    intentChooseType.putExtra("type",1);
                    intentChooseType.setClass(mActivity,AcountTypeActivity.class);
                    startActivity(intentChooseType);
                }
                break;
            case R.id.publishRequare://发布需求
                if (!SPUtil.isUserLogin()) {
                    Intent intentChooseType = new Intent();
                    intentChooseType.putExtra("type",1);
                    intentChooseType.setClass(mActivity,AcountTypeActivity.class);
                    startActivity(intentChooseType);
                } else {
                    Intent intentPublishRequare = new Intent();
                    intentPublishRequare.setClass(mActivity,RequareAddActivity.class);
                    startActivity(intentPublishRequare);
                }
                break;
        }
    }

    /**
     * The user is cleared before refreshData, so the page redraws in the logged-out state. Event
     * USER_LOGIN_OUT is then posted with a null payload.
     */
    private void loginOut() {
        SPUtil.clearUser();
        refreshData();
        EventBus.getDefault().post(new EventCenter<String>(EventBusConstant.USER_LOGIN_OUT,null));
        ToastUtils.show("已退出登录");
    }

    private void makeCallDialog() {
        // Created once, so repeated taps show the same dialog instance.
        if(commonTipsDialog == null){
            commonTipsDialog = new CommonTipsDialog(mActivity);
        }
        commonTipsDialog.setTitle("联系客服");
        commonTipsDialog.setTips("是否拨打客服电话0000-00000000");
        commonTipsDialog.setLeftBtnText("取消");
        commonTipsDialog.setRightBtnText("确定拨打");
        // The right button closes the dialog before any call, so it is gone whether or not
        // permission is granted.
        commonTipsDialog.setOnRightClickListener(new CommonTipsDialog.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // 点击确定拨打
                commonTipsDialog.dismiss();
                // Calls only when getCallPhonePermissions returns true; when it returns false, no
                // call is made from this listener.
                if (PermissionUtil.getCallPhonePermissions(mActivity, 1002)) {
                    callPhone("0000-00000000");
                }
            }
        });
        commonTipsDialog.show();
    }

    @Override
    public void initView() {
        // The label starts with the current Glide cache size and is changed again only by the
        // clear action.
        clearMemory.setText("清除缓存  " + GlideCacheUtil.getInstance().getCacheSize(mActivity));
    }

    /**
     * 拨打电话
     *
     * @param phoneNum 电话号码
     */
    public void callPhone(String phoneNum) {
        // ACTION_CALL dials at once without a confirmation screen, which is why the permission
        // check in makeCallDialog comes first; the number is wrapped as a "tel:" URI.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(EventCenter<String> event){
        // Event USER_FRESH redraws the user-dependent views. It is the only event code this fragment acts
        // on.
        if(event.getEventCode() == EventBusConstant.USER_FRESH){
            refreshData();
        }
    }

    /**
     * Three states: logged out hides all three sections and shows "未登录"; user type 1 shows only
     * finderLayout; any other type shows publisherLayout and myChanceTextView. Every branch sets
     * all three views, so calling it again after a login change leaves no old state visible.
     */
    private void refreshData() {
        //   当前用户 不为空
        if (SPUtil.isUserLogin()) {
            // The nickname is shown in the view bound as telephone.
            telephone.setText(SPUtil.getUser().getUser_info().getNickname());
            if (SPUtil.getUser().getUser_info().getType() == 1) {//找仓库的人
                finderLayout.setVisibility(View.VISIBLE);
                publisherLayout.setVisibility(View.GONE);
                myChanceTextView.setVisibility(View.GONE);
            } else {//发布仓库的人
                finderLayout.setVisibility(View.GONE);
                myChanceTextView.setVisibility(View.VISIBLE);
                publisherLayout.setVisibility(View.VISIBLE);
            }

        } else {
            finderLayout.setVisibility(View.GONE);
            publisherLayout.setVisibility(View.GONE);
            myChanceTextView.setVisibility(View.GONE);
            telephone.setText("未登录");
        }

    }

    @Override
    public void initData() {
        // Draws the user-dependent views once at start. Later changes arrive through event USER_FRESH or
        // loginOut.
        refreshData();
    }
}

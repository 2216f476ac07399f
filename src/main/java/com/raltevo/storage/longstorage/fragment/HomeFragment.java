/*
 * Builds the home screen: a full-width ad banner, a list of recommended storage for the current
 * city, and a top bar that fades in as the page scrolls. initData draws the list with an empty
 * adapter, fetches the ads, restores the saved city and requests the list for that city's code.
 * Pulling down at the top of the page runs both requests again, and the list request is the one
 * that ends the refresh. A CHOOSE_CITY event replaces curCity, saves it and reloads the list. The
 * publish buttons send logged-out users to AcountTypeActivity and otherwise decide by the user's
 * type.
 */
package com.raltevo.storage.longstorage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltevo.storage.longstorage.AcountTypeActivity;
import com.raltevo.storage.longstorage.AddStorageActivity;
import com.raltevo.storage.longstorage.ChooseCityActivity;
import com.raltevo.storage.longstorage.H5Activity;
import com.raltevo.storage.longstorage.R;
import com.raltevo.storage.longstorage.RequareAddActivity;
import com.raltevo.storage.longstorage.adapter.StorageItemAdapter;
import com.raltevo.storage.longstorage.base.BaseFragment;
import com.raltevo.storage.longstorage.base.EventCenter;
import com.raltevo.storage.longstorage.constant.EventBusConstant;
import com.raltevo.storage.longstorage.constant.SPConstant;
import com.raltevo.storage.longstorage.http.MySubscriber;
import com.raltevo.storage.longstorage.http.RetrofitUtil;
import com.raltevo.storage.longstorage.model.AdModel;
import com.raltevo.storage.longstorage.model.CityModel;
import com.raltevo.storage.longstorage.model.StorageModel;
import com.raltevo.storage.longstorage.util.MyUtil;
import com.raltevo.storage.longstorage.util.SPUtil;
import com.raltevo.storage.longstorage.util.ToastUtils;
import com.raltevo.storage.longstorage.util.glide.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @function 首页
 */
public class HomeFragment extends BaseFragment {
    private static final int REQUEST_CODE_PICK_CITY = 0;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.ll_top_bar)
    LinearLayout linearLayout;
    @BindView(R.id.myScrollView)
    ScrollView myScrollView;
    @BindView(R.id.suggestRecyclerView)
    RecyclerView suggestRecyclerView;
    @BindView(R.id.ptr)
    PtrFrameLayout ptr;
    /**
     * Scroll offset clamped to 0..300, used only to compute the top bar's alpha.
     */
    private int tempScrollY;
    /**
     * Latest ads from initAd; a banner click uses its position as an index into this list, so it
     * must keep the same order as the images handed to the banner.
     */
    private List<AdModel> adList;
    private StorageItemAdapter storageItemAdapter;
    List<StorageModel> myList;
    /**
     * Null until a saved city is read or a CHOOSE_CITY event arrives; while null the list is
     * requested with city code 0.
     */
    private CityModel curCity;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void before(Bundle savedInstanceState) {

    }

    private void initBanner() {
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        // The banner fills the screen width and keeps a 4:3 shape, e.g. 1080 px wide gives
        // (int)(1080*0.75) = 810 px tall; requestLayout applies the changed params.
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.width = MyUtil.getScreenWidth(mActivity);
        layoutParams.height = (int) (MyUtil.getScreenWidth(mActivity)*0.75);
        banner.requestLayout();
    }

    @Override
    public void initView() {

        initBanner();

        myScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A negative offset (overscroll) counts as 0 and anything from 300 up counts as
                // 300, so the alpha stays within 0..1: scrollY 150 gives 0.5, scrollY 450 gives 1.
                if (scrollY<0){
                    tempScrollY=0;
                }else {
                    tempScrollY = scrollY;
                    if (scrollY >= 300) {
                        tempScrollY = 300;
                    }
                }
                linearLayout.setAlpha(Float.parseFloat(""+tempScrollY)/Float.parseFloat("300"));
            }
        });

        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reloads both the banner and the list, but only the list callback calls
                // refreshComplete, so the header stays until the list request finishes.
                initAd();
                initTuijianList();
            }
            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // A refresh is allowed only when the scroll view is at the top; otherwise a
                // downward drag inside the scrolled page would start a refresh instead of
                // scrolling back up.
                int scrollY = myScrollView.getScrollY();
                if (scrollY>0){
                    return false;
                }
                return super.checkCanDoRefresh(frame, content, header);
            }
        });

    }

    @Override
    public void initData() {
        // The adapter starts empty so the RecyclerView has something to draw before the first
        // response; later responses replace this adapter rather than filling myList.
        myList = new ArrayList<>();
        suggestRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        storageItemAdapter = new StorageItemAdapter(myList,0);
        suggestRecyclerView.addItemDecoration(MyUtil.getPublicRecycleViewDivider(mActivity));
        suggestRecyclerView.setAdapter(storageItemAdapter);
        initAd();
        // The saved city must be loaded before initTuijianList, because that call reads curCity to
        // choose the city code and the title text.
        curCity = (CityModel) SPUtil.getObjectSpParams(SPConstant.CUR_CITY);
        initTuijianList();
    }

    private void initTuijianList() {
        // With no city chosen, code 0 is sent and the tv_left text is left as it is.
        int cityCode = 0;
        if (curCity != null) {
            cityCode = curCity.getShiCode();
            tv_left.setText(curCity.getShiName());
        }
        request(RetrofitUtil.create().getMainStorageList(cityCode), new MySubscriber<List<StorageModel>>() {
            @Override
            public void onSuccess(List<StorageModel> storageModels) {
                // Each response gets a new adapter wrapping the returned list, so a refresh fully
                // replaces the rows shown.
                storageItemAdapter = new StorageItemAdapter(storageModels,0);
                suggestRecyclerView.setAdapter(storageItemAdapter);
            }

            @Override
            public void onFinal() {
                // Ends the pull-to-refresh started in onRefreshBegin; initData also reaches here,
                // where there is no running refresh.
                ptr.refreshComplete();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ToastUtils.show("result");
    }

    private void initAd() {
        // Ads are requested by a fixed label string; the response replaces adList and rebuilds the
        // banner.
        request(RetrofitUtil.create().getAdList("app首页广告"), new MySubscriber<List<AdModel>>() {
            @Override
            public void onSuccess(List<AdModel> adModels) {
                adList = adModels;
                // The image URLs are copied in the same order as adModels, so banner position n
                // matches adList.get(n).
                ArrayList<String> images = new ArrayList<String>();
                for (AdModel am : adModels) {
                    images.add(am.getImage());
                }

                // Slides change every 4000 ms.
                banner.setDelayTime(4000);
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // A click opens the ad's URL in H5Activity only when it is non-empty and
                        // not "#"; an ad with url "#" does nothing.
                        if (!TextUtils.isEmpty(adList.get(position).getUrl())&&!"#".equals(adList.get(position).getUrl())) {
                            H5Activity.startH5Activity(mActivity, null, adList.get(position).getUrl(), -1, false);
                        }
                    }
                });
                //设置图片集合
                banner.setImages(images);
                //start
                banner.start();
            }

            @Override
            public void onFinal() {

            }
        });
    }

    @Override
    public boolean registerEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(EventCenter<CityModel> event) {
        // Event CHOOSE_CITY carries the newly chosen city. It is saved under "cur_city", so initData
        // restores it on the next start, and then the list is reloaded for that city.
        if (event.getEventCode() == EventBusConstant.CHOOSE_CITY) {
            curCity = event.getData();
            SPUtil.saveObjectToSp(SPConstant.CUR_CITY, curCity);
            initTuijianList();
        }
    }

    /**
     * Handles the header and publish buttons. The two publish buttons send logged-out users to
     * AcountTypeActivity with type 1 and split logged-in users on user type 1, in opposite
     * directions.
     */
    @OnClick({R.id.toPublishStorageLayout, R.id.toPublishLayout,R.id.more,R.id.rightLayout,R.id.tv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more:
                // Posts event CHANGE_FIND_STORAGE with an empty string payload to the rest of the app.
                EventBus.getDefault().post(new EventCenter<>(EventBusConstant.CHANGE_FIND_STORAGE,""));
                break;
            case R.id.toPublishStorageLayout://立即发布
                if (!SPUtil.isUserLogin()) {
                    Intent intentChooseType = new Intent();
                    intentChooseType.putExtra("type",1);
                    intentChooseType.setClass(mActivity,AcountTypeActivity.class);
                    startActivity(intentChooseType);
                } else {
                    // Users whose type is not 1 may add storage, and type 1 users only get a
                    // toast.
                    if (SPUtil.getUser().getUser_info().getType() != 1) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, AddStorageActivity.class);
                        startActivity(intent);
                    }else {
                        ToastUtils.show("没有权限发布仓库");
                    }
                }
                break;
            case R.id.toPublishLayout://发布需求
                if (!SPUtil.isUserLogin()) {
                    Intent intentChooseType = new Intent();
                    intentChooseType.putExtra("type",1);
                    intentChooseType.setClass(mActivity,AcountTypeActivity.class);
                    startActivity(intentChooseType);
                } else {
                    // The reverse of the storage case: only type 1 users reach RequareAddActivity,
                    // and other types get a toast.
                    if (SPUtil.getUser().getUser_info().getType() != 1) {
                        ToastUtils.show("没有权限发布需求");
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, RequareAddActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_left:
                // Started with startActivity, which returns no result, so a city change reaches
                // this fragment only through onEventGet.
                Intent intentChose = new Intent();
                intentChose.setClass(mActivity, ChooseCityActivity.class);
                startActivity(intentChose);
                break;
            case R.id.rightLayout:
                // Opens the customer chat page in H5Activity through the four-argument overload.
                H5Activity.startH5Activity(mActivity, null, "http://p.qiao.baidu.com/cps/chat?siteId=YOUR_SITE_ID&userId=YOUR_USER_ID", -1);
                break;

        }
    }
}

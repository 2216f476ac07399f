/*
 * Runs the launch screen in one of three modes chosen from intent extras and a stored flag. The
 * modes are a two-image guide that closes on the second tap, a first-run hand-off to
 * GuideActivity, and a timed launch. In the timed launch, a plain start waits 3 seconds, then
 * opens MainActivity or restarts this screen in ad mode. Ad mode runs a one-second countdown on
 * the shared handler. before() must read the extras before initData() uses them.
 */
package com.raltevo.storage.longstorage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltevo.storage.longstorage.util.SPUtil;
import com.youth.banner.WeakHandler;

public class SplashActivity extends BaseActivity {

    /**
     * Shared by the 3-second delay and the countdown, so onDestroy can cancel both with one call.
     */
    private WeakHandler handler = new WeakHandler();

    @BindView(R.id.iv_ad)
    ImageView imageView;
    boolean isGuide;
    /**
     * Guide mode only: false means the first image is up; true means the second is up and the next
     * tap closes the screen.
     */
    private boolean isClicked;

    @BindView(R.id.jumpOver)
    TextView jumpOver;
    /**
     * Decremented before it is shown, so the label reads 3, 2, 1, 0 and MainActivity opens on the
     * fourth one-second tick.
     */
    private int count = 4;
    private boolean isClick;
    boolean isShowAdvertisiment ;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void before(Bundle savedInstanceState) {
        isGuide = getIntent().getBooleanExtra("isguide", false);
        isShowAdvertisiment = getIntent().getBooleanExtra("isShowAdvertisiment", false);
    }

    @Override
    public void initView() {

    }

 /**
  * The skip button opens MainActivity at once; isClick keeps the countdown from opening it again.
  */
 @OnClick({R.id.jumpOver})
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.jumpOver:
                isClick = true;
                startActivity(new Intent(mActivity, MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void initData() {
        if (isGuide) {
            imageView.setImageResource(R.drawable.myfirst);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isClicked) {
                        finish();
                    } else {
                        isClicked = true;
                        imageView.setImageResource(R.drawable.mysecond);
                    }
                }
            });
        } else {

            // A missing key defaults to true, so a fresh install goes to the guide; finishing
            // keeps back from returning here.
            boolean isFirstStart = SPUtil.getBoolean("isFirstStart", true);
            if (isFirstStart) {
                GuideActivity.startGuideActivity(this);
                finish();
            } else {
                if(!isShowAdvertisiment) {
                    handler.postDelayed(() -> {
                        // A non-empty stored ad string routes through a second instance of this
                        // screen with the ad flag set, which runs the countdown instead of this
                        // delay.
                        String engineAdvertisementString = SPUtil.getString("enginAds");
                        if (TextUtils.isEmpty(engineAdvertisementString)) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, MainActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("isShowAdvertisiment", true);
                            intent.setClass(mActivity, SplashActivity.class);
                            mActivity.startActivity(intent);
                        }
                        finish();

                    }, 3000);
                }else{
                    handler.postDelayed(runnable,1000);
                }
            }

        }
    }

    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            try {
                count--;
                jumpOver.setText(count+"秒跳过");
                jumpOver.setVisibility(View.VISIBLE);
                if(count==0){
                    if(!isClick) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, MainActivity.class);
                        mActivity.startActivity(intent);
                    }
                    finish();

                }
                handler.postDelayed(this,1000);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean registerEventBus() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, so neither the delayed launch
        // nor the next countdown tick runs after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

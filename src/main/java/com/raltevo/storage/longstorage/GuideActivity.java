/*
 * Shows a swipeable series of full-screen guide images, with a circle page indicator under the
 * pager. initData builds one ImageView per image once, and VpAdapter reuses those same views,
 * adding each to the pager when a page is instantiated and removing it when the page is destroyed.
 * Only the last image responds to a tap. That tap stores isFirstStart as false, opens MainActivity
 * and finishes this screen. startGuideActivity is a static way to open this screen from any
 * Context.
 */
package com.raltevo.storage.longstorage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.raltevo.storage.longstorage.util.SPUtil;
import com.raltevo.storage.longstorage.view.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {


    /**
     * Pages appear in this order; its length sets the page count and which page is last.
     */
    private int[] imgs = new int[]{R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04};

    private List<ImageView> imageViewList;

    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.indicator)
    CirclePageIndicator indicator;


    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void before(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        imageViewList = new ArrayList<>();
        // 初始化引导图片列表
        for (int i = 0; i < imgs.length; i++) {
            // Each view is made once here and handed back by the adapter every time its page is
            // shown.
            ImageView image = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            image.setLayoutParams(params);
            image.setImageResource(imgs[i]);
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViewList.add(image);
        }

        VpAdapter vpAdapter = new VpAdapter();
        vp.setAdapter(vpAdapter);

        // Binds the indicator's dots to the pages of vp, which already has its adapter set.
        indicator.setViewPager(vp);
    }

    @Override
    public boolean registerEventBus() {
        return false;
    }

    // ViewPager适配器
    class VpAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the page key and the view are the
            // same object.
            return view == object;
        }

        // 初始化view
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = imageViewList.get(position);
            // The cached view is added here and removed in destroyItem, so it is never attached
            // twice.
            container.addView(iv);
            // 如果是最后一个imageview,添加点击事件
            if (position == imageViewList.size() - 1) {
                // Only the final page gets the listener; with four images that is position 3.
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 更新sp,不是第一次打开
                        SPUtil.saveBoolean("isFirstStart", false);
                        // 跳转界面
                        Intent intent = new Intent();
                        intent.setClass(mActivity, MainActivity.class);
                        startActivity(intent);
                        // 结束当前页面
                        finish();
                    }
                });
            }
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same cached instance that instantiateItem added, so it can be added
            // again when the user swipes back.
            container.removeView(imageViewList.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    public static void startGuideActivity(Context context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }

}

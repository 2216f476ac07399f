/*
 * Base for dialogs that inflate a given layout, bind its views with ButterKnife and then run the
 * subclass's initView and initData, all from the constructor. setWindowParam can be called
 * afterwards to size, place and animate the dialog window. It reads each size as wrap, a screen
 * fraction, full size or a pixel count.
 */
package com.raltevo.storage.longstorage.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.raltevo.storage.longstorage.R;
import com.raltevo.storage.longstorage.util.MyUtil;

public abstract class BaseDialog extends Dialog {

    public Context mContext;
    public View view;

    public BaseDialog(Context context, int contentViewRes) {
        super(context, R.style.style_dialog_without_anim);
        this.mContext = context;
        // Inflating with a null parent drops the layout root's own layout params, so the window
        // size comes from setWindowParam instead.
        view = getLayoutInflater().inflate(contentViewRes, null);
        setContentView(view);
        ButterKnife.bind(this);

        // Both hooks run inside this constructor, before any subclass field initializers, so they
        // must not rely on values those initializers set.
        initView();
        initData();
    }


    public void setWindowParam(float width, float height, int gravity, int animStyleRes) {
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

        // 设置宽
        if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (width > 0 && width < 1) {// 如果是0-1之间就代表是屏幕的百分比
            // A fraction scales the screen size: 0.8 on a 1080-pixel-wide screen gives 864.
            p.width = (int) (MyUtil.getScreenWidth(mContext) * width);
        } else if (width >= MyUtil.getScreenWidth(mContext) || width == ViewGroup.LayoutParams.MATCH_PARENT) {
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            p.width = (int) width;
        }

        // 设置高
        if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (height > 0 && height < 1) {// 如果是0-1之间就代表是屏幕的百分比
            p.height = (int) (MyUtil.getScreenHeight(mContext) * height);
        } else if (height >= MyUtil.getScreenHeight(mContext) || height == ViewGroup.LayoutParams.MATCH_PARENT) {
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            p.height = (int) height;
        }

        p.gravity = gravity;
        getWindow().setAttributes(p);     //设置生效

        if (animStyleRes != 0) {
            getWindow().setWindowAnimations(animStyleRes);  //设置弹出动画
        }
    }

    public abstract void initView();

    public abstract void initData();

}

/*
 * Custom title bar that inflates view_top_bar into itself and keeps the four child views found
 * there. XML attributes are applied once in the constructor; the click handlers are installed
 * there too but read the listener fields at tap time, so listeners can be set, replaced or cleared
 * later. The right text and both icons are made visible only through their setters.
 */
package com.raltevo.storage.longstorage.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltevo.storage.longstorage.R;

/**
 * 页面顶部标题栏：左图标、标题、右文字、右图标。标题、右文字和左图标可在 XML 里设置
 * (top_title, top_right_text, top_left_icon)；左图标没有设置监听时关闭所在的 Activity。
 */
public class TopBarView extends RelativeLayout {

    private ImageView leftIv;
    private TextView titleTv;
    private TextView rightTv;
    private ImageView rightIv;

    private OnLeftIvClickListener onLeftIvClickListener;
    private OnRightTvClickListener onRightTvClickListener;
    private OnRightIvClickListener onRightIvClickListener;

    /**
     * Bars built in code get no attributes, so they start with only what the layout itself shows.
     */
    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view puts the layout's views inside it, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_top_bar, this, true);
        leftIv = (ImageView) findViewById(R.id.top_left_iv);
        titleTv = (TextView) findViewById(R.id.top_title);
        rightTv = (TextView) findViewById(R.id.top_right_tv);
        rightIv = (ImageView) findViewById(R.id.top_right_iv);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopBarView);
            // A missing title attribute gives null, so the title is left empty.
            setTitle(ta.getString(R.styleable.TopBarView_top_title));
            String rightText = ta.getString(R.styleable.TopBarView_top_right_text);
            // Set only when given, since the setter also makes the text visible; otherwise the
            // layout's own visibility is kept.
            if (!TextUtils.isEmpty(rightText)) {
                setRight_tv_string(rightText);
            }
            int leftIcon = ta.getResourceId(R.styleable.TopBarView_top_left_icon, 0);
            // 0 is the default for an absent icon, so the layout's icon and visibility stay.
            if (leftIcon != 0) {
                setLeftIvRes(leftIcon);
            }
            // The TypedArray must be recycled once all attributes are read.
            ta.recycle();
        }

        leftIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener replaces the default back behaviour instead of adding to it.
                if (onLeftIvClickListener != null) {
                    onLeftIvClickListener.leftIvClick();
                } else if (getContext() instanceof Activity) {
                    // 默认返回上一页
                    ((Activity) getContext()).finish();
                }
            }
        });
        rightTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the right text and icon ignore taps.
                if (onRightTvClickListener != null) {
                    onRightTvClickListener.rightTvClick();
                }
            }
        });
        rightIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightIvClickListener != null) {
                    onRightIvClickListener.rightIvClick();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * Each setter also shows its view, so a hidden part appears once content is set.
     */
    public void setRight_tv_string(String text) {
        rightTv.setText(text);
        rightTv.setVisibility(VISIBLE);
    }

    public void setLeftIvRes(int resId) {
        leftIv.setImageResource(resId);
        leftIv.setVisibility(VISIBLE);
    }

    public void setRightIvRes(int resId) {
        rightIv.setImageResource(resId);
        rightIv.setVisibility(VISIBLE);
    }

    /**
     * Passing null brings back the default finish of the activity.
     */
    public void setOnLeftIvClickListener(OnLeftIvClickListener onLeftIvClickListener) {
        this.onLeftIvClickListener = onLeftIvClickListener;
    }

    public void setOnRightTvClickListener(OnRightTvClickListener onRightTvClickListener) {
        this.onRightTvClickListener = onRightTvClickListener;
    }

    public void setOnRightIvClickListener(OnRightIvClickListener onRightIvClickListener) {
        this.onRightIvClickListener = onRightIvClickListener;
    }

    public interface OnLeftIvClickListener {
        void leftIvClick();
    }

    public interface OnRightTvClickListener {
        void rightTvClick();
    }

    public interface OnRightIvClickListener {
        void rightIvClick();
    }
}

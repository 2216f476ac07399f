/*
 * Confirmation dialog on the dialog_common_tips layout, sized and centred in the constructor. The
 * setters write straight into the four annotated views, so those views must be bound before any
 * setter is called.
 */
package com.raltevo.storage.longstorage.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltevo.storage.longstorage.R;
import com.raltevo.storage.longstorage.base.BaseDialog;

/**
 * 通用提示框：标题、提示文字、左右两个按钮。左按钮关闭对话框，右按钮交给 OnRightClickListener，
 * 由调用方决定是否关闭。
 */
public class CommonTipsDialog extends BaseDialog {
    @BindView(R.id.tv_tips_title)
    TextView tvTitle;
    @BindView(R.id.tv_tips_content)
    TextView tvTips;
    @BindView(R.id.tv_tips_left)
    TextView tvLeft;
    @BindView(R.id.tv_tips_right)
    TextView tvRight;

    private OnRightClickListener onRightClickListener;

    public CommonTipsDialog(Context context) {
        super(context, R.layout.dialog_common_tips);
        // 屏幕宽度的 80%，居中
        setWindowParam(0.8f, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0);
    }

    /**
     * Left empty because all content comes from the setters.
     */
    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.tv_tips_left, R.id.tv_tips_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tips_left:
                dismiss();
                break;
            case R.id.tv_tips_right:
                // With no listener set, a tap on the right button does nothing and the dialog
                // stays open.
                if (onRightClickListener != null) {
                    onRightClickListener.onRightClick();
                }
                break;
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTips(String tips) {
        tvTips.setText(tips);
    }

    public void setLeftBtnText(String text) {
        tvLeft.setText(text);
    }

    public void setRightBtnText(String text) {
        tvRight.setText(text);
    }

    /**
     * Null clears the listener, leaving the right button inert.
     */
    public void setOnRightClickListener(OnRightClickListener onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
    }

    public interface OnRightClickListener {
        void onRightClick();
    }
}

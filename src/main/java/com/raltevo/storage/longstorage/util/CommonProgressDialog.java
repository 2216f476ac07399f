/*
 * Non-cancelable progress dialog built from the dialog_progress layout and centered at a fixed
 * window size, with a title text that callers can replace after construction.
 */
package com.raltevo.storage.longstorage.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.raltevo.storage.longstorage.R;
import com.raltevo.storage.longstorage.base.BaseDialog;

/**
 * 全局通用dialog
 */

public class CommonProgressDialog extends BaseDialog {
    @BindView(R.id.pb)
    ImageView pb;
    @BindView(R.id.tv_title)
    TextView tv_title;
    public CommonProgressDialog(Context context) {
        super(context, R.layout.dialog_progress);
        // Passes 300 by 300 and center gravity to BaseDialog; the last argument is passed through
        // as is.
        setWindowParam(300, 300, Gravity.CENTER, 0);
    }

    @Override
    public void initView() {
        // Back presses and outside touches no longer dismiss the dialog, so its owner has to
        // dismiss it in code.
        setCancelable(false);
    }

    @Override
    public void initData() {

    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }
}

/*
 * Shows short toasts through one shared Toast, created on first use with the application context,
 * so a new message replaces the current toast's text instead of stacking another toast. Null or
 * empty messages are ignored.
 */
package com.raltevo.storage.longstorage.util;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.raltevo.storage.longstorage.base.MyApplication;

public class ToastUtils {
    private static Toast toast;

    public static void show(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (toast == null)
                toast = Toast.makeText(MyApplication.getApplication(), msg, Toast.LENGTH_SHORT);
            else
                toast.setText(msg);
            toast.show();
        }
    }

    public static void show(@StringRes int StringResId) {

        // Resolves the resource first; getString throws if the id does not exist.
        String msg=MyApplication.getApplication().getString(StringResId);
        if (!TextUtils.isEmpty(msg)) {
            if (toast == null)
                toast = Toast.makeText(MyApplication.getApplication(), msg, Toast.LENGTH_SHORT);
            else
                toast.setText(msg);
            toast.show();
        }
    }
}

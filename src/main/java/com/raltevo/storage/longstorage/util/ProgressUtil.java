package com.raltevo.storage.longstorage.util;

import android.app.Activity;
import android.content.Context;

/**
 * The screen's loading dialog (CommonProgressDialog). Shows nest: the dialog stays up until as
 * many closes as shows have come. A close with nothing shown does nothing, and once the activity
 * is finishing or destroyed a close takes the dialog down at once and nothing is shown again.
 */
public class ProgressUtil {
    private Context context;
    private CommonProgressDialog progressDialog;
    /**
     * Shows not yet matched by a close; never negative.
     */
    private int showCount;

    public ProgressUtil(Context context) {
        this.context = context;
    }

    public void showProgress() {
        // Counted even when the activity is gone, so it stays paired with the caller's later
        // close.
        showCount++;
        if (isActivityGone()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(context);
        }
        // A nested show leaves the visible dialog as it is.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void closeProgress() {
        if (showCount > 0) {
            showCount--;
        }
        if (showCount == 0 || isActivityGone()) {
            // Reset so that, after a forced close, counting starts again from zero.
            showCount = 0;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private boolean isActivityGone() {
        // A non-Activity context is never treated as gone.
        return context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }
}

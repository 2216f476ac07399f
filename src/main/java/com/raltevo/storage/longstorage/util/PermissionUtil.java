package com.raltevo.storage.longstorage.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. The get* methods return true when the permissions are already held;
 * otherwise they ask for them and the answer reaches the activity's
 * OnRequestPermissionsResultCallbacks through BaseActivity.
 */
public class PermissionUtil {

    public interface OnRequestPermissionsResultCallbacks {
        /**
         * perms are the granted ones; isAllGranted is true when none of the request was denied.
         */
        void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted);

        /**
         * perms are the denied ones; isAllDenied is true when none of the request was granted.
         */
        void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDenied);
    }

    public static boolean getCallPhonePermissions(Activity activity, int requestCode) {
        // True means already held. False means a request is now pending and the answer comes
        // through the callbacks.
        return getPermissions(activity, requestCode, Manifest.permission.CALL_PHONE);
    }

    public static boolean getExternalStoragePermissions(Activity activity, int requestCode) {
        return getPermissions(activity, requestCode,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Asks only for the permissions not yet held.
     */
    private static boolean getPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // checkSelfPermission and requestPermissions exist on Activity only from API 23.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Nothing is requested, so no callback follows a true result.
            return true;
        }
        // Only the missing permissions are requested, so the callbacks see just those and not
        // everything the caller named.
        activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }

    /**
     * Splits a permission result into granted and denied and calls the receiver's callbacks for
     * each non-empty part; a receiver without the callbacks is left alone.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        // A receiver without the interface gets no callback at all.
        if (!(receiver instanceof OnRequestPermissionsResultCallbacks)) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Both lengths are checked because a cancelled request arrives with empty arrays. Then
        // neither callback fires.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        OnRequestPermissionsResultCallbacks callbacks = (OnRequestPermissionsResultCallbacks) receiver;
        // Granted is reported before denied. A mixed result calls both, with both flags false.
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied, granted.isEmpty());
        }
    }
}

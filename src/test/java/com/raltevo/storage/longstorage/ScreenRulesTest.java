/*
 * Tests check two helpers that the screens share. PermissionUtil.onRequestPermissionsResult sorts
 * the grant results into granted and denied callbacks. ProgressUtil keeps FeedBackActivity's
 * loading dialog open until every show has been matched by a close.
 */
package com.raltevo.storage.longstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.raltevo.storage.longstorage.util.PermissionUtil;
import com.raltevo.storage.longstorage.util.ProgressUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Rules every screen of these jobs rests on: permission results and the nesting loading dialog. */
public class ScreenRulesTest extends AppTestBase {

    @Test
    public void permissionResultsAreSplitIntoGrantedAndDenied() {
        // Each callback is recorded as a string in order, so both which calls happen and their
        // order are checked.
        final List<String> calls = new ArrayList<>();
        PermissionUtil.OnRequestPermissionsResultCallbacks receiver = new PermissionUtil.OnRequestPermissionsResultCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted) {
                calls.add("granted " + requestCode + " " + perms + " " + isAllGranted);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDenied) {
                calls.add("denied " + requestCode + " " + perms + " " + isAllDenied);
            }
        };
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int ok = PackageManager.PERMISSION_GRANTED;
        int no = PackageManager.PERMISSION_DENIED;
        // Request 7, with one permission granted and one denied, gives one granted call and one
        // denied call, both with false, the granted call first. Request 8, with all granted, gives
        // only a granted call with true. Request 9, with all denied, gives only a denied call with
        // true.
        PermissionUtil.onRequestPermissionsResult(7, storage, new int[]{ok, no}, receiver);
        PermissionUtil.onRequestPermissionsResult(8, storage, new int[]{ok, ok}, receiver);
        PermissionUtil.onRequestPermissionsResult(9, storage, new int[]{no, no}, receiver);
        // A receiver that does not implement the callbacks interface adds nothing to calls.
        PermissionUtil.onRequestPermissionsResult(9, storage, new int[]{no, no}, new Object());
        assertEquals(Arrays.asList(
                "granted 7 [" + storage[0] + "] false", "denied 7 [" + storage[1] + "] false",
                "granted 8 [" + storage[0] + ", " + storage[1] + "] true",
                "denied 9 [" + storage[0] + ", " + storage[1] + "] true"), calls);
    }

    @Test
    public void loadingDialogNestsAndToleratesUnmatchedCloses() {
        FeedBackActivity screen = launch(FeedBackActivity.class);
        ProgressUtil progress = screen.progressUtil;
        // A close with no dialog shown is expected to do nothing and not throw.
        progress.closeProgress();
        progress.showProgress();
        progress.showProgress();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two shows need two closes: after the first close the dialog is still showing.
        progress.closeProgress();
        assertTrue(dialog.isShowing());
        progress.closeProgress();
        assertFalse(dialog.isShowing());

        progress.showProgress();
        progress.showProgress();
        // Once the screen is finishing, the dialog is not showing after one close, even though two
        // shows were made. A later show does not bring it back.
        screen.finish();
        progress.closeProgress();
        assertFalse(dialog.isShowing());
        progress.showProgress();
        assertFalse(dialog.isShowing());
    }
}

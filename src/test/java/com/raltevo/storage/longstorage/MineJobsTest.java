/*
 * Tests the features reached from the mine tab: feedback validation and storage, the H5 pages and
 * their JavaScript bridge registered as "HengdaoCloud", calling customer service behind the
 * CALL_PHONE runtime permission, and clearing Glide's disk cache. mineTab launches MainActivity
 * into the main field, and later checks read started intents from it. openPage checks the started
 * intent, launches H5Activity and checks which URL its WebView loaded.
 */
package com.raltevo.storage.longstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import backend.Backend;


import com.raltevo.storage.longstorage.constant.HttpConstant;
import com.raltevo.storage.longstorage.util.JsInterface;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** From the mine tab: feedback, the H5 pages and their JS bridge, customer service, image cache. */
public class MineJobsTest extends AppTestBase {

    /**
     * Set by mineTab, and used as the source for nextStarted in the tests that follow.
     */
    private MainActivity main;

    private View mineTab() {
        main = launch(MainActivity.class);
        click(main, R.id.tv_mine);
        return main.getSupportFragmentManager().findFragmentByTag("MINE_TAG").getView();
    }

    /**
     * The loaded URL must begin with the requested one, which must sit under BASE_URL/html/, and
     * must end with "hpver=1.0".
     */
    private H5Activity openPage(android.app.Activity from, String url) {
        Intent intent = nextStarted(from);
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        H5Activity h5 = launch(H5Activity.class, intent);
        String loaded = shadowOf(h5.wv).getLastLoadedUrl();
        assertTrue(loaded, url.startsWith(HttpConstant.BASE_URL + "/html/") && loaded.startsWith(url)
                && loaded.endsWith("hpver=1.0"));
        return h5;
    }

    private static JsInterface bridge(H5Activity h5) {
        // Returns null when a page was opened without the bridge, as with a page on another host.
        return (JsInterface) shadowOf(h5.wv).getJavascriptInterface("HengdaoCloud");
    }

    @Test
    public void feedbackIsCheckedCountedStoredAndCleared() {
        String user = loginAs(Backend.SEED_SEEKER_PHONE, 1).getUser_info().getId();
        click(mineTab(), R.id.feedBack);
        FeedBackActivity fb = launch(FeedBackActivity.class, nextStarted(main));
        // Empty content is refused with a toast, and nothing is stored.
        click(fb, R.id.commit);
        assertEquals("请输入反馈内容", toast());
        assertTrue(backend.feedback().isEmpty());
        TextView input = fb.findViewById(R.id.inputFeedBack);
        TextView counter = fb.findViewById(R.id.leftword);
        input.setText("希望增加冷库");
        // The counter follows the text as it changes, with no click needed: six characters give
        // "6/300".
        assertEquals("6/300", counter.getText().toString());
        ((TextView) fb.findViewById(R.id.phone)).setText("13900000009");
        click(fb, R.id.commit);
        assertEquals("反馈成功", toast());
        Map<String, String> stored = backend.feedback().get(0);
        assertEquals("希望增加冷库", stored.get("content"));
        assertEquals("13900000009", stored.get("phone"));
        // The stored feedback carries the logged-in user's id.
        assertEquals(user, stored.get("user_id"));
        // After a successful submit the input is cleared and the counter returns to 0.
        assertEquals("", input.getText().toString());
        assertEquals("0/300", counter.getText().toString());
    }

    @Test
    public void aboutUsAndAgreementPagesAndTheJsBridge() {
        click(mineTab(), R.id.aboutUs);
        H5Activity about = openPage(main, HttpConstant.ABOUNT_US);
        assertEquals(View.GONE, about.findViewById(R.id.bottomLayout).getVisibility());
        RegisterActivity register = launch(RegisterActivity.class);
        click(register, R.id.xieyi);
        H5Activity agreement = openPage(register, HttpConstant.XIEYI);

        JsInterface js = bridge(about);
        // The bridge reads the current login on each call: empty before login, and the new id
        // after loginAs without reloading the page.
        assertEquals("", js.getUserId());
        String id = loginAs(Backend.SEED_OWNER_PHONE, 2).getUser_info().getId();
        assertEquals(id, js.getUserId());
        // The first call reports the notice as unread, and the call itself marks it read, so the
        // second call returns true.
        assertFalse(js.hasReadedNotice());
        assertTrue(js.hasReadedNotice());
        js.openUrlOnNewPage(HttpConstant.DETAIL_URL + 3);
        openPage(about, HttpConstant.DETAIL_URL + 3);
        // A page inside the app gets a cookie that includes SESSIONID.
        assertTrue(CookieManager.getInstance().getCookie(HttpConstant.DETAIL_URL + 3).contains("SESSIONID="));
        // A page of another host opens without the bridge and the session cookie, and its links leave the app.
        String other = "https://elsewhere.example/page";
        js.openUrlOnNewPage(other);
        H5Activity outside = launch(H5Activity.class, nextStarted(about));
        assertNull(bridge(outside));
        assertNull(CookieManager.getInstance().getCookie(other));
        // The WebViewClient takes over the other host's link and starts an intent with that URL as
        // its data, while the about page keeps its own URL.
        assertTrue(shadowOf(about.wv).getWebViewClient().shouldOverrideUrlLoading(about.wv, other));
        assertEquals(other, nextStarted(about).getDataString());
        assertTrue(shadowOf(about.wv).getLastLoadedUrl().startsWith(HttpConstant.ABOUNT_US));
        // A share request leaves the page open. goBack finishes it.
        js.execNative("{\"targetPage\":\"share\"}");
        assertFalse(about.isFinishing());
        js.execNative("{\"targetPage\":\"goBack\"}");
        assertTrue(about.isFinishing());
        bridge(agreement).closeCurrentPage();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void callCustomerServiceAsksForThePermissionThenCalls() {
        View mine = mineTab();
        click(mine, R.id.callCustomer);
        // Without the permission, confirming the dialog requests CALL_PHONE with request code
        // 1002.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_tips_right);
        assertEquals(1002, shadowOf(main).getLastRequestedPermission().requestCode);
        // Consuming this intent lets the null check after a denial see only a call that was
        // started.
        nextStarted(main); // the system's permission screen
        // On a denial a toast asks for the permission and no call starts. On a grant the call
        // starts to the service number.
        main.onRequestPermissionsResult(1002, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请授权拨打电话", toast());
        assertEquals(null, nextStarted(main));
        main.onRequestPermissionsResult(1002, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:0000-00000000", nextStarted(main).getDataString());

        // Once the permission is granted, confirming the dialog goes straight to an ACTION_CALL
        // intent for the number it showed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(mine, R.id.callCustomer);
        assertEquals("是否拨打客服电话0000-00000000",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_content)).getText().toString());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_tips_right);
        Intent call = nextStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-00000000", call.getDataString());
    }

    @Test
    public void clearImageCacheEmptiesGlidesDiskCache() throws Exception {
        // The home tab's banner and list fill the disk cache before the mine tab is first shown.
        View mine = mineTab();
        File dir = new File(main.getCacheDir(), "image_manager_disk_cache");
        TextView label = mine.findViewById(R.id.clearMemory);
        assertNotEquals("清除缓存  （0M）", label.getText().toString());
        assertTrue(label.getText().toString().matches("清除缓存  （[0-9.]+[KM]）"));
        // The current threads are recorded first, so that any thread started by the clear can be
        // joined before the directory and label are checked.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        click(mine, R.id.clearMemory);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t)) {
                t.join();
            }
        }
        // The cache directory ends up empty, and the label shows 0M.
        assertEquals(0, dir.list().length);
        assertEquals("清除缓存  （0M）", label.getText().toString());
    }
}

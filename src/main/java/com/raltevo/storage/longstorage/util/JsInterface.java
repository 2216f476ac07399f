/*
 * Bridge exposed to web page scripts. Each JavascriptInterface method forwards a page request to
 * an H5EventListener, reads stored user state, or acts on the hosting activity. The activity is
 * held through a weak reference so the bridge does not keep it alive, and methods that need it do
 * nothing once it is gone. Only setShareInfo and share post work to the UI thread; the other
 * methods run on the WebView's background bridge thread.
 */
package com.raltevo.storage.longstorage.util;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.raltevo.storage.longstorage.BaseActivity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface {
    private WeakReference<BaseActivity> weakReference;
    private H5EventListener h5EventListener;

    public JsInterface(BaseActivity baseActivity, H5EventListener h5EventListener) {
        weakReference = new WeakReference<>(baseActivity);
        this.h5EventListener = h5EventListener;
    }

    /**
     * 从Act开启新页面
     *
     * @param url 页面地址
     */
    @JavascriptInterface
    public void openUrlOnNewPage(String url) {
        // With a null listener this call and the other forwarding calls do nothing; the listener
        // receives the call off the UI thread.
        if (null != h5EventListener)
            h5EventListener.onNewPageCalled(url);
    }
    /**
     * 设置分享内容
     *
     * @param json 分享信息
     */
    @JavascriptInterface
    public void setShareInfo(final String json) {
        // Posts to the UI thread only while the activity is still alive; otherwise the share info
        // is dropped without notice.
        if (null != h5EventListener && null != weakReference.get()) {
            weakReference.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    h5EventListener.onSetShareInfoSet(json);
                }
            });
        }
    }
    /**
     * 下载图片
     */
    @JavascriptInterface
    public void downloadImage(String url) {
        if (null != h5EventListener)
            h5EventListener.onStartDownLoadPic(url);
    }
    /**
     * 分享图片
     */
    @JavascriptInterface
    public void shareImage(String url) {
        if (null != h5EventListener)
            h5EventListener.onShareImageStart(url);
    }

    /**
     * 关闭当前窗口
     */
    @JavascriptInterface
    public void closeCurrentPage() {
        if (null != h5EventListener)
            h5EventListener.onClosePageCalled();
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void share(final String json) {
        if (TextUtils.isEmpty(json))
            return;
        BaseActivity baseActivity = weakReference.get();
        if (null == baseActivity) return;
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If any of the five keys is missing, getString throws and the exception is caught
                // and printed, so the keys after it are not read.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String title = jsonObject.getString("title");
                    String intro = jsonObject.getString("content");
                    String imgUrl = jsonObject.getString("image");
                    String url = jsonObject.getString("url");
                    String snsType = jsonObject.getString("channel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取用户id
     *
     * @return
     */
    @JavascriptInterface
    public String getUserId() {
        // Returns an empty string when no user is stored.
        return null != SPUtil.getUser() ? SPUtil.getUser().getUser_info().getId() : "";
    }

    /**
     * 获取来自h5的公告是否已阅读过
     *
     * @return
     */
    @JavascriptInterface
    public boolean hasReadedNotice() {
        // Read-then-set: the first call ever returns false and records the flag, so every later
        // call returns true.
        boolean last = SPUtil.getBoolean("hasReadedNotice", false);
        SPUtil.saveBoolean("hasReadedNotice", true);
        return last;
    }

    /**
     * 执行原生方法
     */
    @JavascriptInterface
    public void execNative(String json) {
        // Only targetPage "goBack" has an effect, finishing the activity; other values are
        // ignored, and malformed json or a missing key is caught and printed.
        BaseActivity baseActivity = weakReference.get();
        if (null == baseActivity) return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String targetPage = jsonObject.getString("targetPage");
            switch (targetPage) {
                case "goBack":
                    baseActivity.finish();
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Callbacks that the hosting screen implements; the bridge passes url and json strings to them
     * unchanged.
     */
    public interface H5EventListener {

        void onNewPageCalled(String url);
        void onClosePageCalled();
        void onStartDownLoadPic(String url);
        void onShareImageStart(String url);
        void onSetShareInfoSet(String json);

    }
}

/*
 * Shows a web page in a WebView built at runtime, under a top bar and progress bar, above a bottom
 * action bar whose buttons change with the kind of item shown. The item is either a storage item,
 * identified by sid, or a demand, identified by rquareid; the login state, user type 2 and whether
 * the viewer owns the demand also decide which buttons appear. before() reads the intent extras
 * and appends an hpver version parameter to the URL. initView() then builds the WebView, adds the
 * JavaScript bridge and stored cookies only when the page's host matches HttpConstant.BASE_URL,
 * and loads it, so it needs the url that before() produced. initData() lays out the bottom bar and
 * starts status requests whose replies relabel or disable buttons; clicks send further requests
 * through request() with MySubscriber callbacks.
 */
package com.raltevo.storage.longstorage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltevo.storage.longstorage.base.EventCenter;
import com.raltevo.storage.longstorage.constant.EventBusConstant;
import com.raltevo.storage.longstorage.constant.HttpConstant;
import com.raltevo.storage.longstorage.constant.SPConstant;
import com.raltevo.storage.longstorage.http.MySubscriber;
import com.raltevo.storage.longstorage.http.RetrofitUtil;
import com.raltevo.storage.longstorage.model.response.GetCodeResponse;
import com.raltevo.storage.longstorage.util.JsInterface;
import com.raltevo.storage.longstorage.util.MyUtil;
import com.raltevo.storage.longstorage.util.PermissionUtil;
import com.raltevo.storage.longstorage.util.SPUtil;
import com.raltevo.storage.longstorage.util.ToastUtils;
import com.raltevo.storage.longstorage.view.CommonTipsDialog;
import com.raltevo.storage.longstorage.view.TopBarView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own share callback for the share board opened from page-supplied share info, and as
 * the permission callback that places the phone call once request code 1002 is granted.
 */
public class H5Activity extends BaseActivity implements UMShareListener, PermissionUtil.OnRequestPermissionsResultCallbacks {

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_h5;
    }
    @BindView(R.id.topBar)
    TopBarView topBar;
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.fl_wv_container)
    FrameLayout flWvContainer;

    /**
     * Created in initView() rather than bound from the layout, then added to flWvContainer;
     * onDestroy() destroys it and sets it to null.
     */
    WebView wv;
    /**
     * Built by createEventListener(), which initView() calls before constructing the JsInterface
     * that receives it.
     */
    private JsInterface.H5EventListener h5EventListener;

    /**
     * Holds the final loaded address, already carrying the hpver query parameter added in
     * before().
     */
    private String url;  //带上http 后缀
    /**
     * Defaults to -1 when the extra is absent; initData() treats only values above zero as a
     * storage item, so -1 and the 0 passed for bridge-opened pages both mean no storage item.
     */
    private int sid;  //详情id
    /**
     * A non-empty value switches the bottom bar and every click handler into demand mode, whatever
     * sid holds.
     */
    private String rquareid;  //商旅id
    /**
     * Set only through the varargs of the first startH5Activity overload; when true, the back
     * arrow finishes at once instead of walking the WebView history.
     */
    private boolean directReturn; //是否跳转至上个界面，有可能会开启新的webview 返回的时候不必找上个webview

    private MyHandler myHandler;

    @BindView(R.id.collect)
    TextView collectText;
    @BindView(R.id.contactOnline)
    TextView contactOnline;
    @BindView(R.id.yuyue)
    TextView yuyueText;
    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;
    /**
     * When true in demand mode, initData() relabels the buttons as edit, delete and quote records
     * for the demand's owner.
     */
    private boolean isMySelf;
    /**
     * Not used here beyond being handed on to RequareAddActivity when the edit button is pressed.
     */
    private boolean canEdit;

    @Override
    public void before(Bundle savedInstanceState) {
        topBar.setLeftIvRes(R.drawable.icon_back_black);
        url = getIntent().getStringExtra("url");
        sid = getIntent().getIntExtra("sid", -1);
        rquareid = getIntent().getStringExtra("rquareid");
        isMySelf = getIntent().getBooleanExtra("isMySelf", false);
        canEdit = getIntent().getBooleanExtra("canEdit", false);
        directReturn = getIntent().getBooleanExtra("directReturn", false);
        // Falls back to the "newsUlr" extra when "url" is missing or empty.
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("newsUlr");
        }
        if (url.contains("?")) {
            url += "&hpver=" + MyUtil.getVersionName(this);
        } else {
            url += "?hpver=" + MyUtil.getVersionName(this);
        }
    }


    /**
     * The same four buttons mean different things per mode: in demand mode contactOnline deletes,
     * collect edits and yuyue quotes or opens quote records, while for storage items they chat,
     * favourite and book.
     */
    @OnClick({R.id.contactOnline, R.id.contactPhone, R.id.collect, R.id.yuyue})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contactOnline:
                // In demand mode initData() has relabelled this button "删除", so it asks for
                // confirmation before deleting; otherwise it opens a chat page in a new H5Activity
                // with sid -1.
                if (!TextUtils.isEmpty(rquareid)) {
                    makeSureToDelete();
                } else {
                    startH5Activity(mActivity, null, "http://p.qiao.baidu.com/cps/chat?siteId=YOUR_SITE_ID&userId=YOUR_USER_ID", -1);
                }
                break;
            case R.id.contactPhone:
                // Calls at once only when the permission is already held; otherwise the call is
                // placed later by onPermissionsGranted() under the same request code 1002.
                if (PermissionUtil.getCallPhonePermissions(mActivity, 1002)) {
                    callPhone("0000-00000000");
                }
                break;
            case R.id.collect: //收藏 但是有可能跳转到添加商旅页面
                if (SPUtil.isUserLogin()) {
                    if (!TextUtils.isEmpty(rquareid)) {  //编辑商旅
                        Intent raIntent = new Intent();
                        // parseInt needs rquareid to hold a decimal integer; any other text throws
                        // NumberFormatException here.
                        raIntent.putExtra("rid", Integer.parseInt(rquareid));
                        raIntent.putExtra("canEdit", canEdit);
                        raIntent.setClass(mActivity, RequareAddActivity.class);
                        mActivity.startActivity(raIntent);
                    } else {
                        requestCollect();
                    }
                } else {
                    ToastUtils.show("您还未登录");
                }
                break;
            case R.id.yuyue: //预约仓库 或者发送商旅
                if (SPUtil.isUserLogin()) {
                    if (!TextUtils.isEmpty(rquareid)) {
                        // Type 2 users quote a price for the demand through a numeric input
                        // dialog; the text is sent as typed, so an empty entry goes out as an
                        // empty string.
                        if (SPUtil.getUser().getUser_info().getType() == 2) { //报仓库模块
                            final EditText priceInput = new EditText(this);
                            priceInput.setHint("元/平/天");
                            priceInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("输入价格").setIcon(android.R.drawable.ic_dialog_info)
                                    .setView(priceInput)
                                    .setNegativeButton("取消", null);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String price = priceInput.getText().toString();
                                    HashMap<String, Object> hashMap = new HashMap<>();
                                    hashMap.put("price", price);
                                    hashMap.put("demand_id", rquareid);
                                    request(RetrofitUtil.create().doReport(hashMap), new MySubscriber<Object>() {
                                        @Override
                                        public void onSuccess(Object response) {
                                            ToastUtils.show("报价成功");
                                            // Re-queries the quote status so the button greys out
                                            // and is disabled after a successful quote.
                                            isReport();
                                        }

                                        @Override
                                        public void onFinal() {

                                        }
                                    });
                                }
                            });
                            builder.show();
                        } else {
                          // Owners open the quote records list; other users not of type 2 get no
                          // action, and initData() hides the bar from such non-owners anyway.
                          if (isMySelf){
                              Intent myReport=new Intent();
                              myReport.putExtra("requareId",rquareid);
                              myReport.setClass(mActivity,MyReportActivity.class);
                              startActivity(myReport);
                          }
                        }
                    } else {  //仓库模块
                        requestYuyue();
                    }
                } else {
                    ToastUtils.show("您还未登录");
                }
                break;

        }
    }

    /**
     * Builds the callbacks the page triggers through JsInterface; only closing the page, setting
     * share info and opening a new page do anything here.
     */
    private void createEventListener() {
        h5EventListener = new JsInterface.H5EventListener() {

            @Override
            public void onClosePageCalled() {
                finish();
            }

            @Override
            public void onShareImageStart(String shareType) {

            }

            @Override
            public void onStartDownLoadPic(String url) {

            }

            @Override
            public void onSetShareInfoSet(String shareData) {
                // Stores the page's share JSON on the top bar's tag so the click handler always
                // reads the latest value; each later call replaces it.
                topBar.setTag(shareData);
                topBar.setRightIvRes(R.drawable.icon_share_gray);
                topBar.setOnRightIvClickListener(new TopBarView.OnRightIvClickListener() {
                    @Override
                    public void rightIvClick() {
                        try {
                            // All four keys title, content, image and url must be present; a
                            // missing key throws JSONException before the share board is created,
                            // so nothing opens and only the stack trace is logged.
                            JSONObject jsonObject = new JSONObject(topBar.getTag().toString());
                            String title = jsonObject.getString("title");
                            String content = jsonObject.getString("content");
                            String image = jsonObject.getString("image");
                            String url = jsonObject.getString("url");
                            // Offers only the two WEIXIN targets; results come back to onStart,
                            // onResult, onError and onCancel of this activity.
                            ShareAction shareAction = new ShareAction(H5Activity.this);
                            shareAction.setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN);
                            shareAction.setCallback(H5Activity.this);
                            shareAction.open();
                            UMWeb umWeb = new UMWeb(url);
                            umWeb.setTitle(title);
                            umWeb.setThumb(new UMImage(mActivity, image));
                            umWeb.setDescription(content);
                            shareAction.withMedia(umWeb).share();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onNewPageCalled(String pageUrl) {
                // Opens the page in a new H5Activity with sid 0 and no directReturn, so initData()
                // there shows a bar only for REQURE_DETAIL pages.
                startH5Activity(H5Activity.this, null, pageUrl, 0);
            }
        };
    }

    @Override
    public void initView() {
        myHandler = new MyHandler();
        wv = new WebView(this);
        wv.setVerticalScrollBarEnabled(false);

        createEventListener();
        flWvContainer.addView(wv, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // With directReturn the arrow finishes immediately; otherwise it steps back through the
        // WebView history and finishes only when there is no earlier page.
        topBar.setOnLeftIvClickListener(new TopBarView.OnLeftIvClickListener() {
            @Override
            public void leftIvClick() {
                if (directReturn) {
                    finish();
                } else {
                    if (!webViewGoBack()) {
                        finish();
                    }
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Stops https pages from loading http sub-resources on devices from Lollipop on, where
            // this setting exists.
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        //设置缓存模式，不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Enables DOM storage, which pages using localStorage need.
        settings.setDomStorageEnabled(true);
        // Only the app's own pages get the bridge and the session cookies.
        if (isOwnPage(url)) {
            wv.addJavascriptInterface(new JsInterface(this, h5EventListener), "HengdaoCloud");
        }

        wv.setWebChromeClient(new MyWebChromeClient());
        wv.setWebViewClient(new MyWebClient());
        //传递cookies
        if (isOwnPage(url)) {
            // Cookies are written for the initial URL only, before the load starts, so the first
            // request already carries them.
            synCookies(url);
        }
        wv.loadUrl(url);

    }

    /**
     * Whether the page is on the backend's host, the one the stored cookies belong to.
     */
    private static boolean isOwnPage(String url) {
        return TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(HttpConstant.BASE_URL).getHost());
    }

    /**
     * 添加cookies
     */

    public void synCookies(String url) {
        // createInstance must come before the getInstance() call at the end of this method, which
        // throws IllegalStateException if no instance was created.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Drops session cookies left from earlier pages before the stored ones are added.
        cookieManager.removeSessionCookie();// 移除旧的
        String cookie = SPUtil.getString(SPConstant.COOKIE_FOR_H5);
        if (!TextUtils.isEmpty(cookie)) {
            // The stored value joins several cookies with "!!": "a=1!!b=2" leads to two setCookie
            // calls for the same url, one per piece.
            String[] cookies = cookie.split("!!");
            if (cookies != null && cookies.length != 0) {
                for (String cookie_ : cookies) {
                    cookieManager.setCookie(url, cookie_);
                }
            }
        }

        // Pushes the in-memory cookies to persistent storage so the WebView request can see them.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onBackPressed() {
        // The system back key also walks the page history first and only leaves the activity when
        // there is none.
        if (!webViewGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void initData() { //底部的布局显示隐藏等

        if (!TextUtils.isEmpty(rquareid)) {
            bottomLayout.setVisibility(View.VISIBLE);
            // Type 2 users see only the quote button, already greyed if isReport() finds an
            // earlier quote.
            if (SPUtil.isUserLogin() && SPUtil.getUser().getUser_info().getType() == 2) {  //仓库模块
                collectText.setVisibility(View.GONE);
                contactOnline.setVisibility(View.GONE);
                isReport();
                yuyueText.setText("去报价");
            } else {
                if (isMySelf) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    yuyueText.setText("报价记录");
                    collectText.setText("修改");
                    collectText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit, 0, 0);
                    contactOnline.setText("删除");
                    contactOnline.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_delete, 0, 0);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (sid > 0) {
                // Type 2 users never see the bar on storage items.
                if (SPUtil.isUserLogin() && SPUtil.getUser().getUser_info().getType() == 2) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    // Status queries run only when logged in; logged-out users keep the layout
                    // labels, and their clicks only show the not-logged-in toast.
                    if (SPUtil.isUserLogin()) {
                        getStorageInfo();
                        isFavorate();
                        isYuyue();
                    }
                }
            } else {
                if (url.contains(HttpConstant.REQURE_DETAIL)) { //商旅模块
                    if (SPUtil.isUserLogin() && SPUtil.getUser().getUser_info().getType() == 2) {  //仓库模块
                        bottomLayout.setVisibility(View.VISIBLE);
                        collectText.setVisibility(View.GONE);
                        contactOnline.setVisibility(View.GONE);
                        yuyueText.setText("去报价");
                    }
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
            }

        }
    }

    private void getStorageInfo() {
    }

    /**
     * Only the first varargs value is read, as directReturn; a null or empty array leaves
     * directReturn at false.
     */
    public static void startH5Activity(Context context, String title, String url, int sid, Boolean... args) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("sid", sid);
        intent.putExtra("title", title);
        if (args != null && args.length > 0) {
            intent.putExtra("directReturn", args[0]);
        }
        context.startActivity(intent);
    }

    /**
     * Opens a demand page; sid is not put, so it reads as -1 and demand mode drives the bottom
     * bar.
     */
    public static void startH5Activity(Context context, String url, String rquareid, boolean isMySelf, boolean canEdit) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("rquareid", rquareid);
        intent.putExtra("isMySelf", isMySelf);
        intent.putExtra("canEdit", canEdit);
        context.startActivity(intent);
    }

    /**
     * Runs on the main thread and finishes the page when a demand or storage change is posted,
     * including the one deleteDiamand() sends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(EventCenter<String> eventCenter) {
        switch (eventCenter.getEventCode()) {
            case EventBusConstant.REQUARE_STORAGE_MODIFY:
                finish();
                break;
        }
    }

    @Override
    public boolean registerEventBus() {
        return true;
    }

    /**
     * 网页回退
     *
     * @return
     */
    private boolean webViewGoBack() {
        // Returns whether it went back, so both back paths finish the activity only on false.
        boolean canGoBack = false;
        // 判断该webview的历史版本列表是否存在上一次的历史版本,false表示不存在,即网页不需要回退
        canGoBack = wv.canGoBack();
        if (canGoBack) {
            // 加载上一次的历史版本
            wv.goBack();
        }
        return canGoBack;
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Uses "活动页" as the title when the page supplies none.
            topBar.setTitle(title == null ? "活动页" : title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 hides the bar; any lower value shows it and updates its level.
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
            } else {
                pb.setVisibility(View.VISIBLE);
                pb.setProgress(newProgress);
            }
        }
    }

    class MyWebClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the load on any certificate error, so such a page never shows.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Phone numbers and pages of other hosts open outside the app, away from the bridge.
            if (url.startsWith("tel:") || !isOwnPage(url)) {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                if (url.contains("?")) {
                    url += "&hpver=" + MyUtil.getVersionName(H5Activity.this);
                } else {
                    url += "?hpver=" + MyUtil.getVersionName(H5Activity.this);
                }
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The page callbacks show and hide the bar independently of the progress updates.
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pb.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            pb.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        //为保证webview尽快销毁
        if (wv != null) {
            // Removes the child views before destroy(), then clears the field so the null check
            // above skips any repeat.
            wv.removeAllViews();
            wv.destroy();
            wv = null;
        }
        super.onDestroy();
    }

    /**
     * 消息Handler
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // Share failures and cancels only show a toast; start and result need no action.
        ToastUtils.show("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtils.show("分享取消");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 仓库模块
     */
    private void isFavorate() {
        // The server's info "1" means favourited; the resulting label "已收藏" or "收藏" is what
        // requestCollect() later checks to choose between adding and deleting.
        request(RetrofitUtil.create().isCollected(sid), new MySubscriber<GetCodeResponse>() {
            @Override
            public void onSuccess(GetCodeResponse o) {
                if (o != null) {
                    if ("1".equals(o.getInfo())) {
                        collectText.setText("已收藏");
                        collectText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_collected, 0, 0);
                    } else {
                        collectText.setText("收藏");
                        collectText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ysf_evaluation_star_enabled_dark, 0, 0);
                    }
                }
            }

            @Override
            public void onFinal() {
                progressUtil.closeProgress();
            }
        });
    }

    private void isYuyue() {
        // An info of "1" means the storage item is already booked, so the button is greyed and
        // disabled to block a second booking.
        request(RetrofitUtil.create().isYuyue(sid), new MySubscriber<GetCodeResponse>() {
            @Override
            public void onSuccess(GetCodeResponse o) {
                if (o != null && "1".equals(o.getInfo())) {
                    yuyueText.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.gray_efefef));
                    yuyueText.setEnabled(false);
                    yuyueText.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_939393));
                }
            }

            @Override
            public void onFinal() {
                progressUtil.closeProgress();
            }
        });
    }

    /**
     * 商旅模块是否报价
     */
    private void isReport() {
        // An info of "1" means this user already quoted the demand; the button is greyed and
        // disabled as for bookings.
        request(RetrofitUtil.create().isReport(rquareid), new MySubscriber<GetCodeResponse>() {
            @Override
            public void onSuccess(GetCodeResponse o) {
                if (o != null && "1".equals(o.getInfo())) {
                    yuyueText.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.gray_efefef));
                    yuyueText.setEnabled(false);
                    yuyueText.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_939393));
                }
            }

            @Override
            public void onFinal() {
                progressUtil.closeProgress();
            }
        });
    }

    /**
     * 预约仓库
     */
    private void requestYuyue() {
        progressUtil.showProgress();
        // Sends sid as a string; on success the button is disabled locally without re-querying
        // isYuyue().
        request(RetrofitUtil.create().addDKQD(sid + ""), new MySubscriber<Object>() {
            @Override
            public void onSuccess(Object o) {
                ToastUtils.show("预约成功");
                yuyueText.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.gray_efefef));
                yuyueText.setEnabled(false);
                yuyueText.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_939393));
            }

            @Override
            public void onFinal() {
                progressUtil.closeProgress();
            }
        });
    }

    /**
     * 删除该需求
     */
    private void deleteDiamand() {
        progressUtil.showProgress();
        // On success posts REQUARE_STORAGE_MODIFY before finishing, so other screens subscribed to
        // that code can react.
        request(RetrofitUtil.create().deleteDemand(rquareid), new MySubscriber<Object>() {
            @Override
            public void onSuccess(Object o) {
                ToastUtils.show("删除成功");
                EventBus.getDefault().post(new EventCenter<String>(EventBusConstant.REQUARE_STORAGE_MODIFY, ""));
                finish();
            }

            @Override
            public void onFinal() {
                progressUtil.closeProgress();
            }
        });
    }


    /**
     * 仓库收藏
     */
    private void requestCollect() {
        // Exactly "收藏" means add; any other label, including "已收藏", means delete. Either success
        // re-queries isFavorate() to refresh the label.
        if ("收藏".equals(collectText.getText().toString())) {
            progressUtil.showProgress();
            request(RetrofitUtil.create().addFavorite(sid + ""), new MySubscriber<Object>() {
                @Override
                public void onSuccess(Object o) {
                    ToastUtils.show("收藏成功");
                    isFavorate();
                }

                @Override
                public void onFinal() {
                    progressUtil.closeProgress();
                }
            });
        } else {
            progressUtil.showProgress();
            request(RetrofitUtil.create().deleteFavorite(sid + ""), new MySubscriber<Object>() {
                @Override
                public void onSuccess(Object o) {
                    ToastUtils.show("取消成功");
                    isFavorate();
                }

                @Override
                public void onFinal() {
                    progressUtil.closeProgress();
                }
            });
        }
    }

    /**
     * ACTION_CALL dials straight away rather than opening the dialer, which is why the CALL_PHONE
     * permission check precedes it.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Request code 1002 matches the one the contactPhone click passes, so granting the permission
     * completes that call.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted) {
        switch (requestCode) {
            case 1002:
                callPhone("0000-00000000");
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDenied) {
        switch (requestCode) {
            case 1002:
                ToastUtils.show("请授权拨打电话");
                break;
        }
    }

    /**
     * Kept as a field so the right-button listener can dismiss the same dialog it belongs to.
     */
    private CommonTipsDialog commonTipsDialog;

    private void makeSureToDelete() {
        commonTipsDialog = new CommonTipsDialog(mActivity);
        commonTipsDialog.setTitle("删除需求");
        commonTipsDialog.setTips("是否确定删除需求,删除后相关报价记录也会被清除");
        commonTipsDialog.setLeftBtnText("取消");
        commonTipsDialog.setRightBtnText("确定删除");
        commonTipsDialog.setOnRightClickListener(new CommonTipsDialog.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Dismisses before deleting so the dialog is gone while the delete request's
                // progress shows.
                commonTipsDialog.dismiss();
                deleteDiamand();
            }
        });
        commonTipsDialog.show();
    }
}

/*
 * Logs a user in with a phone number plus either an SMS code (requested after an image captcha) or
 * a password, then trades the stored user's client credentials for a token. initData loads the
 * captcha. getCode checks the inputs before requestSmsCode asks for an SMS, which starts a
 * 60-second countdown on the send button. requestLogin stores the returned user, then getToken
 * signs a token request with getSign, which reads that stored user back. On success the token is
 * saved, USER_FRESH is posted and the screen closes; timeSub is shared between the countdown and
 * onDestroy.
 */
package com.raltevo.storage.longstorage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.raltevo.storage.longstorage.base.EventCenter;
import com.raltevo.storage.longstorage.constant.EventBusConstant;
import com.raltevo.storage.longstorage.constant.HttpConstant;
import com.raltevo.storage.longstorage.constant.SPConstant;
import com.raltevo.storage.longstorage.http.MySubscriber;
import com.raltevo.storage.longstorage.http.OkHttpUrlLoader;
import com.raltevo.storage.longstorage.http.RetrofitUtil;
import com.raltevo.storage.longstorage.model.response.GetCodeResponse;
import com.raltevo.storage.longstorage.model.response.TokenResponse;
import com.raltevo.storage.longstorage.model.response.UserResponse;
import com.raltevo.storage.longstorage.util.SPUtil;
import com.raltevo.storage.longstorage.util.SignUtils;
import com.raltevo.storage.longstorage.util.ToastUtils;
import com.raltevo.storage.longstorage.util.glide.GlideUtil;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoginActivity extends BaseActivity {


    @BindView(R.id.inputImageCode)
    EditText inputImageCode;
    @BindView(R.id.tip)
    TextView tip;
    @BindView(R.id.yzmLine)
    View yzmLine;
    @BindView(R.id.getCode)
    TextView tvGetCode;
    @BindView(R.id.yzmLayout)
    LinearLayout yzmLayout;
    @BindView(R.id.codeImage)
    ImageView codeImage;


    @BindView(R.id.loginByPassword)
    TextView loginTypeTextView;
    @BindView(R.id.editTextInputPhone)
    EditText editTextInputPhone;
    @BindView(R.id.editTextInputCode)
    EditText editTextInputCode;
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;

    /**
     * Login mode: 0 (the default int) means SMS code and 1 means password. The loginByPassword
     * click toggles it, and both changeLoginType and requestLogin branch on it.
     */
    private int loginType;
    /**
     * Account type from the "type" intent extra, defaulting to 0. The server receives it as
     * acountType + 1, so the default is sent as "1".
     */
    private int acountType;
    /**
     * Countdown subscription, kept in a field so the tick callback can stop itself at tick 60 and
     * onDestroy can cancel it if it is still running.
     */
    private Subscription timeSub;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void before(Bundle savedInstanceState) {
        acountType = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The captcha image is fetched as soon as the screen opens, so the SMS flow can start
        // right away.
        getImage();
    }


    @OnClick({R.id.codeImage, R.id.getCode, R.id.loginButton, R.id.newAcount, R.id.loginByPassword})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.codeImage:
                getImage();
                break;
            case R.id.getCode:
                getCode();
                break;
            case R.id.loginButton:
                requestLogin();
                break;
            case R.id.newAcount:
                Intent intent = new Intent();
                intent.setClass(mActivity, AcountTypeActivity.class);
                mActivity.startActivity(intent);
                break;
            case R.id.loginByPassword:
                // Flips between 0 and 1; changeLoginType then shows the fields for the new mode.
                loginType = loginType == 1 ? 0 : 1;
                changeLoginType();
                break;
        }
    }

    private void getImage() {
        // Registers an OkHttp-backed loader built from RetrofitUtil.genericClient() for GlideUrl
        // before each load, so the captcha request goes through that client. This runs on every
        // refresh, not just once.
        Glide.get(this).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(RetrofitUtil.genericClient()));
        // The "a" query value is the current millisecond time, so each tap on the image gives a
        // new URL and Glide, which caches by URL, downloads a fresh captcha.
        GlideUtil.load(mActivity, codeImage, HttpConstant.BASE_URL + HttpConstant.IMGE_GET + "?a=" + System.currentTimeMillis());
    }

    private void getCode() {
        // The image code is checked first, then the phone number; the SMS is requested only when
        // both fields are non-empty.
        if (TextUtils.isEmpty(inputImageCode.getText().toString())) {
            ToastUtils.show("请先输入图形验证码");
        } else if (TextUtils.isEmpty(editTextInputPhone.getText().toString())) {
            ToastUtils.show("请先手机号码");
        } else {
            requestSmsCode();
        }
    }

    private void requestSmsCode() {
        progressUtil.showProgress();
        // Phone number and image code are sent exactly as typed, without trimming.
        request(RetrofitUtil.create().getSmsCode(editTextInputPhone.getText().toString(), inputImageCode.getText().toString()), new MySubscriber<GetCodeResponse>() {
            @Override
            public void onSuccess(GetCodeResponse response) {
                if (response != null) {
                    ToastUtils.show("验证码发送成功");
                }
                // The button is disabled after any successful callback, even when the response is
                // null.
                tvGetCode.setEnabled(false);
                // interval first emits 0 one second after subscribing, then 1, 2 and so on. Ticks
                // are observed on the main thread because the callback changes the button.
                timeSub = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The label shows 60 minus the tick, so tick 0 shows 60 and tick 59 shows
                        // 1. Tick 60 arrives about 61 seconds after success; it stops the timer
                        // and restores the button.
                        if (aLong == 60) {
                            // Unsubscribing inside the callback stops any further ticks after the
                            // reset.
                            timeSub.unsubscribe();
                            tvGetCode.setEnabled(true);
                            tvGetCode.setText("获取验证码");
                        } else {
                            tvGetCode.setText((60 - aLong) + "秒后重发");
                        }
                    }
                });
            }

            @Override
            public void onFinal() {
                progressUtil.closeProgress();
            }
        });
    }

    private void requestLogin() {
        // Both branches build the same request and differ only in the credential key: "smscode"
        // for SMS login, "pwd" for password login.
        if (loginType == 0) {
            progressUtil.showProgress();
            HashMap<String, String> param = new HashMap<>();
            param.put("smscode", editTextInputCode.getText().toString());
            param.put("phone", editTextInputPhone.getText().toString());
            param.put("type", "" + (acountType + 1));
            request(RetrofitUtil.create().login(param), new MySubscriber<UserResponse>() {
                @Override
                public void onSuccess(UserResponse userInfo) {
                    if (userInfo != null) {
                        // setUser must run before getToken, because getToken and getSign read the
                        // appid, secret and phone back from SPUtil.
                        SPUtil.setUser(userInfo);
                        getToken();
                    }
                }

                @Override
                public void onFinal() {
                    progressUtil.closeProgress();
                }
            });
        } else {
            progressUtil.showProgress();
            HashMap<String, String> param = new HashMap<>();
            param.put("pwd", passwordEditText.getText().toString());
            param.put("phone", editTextInputPhone.getText().toString());
            param.put("type", "" + (acountType + 1));
            request(RetrofitUtil.create().login(param), new MySubscriber<UserResponse>() {
                @Override
                public void onSuccess(UserResponse userInfo) {
                    if (userInfo != null) {
                        SPUtil.setUser(userInfo);
                        getToken();
                    }
                }

                @Override
                public void onFinal() {
                    progressUtil.closeProgress();
                }
            });
        }
    }

    private void getToken() {
        progressUtil.showProgress();
        HashMap<String, String> param = new HashMap<>();
        // nonce is in milliseconds and timestamp in seconds; both are passed to getSign so the
        // signed values match the sent ones. For example, at 1700000000123 ms they are
        // "1700000000123" and "1700000000".
        String nonce = "" + System.currentTimeMillis();
        String timestamp = "" + Calendar.getInstance().getTimeInMillis() / 1000;
        param.put("appid", SPUtil.getUser().getClient_info().getAppid());
        param.put("phone", SPUtil.getUser().getUser_info().getPhone());
        param.put("nonce", nonce);
        param.put("timestamp", timestamp);
        param.put("sign", getSign(nonce, timestamp));
        request(RetrofitUtil.create().getToken(param), new MySubscriber<TokenResponse>() {
            @Override
            public void onSuccess(TokenResponse token) {
                if (token != null) {
                    SPUtil.saveObjectToSp(SPConstant.MYTOKEN, token);
                    // Event USER_FRESH makes MainActivity re-run changeType so the tabs match the newly
                    // stored user.
                    EventBus.getDefault().post(new EventCenter<>(EventBusConstant.USER_FRESH, null));
                    // The login screen closes only when a non-null token was saved; otherwise it
                    // stays open.
                    finish();
                }
            }

            @Override
            public void onFinal() {
                progressUtil.closeProgress();
            }
        });
    }

    /**
     * Compares keys in plain String order, which is the same order a TreeMap uses by default.
     */
    class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }

    // 将Map按key值排序
    public Map<String, Object> sortMapByKey(Map<String, Object> map) {
        // Returns null for a null or empty map; getSign always passes five entries, so it never
        // gets null here.
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, Object> sortMap = new TreeMap<String, Object>(
                new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * The string covers appid, nonce, phone, secret and timestamp in key order, e.g.
     * "appid=A&nonce=N&phone=P&secret=S&timestamp=T", and is then MD5-hashed. The secret goes into
     * the hash but is not sent as a parameter.
     */
    private String getSign(String nonce, String timeStamp) {
        Map<String, Object> params = new HashMap<>();
        params.put("secret", SPUtil.getUser().getClient_info().getSecret());
        params.put("appid", SPUtil.getUser().getClient_info().getAppid());
        params.put("nonce", nonce);
        params.put("phone", SPUtil.getUser().getUser_info().getPhone());
        params.put("timestamp", timeStamp);
        Map<String, Object> sortMap = sortMapByKey(params);
        StringBuilder sbd = new StringBuilder();
        // Walks the keys in sorted order and looks each value up in the unsorted params map, which
        // holds the same entries.
        Iterator<String> iter = sortMap.keySet().iterator();
        // isOne makes only the first pair skip the leading "&".
        boolean isOne = true;
        while (iter.hasNext()) {
            String name = iter.next();
            if (isOne) {
                isOne = false;
                sbd.append(name + "=" + params.get(name));
            } else {
                sbd.append("&" + name + "=" + params.get(name));
            }
        }
        return SignUtils.md5(sbd.toString());
    }

    /**
     * Mode 1 hides the tip, captcha and SMS-code views and shows the password field. Mode 0
     * reverses that. The switch label always names the other mode.
     */
    private void changeLoginType() {
        switch (loginType) {
            case 1:
                tip.setVisibility(View.GONE);
                yzmLayout.setVisibility(View.GONE);
                yzmLine.setVisibility(View.GONE);

                editTextInputCode.setVisibility(View.GONE);
                inputImageCode.setVisibility(View.GONE);
                codeImage.setVisibility(View.GONE);
                tvGetCode.setVisibility(View.GONE);
                passwordEditText.setVisibility(View.VISIBLE);
                loginTypeTextView.setText("快捷方式登录");
                break;
            case 0:
                loginTypeTextView.setText("账号密码登录");
                tip.setVisibility(View.VISIBLE);
                inputImageCode.setVisibility(View.VISIBLE);
                codeImage.setVisibility(View.VISIBLE);
                tvGetCode.setVisibility(View.VISIBLE);
                passwordEditText.setVisibility(View.GONE);
                editTextInputCode.setVisibility(View.VISIBLE);
                yzmLayout.setVisibility(View.VISIBLE);
                yzmLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean registerEventBus() {
        // This screen only posts events (USER_FRESH) and never receives them.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so its callback no longer touches the destroyed screen's
        // views.
        if (timeSub != null && !timeSub.isUnsubscribed()) {
            timeSub.unsubscribe();
        }
    }
}

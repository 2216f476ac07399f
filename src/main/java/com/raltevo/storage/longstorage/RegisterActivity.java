/*
 * Registers a phone account in three steps: a picture code is loaded from the server, the user
 * enters it with a phone number to get an SMS code, then submits that code, the phone, a password
 * and an account type. The picture code is fetched on start and on each tap of the image. A
 * successful SMS request disables the send button and runs a one-second countdown whose
 * Subscription is kept in timeSub, so the label can be restored and the timer cancelled in
 * onDestroy. Registration needs the agreement toggle selected and a password, and the activity
 * closes after a non-null response.
 */
package com.raltevo.storage.longstorage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.raltevo.storage.longstorage.constant.HttpConstant;
import com.raltevo.storage.longstorage.http.MySubscriber;
import com.raltevo.storage.longstorage.http.OkHttpUrlLoader;
import com.raltevo.storage.longstorage.http.RetrofitUtil;
import com.raltevo.storage.longstorage.model.response.GetCodeResponse;
import com.raltevo.storage.longstorage.util.ToastUtils;
import com.raltevo.storage.longstorage.util.glide.GlideUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.password)
    EditText passwordEditText;
    @BindView(R.id.getCode)
    TextView tvGetCode;
    @BindView(R.id.editTextInputPhone)
    EditText editTextInputPhone;
    @BindView(R.id.editTextInputCode)
    EditText editTextInputCode;
    @BindView(R.id.inputImageCode)
    EditText inputImageCode;
    @BindView(R.id.checkBox)
    ImageView checkBox;
    @BindView(R.id.codeImage)
    ImageView codeImage;
    /**
     * Read from the "type" extra, 0 when absent, and sent to the server as type + 1.
     */
    private int type;
    /**
     * Null until the first successful SMS request starts a countdown.
     */
    private Subscription timeSub;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_register;
    }

    @OnClick({R.id.getCode, R.id.sureRegister, R.id.codeImage,
            R.id.checkBox, R.id.xieyi})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xieyi:
                H5Activity.startH5Activity(mActivity, null, HttpConstant.XIEYI, -1, false);
                break;
            case R.id.codeImage:
                getImage();
                break;
            case R.id.checkBox:
                // The ImageView's selected state acts as the agreement checkbox that
                // requestRegister checks.
                checkBox.setSelected(!checkBox.isSelected());
                break;
            case R.id.getCode:
                getCode();
                break;
            case R.id.sureRegister:
                requestRegister();
                break;
        }
    }

    private void getCode() {
        // Only emptiness is checked, image code first, so with both fields empty only the
        // image-code toast appears.
        if (TextUtils.isEmpty(inputImageCode.getText().toString())) {
            ToastUtils.show("请先输入图形验证码");
        } else if (TextUtils.isEmpty(editTextInputPhone.getText().toString())) {
            ToastUtils.show("请先手机号码");
        } else {
            requestSmsCode();
        }
    }

    private void getImage() {
        // Makes Glide load GlideUrl requests through the client from RetrofitUtil.genericClient();
        // it is re-registered on every call, before the load.
        Glide.get(this).register(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(RetrofitUtil.genericClient()));
        // The current time in milliseconds goes in as a query parameter, so every URL differs and
        // a new picture is fetched instead of a cached one.
        GlideUtil.load(mActivity, codeImage, HttpConstant.BASE_URL + HttpConstant.IMGE_GET + "?a=" + System.currentTimeMillis());
    }

    @Override
    public void initView() {
    }

    @Override
    public void before(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void initData() {
        getImage();
    }

    private void requestSmsCode() {
        progressUtil.showProgress();
        request(RetrofitUtil.create().getSmsCode(editTextInputPhone.getText().toString(),
                inputImageCode.getText().toString()), new MySubscriber<GetCodeResponse>() {
            @Override
            public void onSuccess(GetCodeResponse response) {
                // The countdown below starts even when the response is null; only the toast
                // depends on it.
                if (response != null) {
                    ToastUtils.show("验证码发送成功");
                }
                // Disabling the button blocks further SMS requests until the countdown ends.
                tvGetCode.setEnabled(false);
                // interval emits 0, 1, 2, ... one per second, starting one second after
                // subscribing; observing on the main thread lets the callback update views.
                timeSub = Observable.interval(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                // Worked example: aLong 0 shows 60, aLong 59 shows 1, and aLong 60
                                // stops the timer and re-enables the button, about 61 seconds
                                // after the request succeeded.
                                if (aLong == 60) {
                                    timeSub.unsubscribe();
                                    tvGetCode.setEnabled(true);
                                    tvGetCode.setText("获取验证码");
                                } else {
                                    // 60 - aLong is computed as a number first and then joined
                                    // with the text.
                                    tvGetCode.setText(60 - aLong + "秒后重发");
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

    private void requestRegister() {
        // Only the agreement and the password are checked here; the phone and SMS code are sent as
        // typed, even when empty.
        if (!checkBox.isSelected()) {
            ToastUtils.show("请先同意协议");
        } else if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
            ToastUtils.show("请先输入密码");
        } else {
            progressUtil.showProgress();
            HashMap<String, Object> param = new HashMap<>();
            param.put("smscode", editTextInputCode.getText().toString());
            param.put("phone", editTextInputPhone.getText().toString());
            // Evaluated left to right, so type + 1 is integer addition before "" turns it into a
            // string: type 0 sends "1".
            param.put("type", type + 1 + "");
            param.put("pwd", passwordEditText.getText().toString());
            request(RetrofitUtil.create().register(param), new MySubscriber<Object>() {
                @Override
                public void onSuccess(Object response) {
                    // The screen stays open, with nothing shown, when the response is null.
                    if (response != null) {
                        ToastUtils.show("注册成功");
                        finish();
                    }
                }

                @Override
                public void onFinal() {
                    progressUtil.closeProgress();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so it does not keep updating views of a destroyed activity.
        if (timeSub != null && !timeSub.isUnsubscribed()) {
            timeSub.unsubscribe();
        }
    }

    @Override
    public boolean registerEventBus() {
        return false;
    }
}

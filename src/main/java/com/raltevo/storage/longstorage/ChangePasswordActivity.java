/*
 * Resets a password through a three-step form: the user enters the image captcha, requests an SMS
 * code for a phone number, then submits the code, the phone and the new password. initData() loads
 * the captcha as soon as the screen opens, and tapping the image reloads it. A successful SMS
 * request starts a one-second timer, held in timeSub, that keeps the resend button disabled while
 * it counts down, and onDestroy() cancels that timer. The submitted "type" is derived from the
 * extra passed by the screen that opened this one.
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

public class ChangePasswordActivity extends BaseActivity {
    @BindView(R.id.inputImageCode)
    EditText inputImageCode;
    @BindView(R.id.codeImage)
    ImageView codeImage;
    @BindView(R.id.editTextInputPhone)
    EditText editTextInputPhone;
    @BindView(R.id.editTextInputCode)
    EditText editTextInputCode;
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;
    @BindView(R.id.getCode)
    TextView tvGetCode;

    private Subscription timeSub;
    /**
     * Either 0 or 1 from the launching intent, defaulting to 0; commitData() sends it shifted by
     * one.
     */
    private int type;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_changepwd;
    }

    @OnClick({R.id.commitButton, R.id.getCode, R.id.codeImage})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commitButton:
                commitData();
                break;
            case R.id.codeImage:
                getImage();
                break;
            case R.id.getCode://获取验证码
                getCode();
                break;
        }
    }

    private void commitData() {
        progressUtil.showProgress();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("smscode", editTextInputCode.getText().toString());
        hashMap.put("phone", editTextInputPhone.getText().toString());
        // The server value is type + 1, so an extra of 0 is sent as "1" and an extra of 1 as "2".
        hashMap.put("type", (type + 1) + "");
        hashMap.put("pwd", passwordEditText.getText().toString());
        request(RetrofitUtil.create().changePwd(hashMap), new MySubscriber<Object>() {
            @Override
            public void onSuccess(Object response) {
                // Only a non-null response toasts and closes the screen; with null the form stays
                // open. onFinal() closes the progress indicator in both cases.
                if (response != null) {
                    ToastUtils.show("密码修改成功");
                    finish();
                }
            }

            @Override
            public void onFinal() {
                progressUtil.closeProgress();

            }
        });
    }

    @Override
    public void initView() {
    }

    /**
     * 验证码
     */
    private void getImage() {
        // Registers an OkHttp-backed loader for GlideUrl before each load, so Glide fetches the
        // captcha through the client returned by RetrofitUtil.genericClient().
        Glide.get(this)
                .register(GlideUrl.class,
                        InputStream.class,
                        new OkHttpUrlLoader.Factory(RetrofitUtil.genericClient())
                );
        // The current time in the "a" query parameter makes each request URL different, so a
        // refresh does not reuse a cached copy of the previous captcha.
        GlideUtil.load(mActivity, codeImage, HttpConstant.BASE_URL + HttpConstant.IMGE_GET + "?a=" + System.currentTimeMillis());
    }

    private void getCode() {
        // The checks run in order: an empty captcha field is reported first, then an empty phone
        // field. The SMS code is requested only when both fields have text.
        if (TextUtils.isEmpty(inputImageCode.getText().toString())) {
            ToastUtils.show("请先输入图形验证码");
        } else if (TextUtils.isEmpty(editTextInputPhone.getText().toString())) {
            ToastUtils.show("请先手机号码");
        } else {
            requestSmsCode();
        }
    }

    @Override
    public void initData() {
        getImage();
    }

    @Override
    public boolean registerEventBus() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown that is still running when the screen closes, so no later tick touches
        // the views of a destroyed activity.
        if (timeSub != null && !timeSub.isUnsubscribed()) {
            timeSub.unsubscribe();
        }
    }

    private void requestSmsCode() {
        progressUtil.showProgress();
        request(RetrofitUtil.create().getSmsCode(editTextInputPhone.getText().toString(),
                inputImageCode.getText().toString()), new MySubscriber<GetCodeResponse>() {
            @Override
            public void onSuccess(GetCodeResponse response) {
                if (response != null) {
                    ToastUtils.show("验证码已发送");
                }
                // The button is disabled after any successful call, even one with a null response,
                // and stays disabled until the countdown ends.
                tvGetCode.setEnabled(false);
                // interval emits 0, 1, 2 and so on, one second apart, with the first tick after
                // one second; ticks are observed on the main thread so the TextView can be
                // changed. Tick 0 shows "60秒后重发", tick 59 shows "1秒后重发", and tick 60 restores the
                // label and re-enables the button.
                timeSub = Observable.interval(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                if (aLong == 60) {
                                    // Unsubscribing ends the interval; without it, ticks 61, 62
                                    // and onward would keep arriving and show negative seconds.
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

    @Override
    public void before(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
    }
}

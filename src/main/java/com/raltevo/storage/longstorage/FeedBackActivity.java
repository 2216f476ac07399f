/*
 * Lets the user type feedback and a phone number, then sends both through RetrofitUtil's feedBack
 * request. initView ties a text listener to the feedback box so leftword always shows the current
 * character count out of 300. Tapping the commit button calls commitFeedBack. It rejects empty
 * feedback, shows a progress indicator, sends the request, clears the box on success and closes
 * the indicator in onFinal.
 */
package com.raltevo.storage.longstorage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltevo.storage.longstorage.http.MySubscriber;
import com.raltevo.storage.longstorage.http.RetrofitUtil;
import com.raltevo.storage.longstorage.listener.MyTextChangeListener;
import com.raltevo.storage.longstorage.util.ToastUtils;

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.inputFeedBack)
    EditText inputFeekBack;
    @BindView(R.id.leftword)
    TextView leftword;
    @BindView(R.id.phone)
    EditText phone;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void before(Bundle savedInstanceState) {

    }

    @OnClick(R.id.commit)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit:
                commitFeedBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        inputFeekBack.addTextChangedListener(new MyTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the live length, so typing "abc" sets the label to "3/300" and deleting
                // everything falls back to "0/300".
                if (s.toString().length() > 0) {
                    int count = s.toString().length();
                    leftword.setText(count + "/300");
                } else {
                    leftword.setText("0/300");
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    private void commitFeedBack() {
        // Only the feedback text is checked; the phone field is sent as entered, even when empty.
        if (TextUtils.isEmpty(inputFeekBack.getText().toString())) {
            ToastUtils.show("请输入反馈内容");
        } else {
            progressUtil.showProgress();
            request(RetrofitUtil.create().feedBack(phone.getText().toString(), inputFeekBack.getText().toString()),
                    new MySubscriber<Object>() {
                @Override
                public void onSuccess(Object o) {
                    ToastUtils.show("反馈成功");
                    // Clearing the text fires afterTextChanged again, which resets the counter to
                    // "0/300".
                    inputFeekBack.setText("");
                }

                @Override
                public void onFinal() {
                    // Closes the progress indicator that was opened just before the request was
                    // sent.
                    progressUtil.closeProgress();
                }
            });
        }

    }

    @Override
    public boolean registerEventBus() {
        return false;
    }
}

package com.raltevo.storage.longstorage;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.raltevo.storage.longstorage.base.BaseCallBack;
import com.raltevo.storage.longstorage.http.HttpResult;
import com.raltevo.storage.longstorage.http.MySubscriber;
import com.raltevo.storage.longstorage.http.RetrofitUtil;
import com.raltevo.storage.longstorage.util.PermissionUtil;
import com.raltevo.storage.longstorage.util.ProgressUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * Base screen: onCreate sets the layout, binds the views, registers on EventBus when asked, then
 * calls before, initView and initData in that order. Requests made through request() are dropped
 * in onDestroy, and permission results go to the screen's
 * PermissionUtil.OnRequestPermissionsResultCallbacks.
 */
public abstract class BaseActivity extends FragmentActivity implements BaseCallBack {
    protected BaseActivity mActivity;
    protected ProgressUtil progressUtil;
    private Unbinder unbinder;
    /**
     * Unsubscribed for good in onDestroy. An unsubscribed CompositeSubscription also unsubscribes
     * anything added to it later, so a request() made after onDestroy never delivers.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(getContentViewLayoutId());
        // Bound before before(), which may already use the views.
        unbinder = ButterKnife.bind(this);
        // Created before the before/initView/initData hooks run, so they can already use it.
        progressUtil = new ProgressUtil(this);
        // Registered for the whole life, so events posted while another screen is on top arrive.
        if (registerEventBus()) {
            // EventBus.register throws unless this class has a public @Subscribe method, so a
            // screen answering true needs one.
            EventBus.getDefault().register(this);
        }
        before(savedInstanceState);
        initView();
        initData();
    }

    /**
     * The subscriber gets the reply's data, or an ApiException for an error code; it runs on the
     * main thread.
     */
    protected <T> void request(Observable<HttpResult<T>> observable, MySubscriber<T> subscriber) {
        compositeSubscription.add(RetrofitUtil.unwrap(observable).subscribe(subscriber));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unsubscribe rather than clear. The screen is finished, so no reply may reach it,
        // including ones from requests started late.
        compositeSubscription.unsubscribe();
        // registerEventBus() must answer as it did in onCreate, so this unregister pairs with that
        // register.
        if (registerEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        unbinder.unbind();
        // Closes a progress dialog still open, so it does not outlive the window.
        progressUtil.closeProgress();
    }
}

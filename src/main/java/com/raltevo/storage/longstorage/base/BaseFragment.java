package com.raltevo.storage.longstorage.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.raltevo.storage.longstorage.http.HttpResult;
import com.raltevo.storage.longstorage.http.MySubscriber;
import com.raltevo.storage.longstorage.http.RetrofitUtil;
import com.raltevo.storage.longstorage.util.ProgressUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * Base fragment: onCreateView inflates the layout, binds the views, registers on EventBus when
 * asked (until onDestroy), then calls before, initView and initData in that order. Requests made
 * through request() are dropped with the view, since their callbacks update it.
 */
public abstract class BaseFragment extends Fragment implements BaseCallBack {
    protected FragmentActivity mActivity;
    protected ProgressUtil progressUtil;
    private Unbinder unbinder;
    /**
     * Only cleared, never unsubscribed, so it still accepts requests when the view is created
     * again.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FragmentActivity; any other Activity fails this cast.
        mActivity = (FragmentActivity) activity;
        progressUtil = new ProgressUtil(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(getContentViewLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // The view may be created again for the same fragment, which is then still registered.
        if (registerEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        before(savedInstanceState);
        initView();
        initData();
        return view;
    }

    /**
     * The subscriber gets the reply's data, or an ApiException for an error code; it runs on the
     * main thread.
     */
    protected <T> void request(Observable<HttpResult<T>> observable, MySubscriber<T> subscriber) {
        compositeSubscription.add(RetrofitUtil.unwrap(observable).subscribe(subscriber));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, not unsubscribe. The next view of this fragment must still be able to add
        // requests.
        compositeSubscription.clear();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checks the actual registration instead of asking registerEventBus(), so a fragment
        // registered by any onCreateView is released exactly once.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Closes a progress dialog still open, so it does not outlive the host window.
        progressUtil.closeProgress();
    }
}

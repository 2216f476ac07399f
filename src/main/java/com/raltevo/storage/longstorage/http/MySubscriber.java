/*
 * An RxJava 1 subscriber base for HTTP calls: each item goes to onSuccess, and each error is first
 * shown as a toast by type, then passed to onFail. onFinal runs after either path. onFinal runs
 * once per emitted item, so a stream with several items calls it several times, while onCompleted
 * does nothing.
 */
package com.raltevo.storage.longstorage.http;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.raltevo.storage.longstorage.util.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class MySubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {

    }

    /**
     * Order matters: the toast is shown first, subclass handling follows, and onFinal always comes
     * last.
     */
    @Override
    public void onError(Throwable e) {
        handleHttpException(e);
        onFail(e);
        onFinal();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
        onFinal();
    }

    public abstract void onSuccess(T response);

    public void onFail(Throwable e) {
    }

    public abstract void onFinal();

    /**
     * ConnectException, UnknownHostException, SocketTimeoutException and MalformedJsonException
     * are all IOExceptions, so the network and timeout checks must stay ahead of the IOException
     * branch or they would get the parsing message. An ApiException with code 401 gets no toast,
     * and unmatched types get none either.
     */
    public void handleHttpException(Throwable e) {
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ToastUtils.show("网络异常");
        } else if (e instanceof SocketTimeoutException) {
            ToastUtils.show("连接超时");
        } else if (e instanceof JSONException || e instanceof MalformedJsonException || e instanceof IOException) {
            ToastUtils.show("数据解析异常");
        } else if (e instanceof JsonSyntaxException || e instanceof ClassCastException) {
            ToastUtils.show("解析异常" + e.toString());
        } else if (e instanceof HttpException) {
            ToastUtils.show("服务器异常" + e.getMessage());
        } else if (e instanceof ApiException) {
            if (401 != ((ApiException) e).getCode())
                ToastUtils.show(((ApiException) e).getMessage());
        }
    }
}

package com.raltevo.storage.longstorage.http;

import android.text.TextUtils;

import com.raltevo.storage.longstorage.base.EventCenter;
import com.raltevo.storage.longstorage.constant.EventBusConstant;
import com.raltevo.storage.longstorage.constant.HttpConstant;
import com.raltevo.storage.longstorage.constant.SPConstant;
import com.raltevo.storage.longstorage.http.api.ApiService;
import com.raltevo.storage.longstorage.model.response.TokenResponse;
import com.raltevo.storage.longstorage.util.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One OkHttpClient for the whole app (API calls and the captcha image share its cookies) and the
 * Retrofit ApiService built on it.
 */
public class RetrofitUtil {
    /**
     * Built once and shared, so API calls and Glide images use one connection pool and one cookie
     * jar.
     */
    private static OkHttpClient client;
    private static ApiService apiService;

    /**
     * synchronized, so two first callers do not build two services.
     */
    public static synchronized ApiService create() {
        if (apiService == null) {
            // HttpConstant.BASE_URL must end with '/', or Retrofit.Builder.baseUrl throws.
            apiService = new Retrofit.Builder()
                    .baseUrl(HttpConstant.BASE_URL)
                    .client(genericClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /**
     * Cookies are kept in SPUtil and the stored access token goes out as header "token" on every
     * request.
     */
    public static synchronized OkHttpClient genericClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .cookieJar(new SPCookieJar())
                    .addInterceptor(new TokenInterceptor())
                    .build();
        }
        return client;
    }

    /**
     * Turns a reply into its data: code 200 gives data (which may be null), any other code an
     * ApiException with the server's msg. A 401 also posts REQUET_REFRESH_TOKEN so MainActivity
     * refreshes the token. The call runs on the io scheduler and the result arrives on the main thread.
     */
    public static <T> Observable<T> unwrap(Observable<HttpResult<T>> observable) {
        // map sits before observeOn, so it runs on the io thread, and the EventBus post below is
        // made from that thread.
        return observable.map(new Func1<HttpResult<T>, T>() {
            @Override
            public T call(HttpResult<T> result) {
                // Anything but 200 is an error, including 0 from a reply that has no code.
                if (result.getCode() != 200) {
                    if (result.getCode() == 401) {
                        // Posted before the throw, so the token refresh starts whatever the
                        // subscriber does with the error.
                        EventBus.getDefault().post(new EventCenter<>(EventBusConstant.REQUET_REFRESH_TOKEN, null));
                    }
                    throw new ApiException(result.getCode(), result.getMsg());
                }
                // May be null on success; RxJava 1 passes null on to onNext.
                return result.getData();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Read from preferences on every request, so a refreshed token applies at once without
            // rebuilding the client.
            TokenResponse token = (TokenResponse) SPUtil.getObjectSpParams(SPConstant.MYTOKEN);
            if (token != null && !TextUtils.isEmpty(token.getAccess_token())) {
                // header() replaces any "token" header the call already set.
                request = request.newBuilder().header("token", token.getAccess_token()).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * The backend's cookies, as "!!"-joined Set-Cookie strings, under SPConstant.COOKIE for this
     * client and SPConstant.COOKIE_FOR_H5 for the WebView.
     */
    private static class SPCookieJar implements CookieJar {
        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // A cookie replaces the stored one of the same name; an expired one only removes it.
            Map<String, Cookie> stored = new LinkedHashMap<>();
            for (Cookie cookie : loadAll()) {
                stored.put(cookie.name(), cookie);
            }
            for (Cookie cookie : cookies) {
                // Removed before being put back, so a replaced cookie moves to the end of the
                // stored order.
                stored.remove(cookie.name());
                // OkHttp gives session cookies a far-future expiresAt, so they are stored too and
                // survive a restart.
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    stored.put(cookie.name(), cookie);
                }
            }
            // Cookie.toString gives Set-Cookie syntax, which loadAll splits on the same "!!" and
            // parses back.
            String joined = TextUtils.join("!!", stored.values());
            SPUtil.saveString(SPConstant.COOKIE, joined);
            SPUtil.saveString(SPConstant.COOKIE_FOR_H5, joined);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            for (Cookie cookie : loadAll()) {
                // matches() checks domain, path and the secure flag against this url.
                if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }

        private List<Cookie> loadAll() {
            List<Cookie> cookies = new ArrayList<>();
            // Every stored cookie is parsed as if sent by BASE_URL, so one without a Domain
            // attribute becomes host-only for the API host.
            HttpUrl apiUrl = HttpUrl.parse(HttpConstant.BASE_URL);
            for (String text : SPUtil.getString(SPConstant.COOKIE).split("!!")) {
                Cookie cookie = Cookie.parse(apiUrl, text);
                // A text Cookie.parse cannot read gives null and is skipped. Expired cookies are
                // also dropped on read, since the stored string is not rewritten when they lapse.
                if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) {
                    cookies.add(cookie);
                }
            }
            return cookies;
        }
    }
}

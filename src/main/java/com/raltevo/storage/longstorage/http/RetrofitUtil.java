package com.raltevo.storage.longstorage.http;

import android.text.TextUtils;

import com.raltevo.storage.longstorage.base.EventCenter;
import com.raltevo.storage.longstorage.constant.HttpConstant;
import com.raltevo.storage.longstorage.constant.SPConstant;
import com.raltevo.storage.longstorage.http.api.ApiService;
import com.raltevo.storage.longstorage.model.response.TokenResponse;
import com.raltevo.storage.longstorage.util.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
    private static OkHttpClient client;
    private static ApiService apiService;

    public static synchronized ApiService create() {
        if (apiService == null) {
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
     * ApiException with the server's msg. A 401 also posts event 108 so MainActivity refreshes the
     * token. The call runs on the io scheduler and the result arrives on the main thread.
     */
    public static <T> Observable<T> unwrap(Observable<HttpResult<T>> observable) {
        return observable.map(new Func1<HttpResult<T>, T>() {
            @Override
            public T call(HttpResult<T> result) {
                if (result.getCode() != 200) {
                    if (result.getCode() == 401) {
                        EventBus.getDefault().post(new EventCenter<>(108, null));
                    }
                    throw new ApiException(result.getCode(), result.getMsg());
                }
                return result.getData();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            TokenResponse token = (TokenResponse) SPUtil.getObjectSpParams(SPConstant.MYTOKEN);
            if (token != null && !TextUtils.isEmpty(token.getAccess_token())) {
                request = request.newBuilder().header("token", token.getAccess_token()).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * SPConstant.COOKIE holds every live cookie, per domain, as "!!"-joined Set-Cookie strings;
     * SPConstant.COOKIE_FOR_H5 holds those the API host gets, "!!"-joined, for the WebView.
     */
    private static class SPCookieJar implements CookieJar {
        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            List<Cookie> stored = loadAll();
            for (Cookie cookie : cookies) {
                // A cookie replaces the stored one with the same name, domain and path; an
                // expired one only removes it.
                Iterator<Cookie> iterator = stored.iterator();
                while (iterator.hasNext()) {
                    Cookie old = iterator.next();
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                            && old.path().equals(cookie.path())) {
                        iterator.remove();
                    }
                }
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    stored.add(cookie);
                }
            }
            saveAll(stored);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            for (Cookie cookie : loadAll()) {
                if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        private List<Cookie> loadAll() {
            List<Cookie> cookies = new ArrayList<>();
            HashMap<String, String> byDomain = (HashMap<String, String>) SPUtil.getObjectSpParams(SPConstant.COOKIE);
            if (byDomain != null) {
                for (Map.Entry<String, String> entry : byDomain.entrySet()) {
                    // Parsed against the domain itself, so a host-only cookie gets its host back.
                    HttpUrl domainUrl = new HttpUrl.Builder().scheme("http").host(entry.getKey()).build();
                    for (String text : entry.getValue().split("!!")) {
                        Cookie cookie = Cookie.parse(domainUrl, text);
                        if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) {
                            cookies.add(cookie);
                        }
                    }
                }
            }
            return cookies;
        }

        private void saveAll(List<Cookie> cookies) {
            HashMap<String, String> byDomain = new HashMap<>();
            StringBuilder forH5 = new StringBuilder();
            HttpUrl apiUrl = HttpUrl.parse(HttpConstant.BASE_URL);
            for (Cookie cookie : cookies) {
                String text = cookie.toString();
                String joined = byDomain.get(cookie.domain());
                byDomain.put(cookie.domain(), joined == null ? text : joined + "!!" + text);
                if (apiUrl != null && cookie.matches(apiUrl)) {
                    if (forH5.length() > 0) {
                        forH5.append("!!");
                    }
                    forH5.append(text);
                }
            }
            SPUtil.saveObjectToSp(SPConstant.COOKIE, byDomain);
            SPUtil.saveString(SPConstant.COOKIE_FOR_H5, forH5.toString());
        }
    }
}

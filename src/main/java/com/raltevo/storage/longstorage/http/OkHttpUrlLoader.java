/*
 * Plugs OkHttp into Glide's loader chain. Glide asks the Factory for a loader, the loader creates
 * one OkHttpStreamFetcher per image load, and that fetcher runs a blocking GET and returns the
 * body as a stream. Glide later calls cleanup to close the stream and body, and may call cancel
 * from another thread to abort the call in flight. One client instance is passed from the Factory
 * to every loader and fetcher it creates.
 */
package com.raltevo.storage.longstorage.http;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide loads its http urls through the given OkHttpClient, so images share that client's
 * cookies (the captcha image and the SMS request must be one session).
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // A new fetcher for each load, since a fetcher holds that load's call, body and stream.
        return new OkHttpStreamFetcher(client, model);
    }

    /**
     * Registered with Glide.get(ctx).register(GlideUrl.class, InputStream.class, factory).
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpUrlLoader(client);
        }

        /**
         * Nothing to release here, because the factory does not create the client it holds.
         */
        @Override
        public void teardown() {

        }
    }

    /**
     * Runs one GET on Glide's worker thread; a reply other than 2xx fails the load.
     */
    private static class OkHttpStreamFetcher implements DataFetcher<InputStream> {
        private final OkHttpClient client;
        private final GlideUrl url;
        /**
         * volatile because cancel runs on a different thread from loadData and must see the call
         * once it has been created.
         */
        private volatile Call call;
        private ResponseBody responseBody;
        private InputStream stream;

        OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            Request.Builder builder = new Request.Builder().url(url.toStringUrl());
            // Copies any headers attached to the GlideUrl onto the request.
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            call = client.newCall(builder.build());
            Response response = call.execute();
            // The body is stored before the status check so that cleanup still closes it when the
            // failure below is thrown.
            responseBody = response.body();
            if (!response.isSuccessful()) {
                throw new IOException("Request failed with code: " + response.code());
            }
            // Wraps the stream together with the declared body length, so Glide can compare the
            // bytes it reads against that length.
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), responseBody.contentLength());
            return stream;
        }

        @Override
        public void cleanup() {
            // The stream is closed first; a failing close is ignored so the body below still gets
            // closed.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // Nothing left to release.
            }
            if (responseBody != null) {
                responseBody.close();
            }
        }

        @Override
        public String getId() {
            // The url's cache key identifies this image in Glide's caches, so two loads of the
            // same url share their entries.
            return url.getCacheKey();
        }

        @Override
        public void cancel() {
            // Read once into a local so the null check and the cancel act on the same call; before
            // loadData has created a call, cancel does nothing.
            Call current = call;
            if (current != null) {
                current.cancel();
            }
        }
    }
}

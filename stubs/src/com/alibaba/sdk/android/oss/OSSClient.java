// Stand-in for com.alibaba.sdk.android.oss.OSSClient: a small replacement written for this app;
// only the members the app calls.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import rx.Scheduler;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Uploads files over HTTP on worker threads (RxJava's io scheduler):
 * PUT {endpoint}/{bucket}/{objectKey} with the file as body and the headers
 * x-oss-access-key-id, x-oss-security-token and x-oss-meta-{name} (name lower-cased) per user
 * metadata entry. 200 is success; another status is a ServiceException built from the JSON body
 * {"code","message","requestId","hostId"}; a connection error is a ClientException, tried again
 * up to maxErrorRetry times.
 */
public class OSSClient implements OSS {
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration conf;

    /**
     * endpoint is "host:port" or "http://host:port"; without a scheme, http is used.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint.contains("://") ? endpoint : "http://" + endpoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        final OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<>();
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        task.setSubscription(worker.schedule(new Action0() {
            @Override
            public void call() {
                try {
                    upload(request, completedCallback, task);
                } finally {
                    worker.unsubscribe();
                }
            }
        }));
        return task;
    }

    private void upload(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback,
            OSSAsyncTask<PutObjectResult> task) {
        PutObjectResult result;
        try {
            result = putWithRetry(request, task);
        } catch (ClientException e) {
            task.setCompleted();
            completedCallback.onFailure(request, e, null);
            return;
        } catch (ServiceException e) {
            task.setCompleted();
            completedCallback.onFailure(request, null, e);
            return;
        }
        task.setCompleted();
        completedCallback.onSuccess(request, result);
    }

    private PutObjectResult putWithRetry(PutObjectRequest request, OSSAsyncTask<?> task) throws ClientException, ServiceException {
        OSSFederationToken token = credentialProvider.getFederationToken();
        if (token == null) {
            throw new ClientException("no credentials", null);
        }
        for (int attempt = 0; ; attempt++) {
            try {
                return put(request, token, task);
            } catch (IOException e) {
                OSSLog.logDebug("upload of " + request.getObjectKey() + " failed: " + e);
                if (task.isCanceled() || attempt >= conf.maxErrorRetry) {
                    throw new ClientException(task.isCanceled() ? "canceled" : e.toString(), e);
                }
            }
        }
    }

    private PutObjectResult put(PutObjectRequest request, OSSFederationToken token, OSSAsyncTask<?> task) throws IOException, ServiceException {
        File file = new File(request.getUploadFilePath());
        long total = file.length();
        // The bucket goes into the path here, while the real SDK addresses it as a subdomain of
        // the endpoint (bucket.host/objectKey).
        URL url = new URL(endpoint + "/" + request.getBucketName() + "/" + request.getObjectKey());
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        task.setOnCancel(new Runnable() {
            @Override
            public void run() {
                connection.disconnect();
            }
        });
        try {
            connection.setConnectTimeout(conf.connectionTimeout);
            connection.setReadTimeout(conf.socketTimeout);
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // No Authorization header is signed with the access key secret, as the real SDK does
            // for each request. Only the key id and token are sent as plain headers, and the
            // secret is never used.
            connection.setRequestProperty("x-oss-access-key-id", token.getAccessKeyId());
            connection.setRequestProperty("x-oss-security-token", token.getSecurityToken());
            if (request.getMetadata() != null) {
                for (Map.Entry<String, String> meta : request.getMetadata().getUserMetadata().entrySet()) {
                    connection.setRequestProperty("x-oss-meta-" + meta.getKey().toLowerCase(Locale.ROOT), meta.getValue());
                }
            }
            OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                long sent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (progress != null) {
                        progress.onProgress(request, sent, total);
                    }
                }
            }
            int status = connection.getResponseCode();
            if (status != 200) {
                String body = read(connection.getErrorStream());
                throw serviceException(status, body);
            }
            read(connection.getInputStream());
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            return new PutObjectResult(headers);
        } finally {
            connection.disconnect();
        }
    }

    private static ServiceException serviceException(int status, String body) {
        try {
            // Error bodies are read as JSON here, while the real OSS service answers errors in
            // XML. Such an XML body fails to parse and lands in the catch below, giving the
            // message "HTTP 403" (for a 403 status) with empty code and ids.
            JSONObject json = new JSONObject(body);
            return new ServiceException(json.optString("message", "HTTP " + status), json.optString("code"),
                    json.optString("requestId"), json.optString("hostId"), body);
        } catch (JSONException e) {
            return new ServiceException("HTTP " + status, "", "", "", body);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toString("UTF-8");
    }
}

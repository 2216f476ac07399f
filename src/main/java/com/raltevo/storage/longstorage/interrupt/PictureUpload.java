/*
 * Uploads a batch of local files to OSS in parallel and calls an UploadListener once every file
 * has either succeeded or failed. It passes a map from each successful path to its file name and a
 * list of failed paths. Bucket, dir, endpoint and STS credentials come from the
 * UploadTokenResponse stored under "uptoken" in SPUtil. The constructor reads it to set up the
 * client and endpoint, and setDatas re-reads it for each batch. Because the credential provider
 * reads the utr field whenever the SDK asks for a token, credentials re-read by setDatas are
 * picked up. The endpoint stays as it was at construction.
 */
package com.raltevo.storage.longstorage.interrupt;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.raltevo.storage.longstorage.base.MyApplication;
import com.raltevo.storage.longstorage.model.UploadTokenResponse;
import com.raltevo.storage.longstorage.util.LogUtil;
import com.raltevo.storage.longstorage.util.SPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureUpload {
    OSS oss;
    private ClientConfiguration conf;
    OSSCredentialProvider credetialProvider;
    UploadListener uploadListener;
    /**
     * Finished uploads in the current batch, successes and failures together. The listener fires
     * when this equals paths.size().
     */
    int number = 0;
    private static PictureUpload pictureUpload;

    /**
     * These same collections are handed to the listener and cleared by the next setDatas, so a
     * listener keeping references sees them emptied.
     */
    Map<String, Object> success = new HashMap<>();
    List<String> failure = new ArrayList<>();
    /**
     * Tasks of the current batch only, so cancleTasks can reach them.
     */
    List<OSSAsyncTask> ossAsyncTasks = new ArrayList<>();
    private UploadTokenResponse utr;


    /**
     * Lazily creates one instance and reuses it afterwards. Construction dereferences utr, so an
     * UploadTokenResponse must already be stored under "uptoken".
     */
    public static PictureUpload getInstance() {
        if (pictureUpload == null)
            pictureUpload = new PictureUpload();
        return pictureUpload;
    }

    public PictureUpload() {
        utr = (UploadTokenResponse) SPUtil.getObjectSpParams("uptoken");
        conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();

        // Builds the token from the current utr on each request. Any exception is printed and the
        // token stays null.
        credetialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                // 使用本地保存的上传凭证构造 STS token
                OSSFederationToken federationToken = null;
                try {
                    federationToken = new OSSFederationToken(utr.getCredentials().getAccessKeyId(),
                            utr.getCredentials().getAccessKeySecret(),
                            utr.getCredentials().getSecurityToken(),
                            utr.getCredentials().getExpiration());
                    LogUtil.d("tokenup", federationToken.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return federationToken;
            }
        };
        oss = new OSSClient(MyApplication.getApplication(), utr.getEndpoint(), credetialProvider, conf);
    }

    /**
     * State is reset before any task starts, because callbacks may fire while the loop is still
     * running. An empty paths list starts no task, so the listener is never called.
     */
    public void setDatas(final List<String> paths, UploadListener uploadListener) {
        this.uploadListener = uploadListener;
        utr = (UploadTokenResponse) SPUtil.getObjectSpParams("uptoken");
        ossAsyncTasks.clear();
        number = 0;
        success.clear();
        failure.clear();
        for (String path : paths) {
            File file = new File(path);
            // User id 42 and /sdcard/a.jpg give key "42_a.jpg", stored at dir + "42_a.jpg". Two
            // paths with the same file name map to the same object, yet both get their own entry,
            // since results are keyed by path.
            final String objectKey = SPUtil.getUser().getUser_info().getId() + "_" + file.getName();

            ObjectMetadata objectMetadata = new ObjectMetadata();
            // Callbacks only receive the request, so the path and name ride along in its metadata
            // to tell which file finished. They are also sent to OSS as object user metadata.
            objectMetadata.addUserMetadata("filePath", file.getPath());
            objectMetadata.addUserMetadata("fileName", file.getName());
            objectMetadata.addUserMetadata("objectKey", objectKey);

            PutObjectRequest put = new PutObjectRequest(utr.getBucket(), utr.getDir() + objectKey, file.getPath());

            put.setMetadata(objectMetadata);
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                }
            });

            OSSAsyncTask<PutObjectResult> task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                    // The callbacks can run concurrently on OSS threads, so number, success and
                    // failure are only touched while holding this uploader.
                    synchronized (PictureUpload.this) {
                        number++;

                        // One entry per uploaded file: its path, as failure holds them, to its name.
                        success.put(request.getMetadata().getUserMetadata().get("filePath"), request.getMetadata().getUserMetadata().get("fileName"));

                        // The listener runs on whichever callback thread finishes last, while it
                        // still holds the lock.
                        if (number == paths.size()) {
                            PictureUpload.this.uploadListener.onUploadComplete(success, failure);
                        }
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    synchronized (PictureUpload.this) {
                        number++;

                        failure.add(request.getMetadata().getUserMetadata().get("filePath"));

                        if (number == paths.size()) {
                            PictureUpload.this.uploadListener.onUploadComplete(success, failure);
                        }
                    }
                }
            });
            ossAsyncTasks.add(task);
        }


    }


    /**
     * Only unfinished tasks from the most recent setDatas are cancelled, because the list is
     * cleared for each batch.
     */
    public void cancleTasks() {
        for (OSSAsyncTask task : ossAsyncTasks) {
            if (!task.isCompleted()) {
                task.cancel();
            }
        }
    }
}

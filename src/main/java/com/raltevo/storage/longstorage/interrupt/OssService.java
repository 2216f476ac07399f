/*
 * Uploads one local file to an OSS bucket using STS credentials and reports progress and the
 * resulting URL to an optional ProgressCallback. The constructor only stores context, bucket and
 * endpoint. initOSSClient must run before beginUploadFile, because it creates the client and sets
 * dir, the prefix for object names. Outcomes are also shown as toasts.
 */
package com.raltevo.storage.longstorage.interrupt;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.raltevo.storage.longstorage.model.UploadTokenResponse;
import com.raltevo.storage.longstorage.util.LogUtil;
import com.raltevo.storage.longstorage.util.ToastUtils;

public class OssService {
    private Context context;
    private OSSCredentialProvider credentialProvider;
    private OSS oss;
    private String bucketName;
    private String endpoint;
    private String dir;
    private ProgressCallback progressCallback;
    public OssService(Context context, String bucketName, String endPoint) {
        this.context = context;
        this.endpoint = endPoint;
        this.bucketName = bucketName;
    }

    /**
     * Builds a credential provider from the four credential fields of utr. Calling it again
     * replaces the client and dir for later uploads.
     */
    public void initOSSClient(UploadTokenResponse utr) {
        this.dir = utr.getDir();
        this.credentialProvider = new OSSStsTokenCredentialProvider(utr.getCredentials().getAccessKeyId(), utr.getCredentials().getAccessKeySecret(), utr.getCredentials().getSecurityToken(), utr.getCredentials().getExpiration());

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();
        // The endpoint is given without a scheme, and this prepends https.
        oss = new OSSClient(context, "https://"+endpoint, credentialProvider, conf);
    }

    public void beginUploadFile(String filename, String path) {
        // String concatenation never yields null, so the check below only rejects the case where
        // dir and filename are both empty. A null dir becomes the text "null" in front of
        // filename.
        String objectname = dir + filename;
        if (objectname == null || objectname.equals("")) {
            ToastUtils.show("文件名不能为空");
            return;
        }
        // The request is built before the path check, so an empty path discards it without sending
        // anything.
        PutObjectRequest put = new PutObjectRequest(bucketName, objectname, path);
        if (path == null || path.equals("")) {
            ToastUtils.show("请选择图片....");
            return;
        }
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // A percentage: 512 of 2048 bytes gives 25.0. A totalSize of 0 makes the double
                // division produce NaN or infinity.
                double progress = currentSize * 1.0 / totalSize * 100;
                if (progressCallback != null)
                    progressCallback.onProgressCallback(progress);
            }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.d("oss", "UploadSuccess");
                request.getCallbackParam();
                ToastUtils.show("上传成功");
                if (progressCallback != null)
                    progressCallback.onUoloadDone("https://" + bucketName + "." + endpoint + "/" + request.getObjectKey());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                ToastUtils.show("上传失败");
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    LogUtil.e("ErrorCode", serviceException.getErrorCode());
                    LogUtil.e("RequestId", serviceException.getRequestId());
                    LogUtil.e("HostId", serviceException.getHostId());
                    LogUtil.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * onProgressCallback gets percentages computed as above. onUoloadDone gets the public URL, and
     * only after a successful upload.
     */
    public interface ProgressCallback {
        public void onProgressCallback(double progress);

        public void onUoloadDone(String fileUrl);
    }
}
